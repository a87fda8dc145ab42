/*
 * Checks an event name, then wraps it with its params, origin and time into a MeasurementEvent.
 */
package measure;

import android.os.Bundle;

/** Builds measurement events, checking their names. */
public class Utils {
    /** No name gives no event; an invalid name fails with IllegalArgumentException. */
    public MeasurementEvent createEvent(String name, Bundle params, String origin, long timestamp, boolean copyParams) {
        if (name == null) {
            return null;
        }
        // A name needs 1 to 40 characters and must start with a letter: "open" passes; "", "1st"
        // and a 41-character name all throw.
        if (name.isEmpty() || name.length() > 40 || !Character.isLetter(name.charAt(0))) {
            throw new IllegalArgumentException("Invalid event name: " + name);
        }
        // Copies only when asked and params is non-null; otherwise the caller's Bundle, or null,
        // is stored.
        Bundle eventParams = copyParams && params != null ? new Bundle(params) : params;
        return new MeasurementEvent(name, eventParams, origin, timestamp);
    }
}
