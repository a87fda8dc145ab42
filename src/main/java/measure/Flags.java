/*
 * Holds measurement flag values. Each Flag returns an override cast to Long when one is given, and
 * its own value otherwise.
 */
package measure;

/** Measurement flags and their current values. */
public final class Flags {
    /** Milliseconds before reconnecting to a lost service. */
    public static final Flag serviceRetryDelay = new Flag(5000L);

    private Flags() {
    }

    /** One flag value. */
    public static final class Flag {
        public Long value;

        Flag(Long value) {
            this.value = value;
        }

        /** The override when one is given, else the flag's value. */
        public Long get(Object override) {
            // For example, get(null) on serviceRetryDelay gives 5000, and get(2000L) gives 2000.
            return override != null ? (Long) override : value;
        }
    }
}
