package components;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The listeners for incoming messages, and which of them are active. */
public class MessageReceiverRegistry {
    /** The listeners in the order they were added. */
    public static class Listeners {
        public final ArrayList<Object> items = new ArrayList<>();
    }

    public final Listeners listeners = new Listeners();
    public final Set<Object> activeListeners = new HashSet<>();
}
