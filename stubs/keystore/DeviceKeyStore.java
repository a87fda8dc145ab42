// Stand-in for the device key store (AndroidKeyStore): makes each key on first use and keeps it in
// memory under its alias for the life of the process. It does not enforce user authentication.
package keystore;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/** Keys by alias: RSA key pairs and AES keys. */
public final class DeviceKeyStore {
    private static final Map<String, Object> KEYS = new HashMap<>();

    private DeviceKeyStore() {
    }

    public static synchronized KeyPair keyPair(String alias) throws Exception {
        Object key = KEYS.get(alias);
        if (key == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KEYS.put(alias, key = generator.generateKeyPair());
        }
        return (KeyPair) key;
    }

    public static synchronized SecretKey secretKey(String alias) throws Exception {
        Object key = KEYS.get(alias);
        if (key == null) {
            KEYS.put(alias, key = ciphers.KeyCipher.newAesKey());
        }
        return (SecretKey) key;
    }
}
