/*
 * Observable data that keeps its sources in an EntryMap and counts its active observers.
 */
package livedata;

import androidx.lifecycle.ObservableData;
import collections.EntryMap;

/** Observable data fed by its sources; they are subscribed while it has active observers. */
public class MediatorData extends ObservableData {
    public final EntryMap sources = new EntryMap();
    public int activeCount;
}
