/*
 * Runs a fixed chain of function steps on a packet to produce a request's result. The step fields
 * are set from outside, and every one that process uses except yuvOperation must be non-null
 * first. Quirks and the YUV flag come from the camera's characteristics at construction.
 */
package app.core;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import cameraimpl.Quirks;
import java.util.concurrent.Executor;
import java.util.function.Function;

/** Turns a (request, frame) packet into the request's result on its executor, step by step. */
public class ProcessingPipeline {
    public final Executor executor;
    public final Quirks quirks;
    /** The camera gives no JPEG output, so frames must come as YUV. */
    public final boolean usesYuvPath;
    public ProcessingInput input;
    public Function<Object, Object> packetOperation;
    public Function<Object, Object> quirkOperation;
    public Function<Object, Object> imageOperation;
    public Function<Object, Object> bytesOperation;
    public Function<Object, Object> yuvOperation;
    public Function<Object, Object> bitmapOperation;
    public Function<Object, Object> diskOperation;
    public Function<Object, Object> resultOperation;

    public ProcessingPipeline(Executor executor, CameraCharacteristics characteristics) {
        this.executor = executor;
        this.quirks = new Quirks(characteristics);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // A missing configuration map leaves usesYuvPath false, so JPEG output is assumed.
        this.usesYuvPath = map != null && !map.isOutputSupportedFor(256);
    }

    /** The in-memory result of one packet: its frame's Image as JPEG bytes. */
    public Object process(Object packet) {
        // The packet step gives the frame, and the image step turns it into an Image; encoding,
        // quirk handling and result building follow.
        Image image = (Image) imageOperation.apply(packetOperation.apply(packet));
        // yuvOperation is used only when it is set and the Image's format is 35; otherwise
        // bytesOperation encodes the frame.
        Function<Object, Object> encode = yuvOperation != null && image.getFormat() == 35 ? yuvOperation : bytesOperation;
        return resultOperation.apply(quirkOperation.apply(encode.apply(image)));
    }
}
