/*
 * Runs each callable while holding this guard's monitor, so sections never overlap and any
 * exceptions propagate.
 */
package guard;

import java.util.concurrent.Callable;

/** Runs critical sections one at a time. */
public class SynchronizationGuard {
    public synchronized <T> T runCriticalSection(Callable<T> section) throws Exception {
        return section.call();
    }
}
