/*
 * Wraps a fixed option map with lookups that fall back to a default, plus the use case's input
 * format.
 */
package cameraimpl;

import java.util.Map;

/** The options of an image capture use case, looked up by key, and its input format. */
public class ImageCaptureConfig {
    /** Integer: the image format the buffers are requested in. */
    public static final String BUFFER_FORMAT = "imageCapture.bufferFormat";
    /** A provider of the reader proxy; not supported. */
    public static final String READER_PROXY_PROVIDER = "imageCapture.readerProxyProvider";
    private final Map<String, Object> options;
    private final int inputFormat;

    public ImageCaptureConfig(Map<String, Object> options, int inputFormat) {
        this.options = options;
        this.inputFormat = inputFormat;
    }

    public Object retrieveOption(String key, Object defaultValue) {
        // Uses containsKey rather than a null check, so a key stored with a null value returns
        // null instead of the default.
        return options.containsKey(key) ? options.get(key) : defaultValue;
    }

    public int getInputFormat() {
        return inputFormat;
    }
}
