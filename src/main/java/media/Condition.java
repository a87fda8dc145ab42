/*
 * A one-way latch: once opened it stays open, and open wakes every blocked thread.
 */
package media;

/** A condition threads wait on until it is opened. */
public class Condition {
    private boolean isOpen;

    public synchronized void open() {
        isOpen = true;
        notifyAll();
    }

    /** Waits until open or the timeout passes; true if open. */
    public synchronized boolean block(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // left is recomputed after each wake, so an early wake waits only for the rest: with 100
        // ms and a wake at 30 ms, the next wait is about 70 ms. A timeout of zero or less returns
        // at once.
        for (long left = timeoutMs; !isOpen && left > 0; left = end - System.currentTimeMillis()) {
            wait(left);
        }
        return isOpen;
    }
}
