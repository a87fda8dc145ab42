package dual;

import outconfig.OutConfig;

/** How one output of a dual processor shows its primary and secondary inputs. */
public class DualOutConfig {
    public final OutConfig primary;
    public final OutConfig secondary;

    public DualOutConfig(OutConfig primary, OutConfig secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
