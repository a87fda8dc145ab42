/*
 * Shared mutable state of the capture node; every field is untyped and null until set.
 */
package pipeline;

/** The node between the camera session and the processing pipeline: readers, request in progress, edges. */
public class CaptureNode {
    /** The futures.Completer of the request whose frame is awaited. */
    public Object currentRequest;
    public Object externalReader;
    public Object input;
    public Object reader;
    public Object secondaryReader;
    public Object output;
}
