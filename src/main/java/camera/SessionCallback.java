/*
 * Routes session capture failures into the capture node's control edge. The node's input must be a
 * CaptureNodeInput; completed captures are ignored.
 */
package camera;

import app.core.CaptureNodeInput;
import cameraimpl.CaptureCallback;
import pipeline.CaptureNode;

/** Kind 1: hands the session's capture failures to the capture node through its control edge. */
public class SessionCallback extends CaptureCallback {
    public final int kind;
    public final CaptureNode node;

    public SessionCallback(int kind, CaptureNode node) {
        this.kind = kind;
        this.node = node;
    }

    @Override
    public void onCaptureFailed(Throwable failure) {
        ((CaptureNodeInput) node.input).controlEdge.consumer.accept(failure);
    }
}
