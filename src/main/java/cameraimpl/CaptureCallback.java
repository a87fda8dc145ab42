/*
 * Both methods default to no-ops, so subclasses override only the events they need.
 */
package cameraimpl;

/** Told the outcome of each capture of the camera session. */
public abstract class CaptureCallback {
    public void onCaptureCompleted(Object result) {
    }

    public void onCaptureFailed(Throwable failure) {
    }
}
