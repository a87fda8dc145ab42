/*
 * Holds option keys common to every use case; the class cannot be instantiated.
 */
package cameraimpl;

/** Option keys every use case config may hold. */
public final class UseCaseOptions {
    /** pipeline.OptionUnpacker: fills a capture config from the use case config. */
    public static final String OPTION_UNPACKER = "useCase.optionUnpacker";

    private UseCaseOptions() {
    }
}
