/*
 * Keeps one messenger per instance but a single static registry shared by all instances, so reset
 * on any instance clears every entry.
 */
package app.dispatch;

import channels.Messenger;

import java.util.HashMap;

/** The plugin side of the database channels: its messenger and the instances it registered. */
public class AsyncOwner {
    public static final HashMap<String, Object> registry = new HashMap<>();
    public Messenger messenger;

    /** Drops every registered instance, as on a re-initialization. */
    public void reset() {
        registry.clear();
    }
}
