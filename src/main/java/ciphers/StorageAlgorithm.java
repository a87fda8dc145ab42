package ciphers;

/** How values are encrypted; implementation is the javax.crypto transformation, null where there is none. */
public enum StorageAlgorithm {
    AES_CBC_PKCS7Padding(1, "AES/CBC/PKCS5Padding"),
    AES_GCM_NoPadding(23, "AES/GCM/NoPadding");

    public int minSdk;
    public String implementation;

    StorageAlgorithm(int minSdk, String implementation) {
        this.minSdk = minSdk;
        this.implementation = implementation;
    }
}
