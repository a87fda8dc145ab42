package androidx.lifecycle;

import components.LifecycleObserverWrapper;

/** A source of a mediator: passes each value of the source a that is new to it on to b. */
public class B_2 {
    public final C_2 a;
    public final LifecycleObserverWrapper b;
    public int version = -1;

    public B_2(C_2 a, LifecycleObserverWrapper b) {
        this.a = a;
        this.b = b;
    }

    public void onChanged(Object value) {
        if (version != a.version) {
            version = a.version;
            b.onChanged(value);
        }
    }
}
