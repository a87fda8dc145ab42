/*
 * Holds the edges and input format a capture node hands to the processing pipeline; NodeConsumer
 * sends failure pairs into controlEdge's consumer.
 */
package app.core;

import java.util.List;
import processing.Edge;

/** What the processing pipeline gets from the capture node: packet and control edges, input format. */
public class ProcessingInput {
    /** Carries (request, frame) packets. */
    public final Edge edge;
    /** Carries (request, failure) pairs. */
    public final Edge controlEdge;
    public final int inputFormat;

    public ProcessingInput(Edge edge, Edge controlEdge, int inputFormat, List outputFormats) {
        this.edge = edge;
        this.controlEdge = controlEdge;
        this.inputFormat = inputFormat;
    }
}
