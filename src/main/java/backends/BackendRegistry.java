/*
 * Maps backend names to backends; TaskRunnable rejects a name that is missing here.
 */
package backends;

import java.util.HashMap;
import java.util.Map;

/** The upload backends by name. */
public class BackendRegistry {
    public final Map<String, UploadBackend> backends = new HashMap<>();
}
