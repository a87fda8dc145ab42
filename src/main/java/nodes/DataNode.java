package nodes;

import repo.NodePath;

/** A node of the data tree: a value, or named children. */
public interface DataNode {
    /** The node at the path below this one; an empty node where there is none. */
    DataNode getChild(NodePath path);

    /** The plain value: null when empty, the leaf's value, or a Map of the children's values. */
    Object getValue();
}
