package ciphers;

import android.content.Context;
import securestorage.StorageOptions;

/** How the storage key is protected; the name is what preferences store. */
public enum KeyAlgorithm {
    RSA_ECB_PKCS1Padding(1, (context, options) -> new KeyCipher(context, null)),
    AES_GCM_NoPadding(23, (context, options) -> options != null && options.authenticationRequired
            ? new AuthenticatedKeyCipher(context) : new KeyCipher(context, "SecureStorageAesKey"));

    public int minSdk;
    public final Factory factory;

    KeyAlgorithm(int minSdk, Factory factory) {
        this.minSdk = minSdk;
        this.factory = factory;
    }

    /** Makes the key cipher of an algorithm. */
    public interface Factory {
        KeyCipher create(Context context, StorageOptions options) throws Exception;
    }
}
