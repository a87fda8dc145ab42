/*
 * A listener tagged by kind; onDataChange is empty, so a listener only keeps its path listened to.
 */
package measure;

import database.ValueSnapshot;

/** Hears the value at a path; kind 12, a transaction's own listener, only keeps the path synced. */
public class ValueListener {
    public final int kind;

    public ValueListener(int kind) {
        this.kind = kind;
    }

    public void onDataChange(ValueSnapshot snapshot) {
    }
}
