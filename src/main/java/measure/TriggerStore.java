/*
 * Persists one long per trigger id in SharedPreferences, keyed by the id's decimal string.
 */
package measure;

import android.content.SharedPreferences;
import android.util.SparseArray;
import java.util.Map;

/** Keeps the last reported timestamp of each trigger id in preferences. */
public class TriggerStore {
    private final SharedPreferences prefs;

    public TriggerStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Expects every preference to come from save: a key that is not a decimal int, or a value that
     * is not a Long, throws.
     */
    public SparseArray<Long> loadTriggerTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            timestamps.put(Integer.parseInt(entry.getKey()), (Long) entry.getValue());
        }
        return timestamps;
    }

    public void save(int id, long timestamp) {
        // apply updates memory at once and writes to disk in the background; saving the same id
        // again replaces the value.
        prefs.edit().putLong(Integer.toString(id), timestamp).apply();
    }
}
