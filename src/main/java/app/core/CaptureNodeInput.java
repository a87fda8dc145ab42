/*
 * Bundles what a capture node is built with and what it gets later: two edges, the output formats,
 * up to three session surfaces and two capture callbacks.
 */
package app.core;

import android.util.Size;
import cameraimpl.CaptureCallback;
import cameraimpl.ViewState;
import java.util.List;
import processing.Edge;

/** A capture node's output formats, request and failure edges, and the surfaces and callbacks it is given. */
public class CaptureNodeInput {
    public final List outputFormats;
    /** Carries capture requests to the node. */
    public final Edge edge;
    /** Carries capture failures to the node. */
    public final Edge controlEdge;
    /**
     * These surfaces and callbacks are set after construction and stay null until the node assigns
     * them.
     */
    public ViewState surface;
    public ViewState secondarySurface;
    public ViewState extraSurface;
    public CaptureCallback primaryCallback;
    public CaptureCallback secondaryCallback;

    public CaptureNodeInput(Size size, int inputFormat, List outputFormats, boolean custom, Edge edge, Edge controlEdge) {
        this.outputFormats = outputFormats;
        this.edge = edge;
        this.controlEdge = controlEdge;
    }
}
