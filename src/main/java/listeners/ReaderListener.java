/*
 * Hands frames to the capture node. Each acquired frame is paired with the node's waiting request,
 * and the request is cleared so that it receives only one frame.
 */
package listeners;

import android.media.Image;
import android.util.Pair;
import app.core.ProcessingInput;
import cameraimpl.ImageReaderProxy;
import pipeline.CaptureNode;

/**
 * Kind 16: hands each new frame to the capture node. With a request waiting, the frame goes with
 * it down the node's output edge; without one it was acquired by mistake and is closed.
 */
public class ReaderListener implements ImageReaderProxy.Listener {
    public final int kind;
    public final CaptureNode node;

    public ReaderListener(int kind, CaptureNode node) {
        this.kind = kind;
        this.node = node;
    }

    @Override
    public void onImageAvailable(ImageReaderProxy reader) {
        Pair<?, ?> frame = (Pair<?, ?>) reader.acquireNext();
        // A null frame means there is nothing to hand on.
        if (frame == null) {
            return;
        }
        Object request = node.currentRequest;
        // Closed so that a frame with no request does not keep holding a reader buffer.
        if (request == null) {
            ((Image) frame.first).close();
            return;
        }
        // Cleared before sending, so a later frame waits for a new request instead of reusing this
        // one.
        node.currentRequest = null;
        ((ProcessingInput) node.output).edge.consumer.accept(new Pair<>(request, frame));
    }
}
