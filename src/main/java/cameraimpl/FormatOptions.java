/*
 * Holds only the string keys used to look up format options in a config map; the class cannot be
 * instantiated.
 */
package cameraimpl;

/** Option keys choosing the capture output formats. */
public final class FormatOptions {
    /** Integer: non-zero for two outputs (RAW and JPEG). */
    public static final String DUAL_OUTPUT_MODE = "format.dualOutputMode";
    /** Integer: the requested output image format. */
    public static final String OUTPUT_FORMAT = "format.outputFormat";

    private FormatOptions() {
    }
}
