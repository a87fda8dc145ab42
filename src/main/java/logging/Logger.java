/*
 * Writes debug messages to the Android log under the given tag.
 */
package logging;

import android.util.Log;

/** Log output. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
