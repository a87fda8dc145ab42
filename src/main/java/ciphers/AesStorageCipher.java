package ciphers;

import android.content.Context;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/** AES with the key cipher's key: variant 0 CBC, 1 GCM. Each value is stored as IV + ciphertext. */
public class AesStorageCipher implements StorageCipher {
    public final KeyCipher keyCipher;
    public final boolean gcm;
    public final Cipher cipher;

    public AesStorageCipher(Context context, KeyCipher keyCipher, int variant) throws Exception {
        this(keyCipher, Cipher.getInstance(StorageAlgorithm.values()[variant].implementation));
    }

    protected AesStorageCipher(KeyCipher keyCipher, Cipher cipher) {
        this.keyCipher = keyCipher;
        this.cipher = cipher;
        this.gcm = cipher == null || cipher.getAlgorithm().contains("GCM");
    }

    public synchronized byte[] encrypt(byte[] input) throws Exception {
        byte[] iv = new byte[gcm ? 12 : 16];
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keyCipher.secretKey(), spec(iv));
        byte[] out = cipher.doFinal(input);
        byte[] result = Arrays.copyOf(iv, iv.length + out.length);
        System.arraycopy(out, 0, result, iv.length, out.length);
        return result;
    }

    public synchronized byte[] decrypt(byte[] input) throws Exception {
        int n = gcm ? 12 : 16;
        cipher.init(Cipher.DECRYPT_MODE, keyCipher.secretKey(), spec(Arrays.copyOf(input, n)));
        return cipher.doFinal(input, n, input.length - n);
    }

    private AlgorithmParameterSpec spec(byte[] iv) {
        return gcm ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv);
    }
}
