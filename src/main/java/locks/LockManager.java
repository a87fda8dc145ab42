/*
 * Owns a single LockHolder that is created with the manager.
 */
package locks;

import power.LockHolder;

/** Manages one wake or Wi-Fi lock through its holder. */
public class LockManager {
    public final LockHolder holder = new LockHolder();
}
