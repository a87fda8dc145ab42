package decoding;

import functions.EventConsumer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import media.LooperHandler;

/** A decoder's state, and the listeners told each new state on its handler's looper thread. */
public class Decoder {
    public Object state;
    public final LooperHandler handler;
    public final List<EventConsumer> listeners = new CopyOnWriteArrayList<>();

    public Decoder(LooperHandler handler, Object state) {
        this.handler = handler;
        this.state = state;
    }
}
