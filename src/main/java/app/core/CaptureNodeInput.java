package app.core;

import android.util.Size;
import cameraimpl.CaptureCallback;
import cameraimpl.ViewState;
import java.util.List;
import processing.Edge;

/** What a capture node is set up with: size, formats, reader kind, its edges, and the surfaces and callbacks it gets. */
public class CaptureNodeInput {
    public final Size size;
    public final int inputFormat;
    public final List outputFormats;
    public final boolean custom;
    /** Carries capture requests to the node. */
    public final Edge edge;
    /** Carries capture failures to the node. */
    public final Edge controlEdge;
    public ViewState surface;
    public ViewState secondarySurface;
    public ViewState extraSurface;
    public CaptureCallback primaryCallback;
    public CaptureCallback secondaryCallback;

    public CaptureNodeInput(Size size, int inputFormat, List outputFormats, boolean custom, Edge edge, Edge controlEdge) {
        this.size = size;
        this.inputFormat = inputFormat;
        this.outputFormats = outputFormats;
        this.custom = custom;
        this.edge = edge;
        this.controlEdge = controlEdge;
    }
}
