// Stand-in for the device key store (AndroidKeyStore): makes each key on first use and keeps it in
// memory under its alias for the life of the process. It does not enforce user authentication.
package keystore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Keys by alias. */
public final class DeviceKeyStore {
    private static final Map<String, Object> KEYS = new HashMap<>();

    private DeviceKeyStore() {
    }

    /** The key under alias, made by generator if there is none yet. */
    public static synchronized Object key(String alias, Callable<Object> generator) throws Exception {
        Object key = KEYS.get(alias);
        if (key == null) {
            KEYS.put(alias, key = generator.call());
        }
        return key;
    }
}
