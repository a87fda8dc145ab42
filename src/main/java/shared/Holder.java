/*
 * A mutable cell whose meaning depends on the role its creator chose. kind and omitNull are fixed
 * at construction, while the owner fills in next and item afterwards.
 */
package shared;

/**
 * A small cell with three roles: a link of a toString helper's chain (item, next), the holder of a
 * stream's state (next), and an event interceptor a tracker keeps. kind names the role its creator
 * gave it; omitNull drops a null item from a toString chain.
 */
public class Holder {
    public final int kind;
    public final boolean omitNull;
    public Object next;
    public Object item;

    public Holder(int kind, boolean omitNull) {
        this.kind = kind;
        this.omitNull = omitNull;
    }
}
