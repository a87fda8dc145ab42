/*
 * The central measurement object. It opens the "measurement" and "measurement_triggers"
 * preferences and builds the log, utils, trigger store, tracker and service client. It also
 * decides whether measurement is enabled.
 */
package measure;

import android.content.Context;
import android.content.SharedPreferences;

/** The measurement client of one app: its settings, log, tracker, store and service client. */
public class MeasurementContext extends Component {
    public final Context context;
    public final SharedPreferences prefs;
    public Boolean enabled;
    public final LogChannel logger = new LogChannel();
    public final Utils utils = new Utils();
    public final TriggerStore triggerStore;
    /**
     * Field initializers run before the constructor body, so the tracker and client are built
     * while prefs and triggerStore are still null.
     */
    public final EventTracker tracker = new EventTracker(this);
    private final ServiceClient client = new ServiceClient(this);
    private final IdState idState = new IdState();

    public MeasurementContext(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("measurement", 0);
        triggerStore = new TriggerStore(context.getSharedPreferences("measurement_triggers", 0));
    }

    /** The setting made in this run, else the stored one; on by default. */
    public boolean isEnabled() {
        // For example, with enabled null and no stored key this gives true. setEnabled(false,
        // false) gives false for this run only.
        return enabled != null ? enabled : prefs.getBoolean("enabled", true);
    }

    public ServiceClient client() {
        return client;
    }

    public IdState idState() {
        return idState;
    }

    public static void requireActive(LogChannel logger) {
        require(logger);
    }

    public static void requireInitialized(Object part) {
        require(part);
    }

    public static void requireStarted(EventTracker tracker) {
        require(tracker);
    }

    /**
     * All three require helpers share this one null check, and any non-null argument passes.
     */
    private static void require(Object part) {
        if (part == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
