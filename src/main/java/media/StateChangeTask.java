/*
 * A Runnable that delivers one state object to every listener of a decoder; the kind argument is
 * not kept.
 */
package media;

import decoding.Decoder;
import functions.EventConsumer;

/** Tells a decoder's listeners its new state (kind 1, the only kind). */
public class StateChangeTask implements Runnable {
    public final Decoder decoder;
    public final Object state;

    public StateChangeTask(Decoder decoder, Object state, int kind) {
        this.decoder = decoder;
        this.state = state;
    }

    @Override
    public void run() {
        // Uses decoder.listeners as it stands when the task runs, not when it was built.
        for (EventConsumer listener : decoder.listeners) {
            listener.accept(state);
        }
    }
}
