/*
 * Derives workaround flags from the camera characteristics once, at construction.
 */
package cameraimpl;

import android.hardware.camera2.CameraCharacteristics;

/** Camera behaviours the capture pipeline works around. */
public class Quirks {
    /** Legacy hardware pads its JPEG buffers with data after the end-of-image marker. */
    public final boolean paddedJpeg;

    public Quirks(CameraCharacteristics characteristics) {
        Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // An unreported hardware level counts as not legacy, so the padding quirk does not apply.
        paddedJpeg = level != null && level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }
}
