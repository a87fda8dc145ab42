package database;

import nodes.DataNode;
import repo.NodePath;

/** The data a transaction handler reads and changes: its own root, read at the empty path. */
public class MutableValue extends TransactionData {
    public MutableValue(DataNode node) {
        super(new Holder(node), new NodePath(""));
    }
}
