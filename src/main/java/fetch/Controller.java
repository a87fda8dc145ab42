/*
 * Defines a transaction handler. doTransaction computes an Outcome from the current MutableValue.
 * onComplete then reports the error, whether the transaction committed, and the resulting
 * snapshot.
 */
package fetch;

import android.os.Handler;
import android.os.Looper;
import database.DbError;
import database.MutableValue;
import database.ValueSnapshot;
import result.Outcome;

/** A transaction handler: runs on the current data, then hears how it ended. */
public interface Controller {
    Outcome doTransaction(MutableValue value);

    void onComplete(DbError error, boolean committed, ValueSnapshot snapshot);

    /** A Handler on the main looper. */
    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
