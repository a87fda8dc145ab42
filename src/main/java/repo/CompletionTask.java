/*
 * A Runnable that reports a transaction's end to its Controller when run; only kind 0 does
 * anything, passing on the error and the snapshot it was given.
 */
package repo;

import database.DbError;
import database.ValueSnapshot;
import fetch.Controller;

/** Tells a transaction handler how its transaction ended; kind 0: not committed. */
public class CompletionTask implements Runnable {
    public final Controller handler;
    public final DbError error;
    public final ValueSnapshot snapshot;
    public final int kind;

    public CompletionTask(Controller handler, DbError error, ValueSnapshot snapshot, int kind) {
        this.handler = handler;
        this.error = error;
        this.snapshot = snapshot;
        this.kind = kind;
    }

    @Override
    public void run() {
        // With any other kind, run does nothing.
        if (kind == 0) {
            // The second argument is always false here, whether or not error is null.
            handler.onComplete(error, false, snapshot);
        }
    }
}
