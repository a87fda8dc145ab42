package database;

import nodes.SortedNode;

/** The data at a location at one moment. */
public class ValueSnapshot {
    public final Reference ref;
    public final SortedNode node;

    public ValueSnapshot(Reference ref, SortedNode node) {
        this.ref = ref;
        this.node = node;
    }

    public Object getValue() {
        return node.getValue();
    }
}
