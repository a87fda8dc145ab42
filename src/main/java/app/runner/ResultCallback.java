package app.runner;

import futures.Futures;

/** Told the outcome of a SourceFuture: its value, or the cause of its failure or cancellation. */
public interface ResultCallback extends Futures.Callback {
}
