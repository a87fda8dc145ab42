package database;

import nodes.DataNode;
import repo.NodePath;

/** The data a transaction works on: the node at path below the holder's root. */
public class TransactionData {
    /** Holds the current root, shared by the data of one transaction. */
    public static class Holder {
        public DataNode root;

        public Holder(DataNode root) {
            this.root = root;
        }
    }

    public final Holder holder;
    public final NodePath path;

    public TransactionData(Holder holder, NodePath path) {
        this.holder = holder;
        this.path = path;
    }
}
