/*
 * An effect adds itself to its operation's pending effects when built, so the operation waits for
 * it.
 */
package androidx.fragment.app;

/** A special effect run for an operation; the operation waits for it to complete. */
public class Effect {
    public final Operation operation;

    public Effect(Operation operation) {
        this.operation = operation;
        operation.effects.add(this);
    }
}
