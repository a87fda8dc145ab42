/*
 * Offers log levels that print to the Android log at their priority under the tag FA. Only a
 * verbose level is defined.
 */
package measure;

import android.util.Log;

/** The measurement log; each level writes to the Android log under "FA". */
public class LogChannel {
    public final Level verbose = new Level(Log.VERBOSE);

    /** One log level. */
    public static class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "FA", message);
        }
    }
}
