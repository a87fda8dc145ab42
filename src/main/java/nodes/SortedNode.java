package nodes;

import repo.NodePath;

/** A node as a snapshot shows it: its children in name order. */
public final class SortedNode implements DataNode {
    public final DataNode node;

    private SortedNode(DataNode node) {
        this.node = node;
    }

    public static SortedNode from(DataNode node) {
        return new SortedNode(node);
    }

    @Override
    public DataNode getChild(NodePath path) {
        return node.getChild(path);
    }

    @Override
    public Object getValue() {
        return node.getValue();
    }
}
