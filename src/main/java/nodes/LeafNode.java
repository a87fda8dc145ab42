package nodes;

import repo.NodePath;

/** A node holding one plain value. */
public final class LeafNode implements DataNode {
    public final Object value;

    public LeafNode(Object value) {
        this.value = value;
    }

    @Override
    public DataNode getChild(NodePath path) {
        return path.segments.isEmpty() ? this : BlankNode.INSTANCE;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
