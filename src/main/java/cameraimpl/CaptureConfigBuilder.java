/*
 * A mutable option map; build copies it into an unmodifiable map, so later edits don't change
 * configs already built.
 */
package cameraimpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Collects the options of a capture request; build() gives them as a fixed map. */
public class CaptureConfigBuilder {
    public final Map<String, Object> options = new HashMap<>();

    public Map<String, Object> build() {
        return Collections.unmodifiableMap(new HashMap<>(options));
    }
}
