package fetch;

import android.os.Handler;
import android.os.Looper;
import database.DbError;
import database.MutableValue;
import database.ValueSnapshot;
import result.Outcome;

/** Runs a transaction on the current data and hears how it ended; mainHandler() posts to the main thread. */
public interface Controller {
    Outcome doTransaction(MutableValue value);

    void onComplete(DbError error, boolean committed, ValueSnapshot snapshot);

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
