/*
 * Pairs an app id with a mutable HashMap of its conditional properties, keyed by name.
 */
package measure;

import java.util.HashMap;
import java.util.Map;

/** A known app and its stored conditional properties by name. */
public class AppRecord {
    public final String appId;
    public final Map<String, ConditionalProperty> conditionalProperties = new HashMap<>();

    public AppRecord(String appId) {
        this.appId = appId;
    }
}
