package androidx.fragment.app;

/** A special effect run for an operation (b); the operation waits for it to complete. */
public class f_2 {
    public final g_2 b;

    public f_2(g_2 operation) {
        b = operation;
        operation.effects.add(this);
    }
}
