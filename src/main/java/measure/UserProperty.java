/*
 * Immutable record of one user property: its name, value and origin, and the time it was set.
 */
package measure;

/** A named user property value set at a time from an origin. */
public class UserProperty {
    public final long setAt;
    public final Object value;
    public final String name;
    public final String origin;

    public UserProperty(long setAt, Object value, String name, String origin) {
        this.setAt = setAt;
        this.value = value;
        this.name = name;
        this.origin = origin;
    }

    public Object getValue() {
        return value;
    }
}
