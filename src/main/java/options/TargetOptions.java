/*
 * Holds the target-name option key; no instances can be made.
 */
package options;

/** Option keys naming a use case. */
public final class TargetOptions {
    /** String: the use case's name. */
    public static final String TARGET_NAME = "target.name";

    private TargetOptions() {
    }
}
