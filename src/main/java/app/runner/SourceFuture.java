package app.runner;

import futures.CompleterFuture;

/** A future whose outcome a DispatchRunnable of kind 0 hands to a ResultCallback; a Completer settles it. */
public class SourceFuture extends CompleterFuture {
}
