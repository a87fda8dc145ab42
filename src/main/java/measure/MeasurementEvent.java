/*
 * Holds one event as four final fields, built by Utils.createEvent after its name check; params is
 * the caller's Bundle unless copyParams asked for a copy.
 */
package measure;

import android.os.Bundle;

/** A measurement event: name, parameters, origin and time. */
public class MeasurementEvent {
    public final String name;
    public final Bundle params;
    public final String origin;
    public final long timestamp;

    public MeasurementEvent(String name, Bundle params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }
}
