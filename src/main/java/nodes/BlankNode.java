/*
 * A singleton empty node: its value is null, so SortedNode prunes it. Any child lookup, even with
 * an empty path, returns the same instance.
 */
package nodes;

import repo.NodePath;

/** The empty node: no value and no children. */
public final class BlankNode implements DataNode {
    public static final BlankNode INSTANCE = new BlankNode();

    private BlankNode() {
    }

    @Override
    public DataNode getChild(NodePath path) {
        return this;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String toString() {
        return "BlankNode";
    }
}
