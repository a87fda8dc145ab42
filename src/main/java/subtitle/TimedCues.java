/*
 * A read-only view of a subtitle track: it finds the index for a timestamp, reads times by index
 * and builds the overlays shown at a given time.
 */
package subtitle;

import java.util.List;

/** A subtitle track: sorted event times and the cues shown at a time. */
public interface TimedCues {
    int findIndex(long timestamp);

    long getTimestamp(int index);

    int size();

    List buildTextOverlays(long time);
}
