/*
 * A mutable slot for the lock, typed Object so either kind of lock fits.
 */
package power;

/** Holds a wake or Wi-Fi lock (null until created); releases synchronize on the holder. */
public class LockHolder {
    public Object lock;
}
