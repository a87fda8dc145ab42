package measure;

import database.ValueSnapshot;

/** Listens to the value at a path; kind 12 (a transaction's own listener) only keeps the path synced and ignores events. */
public class ValueListener {
    public final int kind;

    public ValueListener(int kind) {
        this.kind = kind;
    }

    public void onDataChange(ValueSnapshot snapshot) {
    }
}
