/*
 * Holds the current user id and a random UUID instance id, which reset replaces.
 */
package measure;

import java.util.UUID;

/** The current user id and the app instance id that goes with it. */
public class IdState {
    public String currentId;
    public String instanceId = UUID.randomUUID().toString();

    /** Starts a new app instance id, as for a different user. */
    public void reset() {
        // Leaves currentId unchanged.
        instanceId = UUID.randomUUID().toString();
    }
}
