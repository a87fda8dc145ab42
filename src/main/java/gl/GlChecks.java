/*
 * Guards GL renderer methods by throwing IllegalStateException when the initialized flag or the
 * calling thread is not as expected.
 */
package gl;

import java.util.concurrent.atomic.AtomicBoolean;

/** State checks for the GL renderers. */
public final class GlChecks {
    private GlChecks() {
    }

    /**
     * expected true demands an initialized renderer, and false demands one not yet initialized.
     * The message names whichever case failed.
     */
    public static void checkInitialized(AtomicBoolean initialized, boolean expected) {
        if (initialized.get() != expected) {
            throw new IllegalStateException(expected ? "GlRenderer is not initialized." : "GlRenderer is already initialized.");
        }
    }

    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Method call must be called on the GL thread.");
        }
    }
}
