/*
 * Keeps app records by id, and each app's conditional properties keyed by the wrapped property's
 * name, so a later property with the same name replaces the earlier one.
 */
package measure;

import java.util.HashMap;
import java.util.Map;

/** The service-side store of known apps and their conditional properties. */
public class MeasurementManager extends Component {
    public final Map<String, AppRecord> apps = new HashMap<>();

    public AppRecord getApp(String appId) {
        // Null for an unknown id.
        return apps.get(appId);
    }

    public void setConditionalProperty(ConditionalProperty property, AppRecord app) {
        app.conditionalProperties.put(property.property.name, property);
    }

    /**
     * Removes by name alone, so it removes whatever property holds that name, not only this
     * object.
     */
    public void removeConditionalProperty(ConditionalProperty property, AppRecord app) {
        app.conditionalProperties.remove(property.property.name);
    }
}
