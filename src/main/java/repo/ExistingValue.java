/*
 * Wraps a DataNode and walks it one child name at a time.
 */
package repo;

import nodes.DataNode;

/** The value already stored where a new value with server placeholders goes. */
public class ExistingValue {
    public final DataNode node;

    public ExistingValue(DataNode node) {
        this.node = node;
    }

    public ExistingValue getChild(String name) {
        // The name goes through NodePath, so a name with slashes walks several levels; "a/b"
        // reaches a grandchild.
        return new ExistingValue(node.getChild(new NodePath(name)));
    }
}
