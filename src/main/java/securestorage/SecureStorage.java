/*
 * Stores preferences whose values are encrypted byte arrays kept as Base64 strings. migrateData
 * reads every entry of an older EncryptedPreferences and rewrites it through encryptAll with the
 * storage's own cipher, keeping the same keys.
 */
package securestorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import ciphers.StorageCipher;
import encrypted.EncryptedPreferences;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The secure storage: preferences holding values encrypted with storageCipher. */
public class SecureStorage {
    public app.core.MultiTaskHandler cipherConfig;
    public Context context;
    public StorageCipher storageCipher;
    public SharedPreferences preferences;

    /** Encrypts every value of data with cipher and writes them all to prefs, or none on failure. */
    public static void encryptAll(Map<?, ?> data, SharedPreferences prefs, StorageCipher cipher) throws Exception {
        // One editor gathers every write, so nothing reaches prefs until commit; if encrypt
        // throws, the method leaves before commit.
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            // Each value must be a String, or the cast throws ClassCastException; its UTF-8 bytes
            // are what gets encrypted.
            byte[] value = cipher.encrypt(((String) entry.getValue()).getBytes(StandardCharsets.UTF_8));
            // Flag 0 is Base64.DEFAULT, which inserts line breaks into longer output.
            editor.putString((String) entry.getKey(), Base64.encodeToString(value, 0));
        }
        // commit writes synchronously, so the data is stored by the time this method returns.
        editor.commit();
    }

    /** Copies the old encrypted preferences into prefs, encrypted with the storage's cipher. */
    public static void migrateData(SecureStorage storage, EncryptedPreferences old, SharedPreferences prefs) throws Exception {
        // storage.storageCipher must already be set, since every value is encrypted with it.
        encryptAll(old.getAll(), prefs, storage.storageCipher);
    }
}
