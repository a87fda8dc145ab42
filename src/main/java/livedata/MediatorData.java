package livedata;

import androidx.lifecycle.C_2;
import collections.EntryMap;

/** Observable data fed by its sources; they are subscribed while it has active observers. */
public class MediatorData extends C_2 {
    public final EntryMap sources = new EntryMap();
    public int activeCount;
}
