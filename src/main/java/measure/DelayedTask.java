/*
 * Runs its action synchronously, on the caller's thread, each time fire is called. scheduledAt is
 * left for the scheduler to manage.
 */
package measure;

/** An action that fires once per scheduling; scheduledAt is 0 while nothing is scheduled. */
public class DelayedTask {
    public long scheduledAt;
    private final Runnable action;

    public DelayedTask(Runnable action) {
        this.action = action;
    }

    public void fire() {
        action.run();
    }
}
