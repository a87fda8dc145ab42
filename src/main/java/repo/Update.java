/*
 * Pairs a path with a node from the server; applyUpdate merges the node at that path.
 */
package repo;

import nodes.DataNode;

/** Data the server sent for a path. */
public class Update {
    public final NodePath path;
    public final DataNode node;

    public Update(NodePath path, DataNode node) {
        this.path = path;
        this.node = node;
    }
}
