package ciphers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import keystore.DeviceKeyStore;

/**
 * Gives a storage cipher its AES key. With an alias the key lives in the device key store;
 * without one it is kept in preferences, wrapped with the key store's RSA key pair.
 */
public class KeyCipher {
    public final Context context;
    public final String alias;

    public KeyCipher(Context context, String alias) {
        this.context = context;
        this.alias = alias;
    }

    public SecretKey secretKey() throws Exception {
        if (alias != null) {
            return (SecretKey) DeviceKeyStore.key(alias, KeyCipher::newAesKey);
        }
        SharedPreferences prefs = context.getSharedPreferences("SecureKeyStorage", Context.MODE_PRIVATE);
        KeyPair pair = (KeyPair) DeviceKeyStore.key("SecureStorageRsaKey", () -> {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        });
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        String wrapped = prefs.getString("AESKey", null);
        if (wrapped != null) {
            rsa.init(Cipher.UNWRAP_MODE, pair.getPrivate());
            return (SecretKey) rsa.unwrap(Base64.decode(wrapped, 0), "AES", Cipher.SECRET_KEY);
        }
        SecretKey key = newAesKey();
        rsa.init(Cipher.WRAP_MODE, pair.getPublic());
        prefs.edit().putString("AESKey", Base64.encodeToString(rsa.wrap(key), 0)).commit();
        return key;
    }

    private static SecretKey newAesKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        return generator.generateKey();
    }
}
