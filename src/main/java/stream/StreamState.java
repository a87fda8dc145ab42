/*
 * Tracks the receiving side of a stream: messages go to the buffer once one is set, and into an
 * in-memory list until then.
 */
package stream;

import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;
import transport.Buffer;

/**
 * The receiving end of a message stream: the item count announced, the text received (into the
 * buffer when there is one), the time of the last activity, and whether it is closed.
 */
public class StreamState {
    public boolean closed;
    public Buffer buffer;
    public int count;
    public long lastActivity;
    public final List<String> messages = new ArrayList<>();

    public void refresh() {
        // uptimeMillis stops counting during deep sleep, so this time can only be compared with
        // other uptime readings.
        lastActivity = SystemClock.uptimeMillis();
    }

    public void append(String message) {
        // Messages received before buffer was set stay in messages; they are not moved into the
        // buffer.
        if (buffer != null) {
            buffer.write(message);
        } else {
            messages.add(message);
        }
    }

    public void setCount(int count) {
        this.count = count;
    }
}
