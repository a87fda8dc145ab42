package nodes;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import repo.NodePath;

/** A node holding data: a leaf value, or children kept in name order. */
public final class SortedNode implements DataNode {
    public final Object leaf;
    public final TreeMap<String, DataNode> children = new TreeMap<>();

    private SortedNode(Object leaf) {
        this.leaf = leaf;
    }

    public static SortedNode from(DataNode node) {
        return of(node.getValue());
    }

    /** The node of a plain value: a Map gives children, null an empty node. */
    public static SortedNode of(Object value) {
        // A Map never becomes a leaf; its entries become children keyed by String.valueOf of each
        // key.
        SortedNode node = new SortedNode(value instanceof Map ? null : value);
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((k, v) -> node.children.put(String.valueOf(k), of(v)));
            // Prunes null and empty values: of({a=1, b=null, c={}}) keeps only a, giving {a=1},
            // and an empty Map gives a node whose value is null.
            node.children.values().removeIf(c -> c.getValue() == null);
        }
        return node;
    }

    /** A copy of root with child at path. */
    public static DataNode with(DataNode root, List<String> path, DataNode child) {
        if (path.isEmpty()) {
            return child;
        }
        SortedNode node = new SortedNode(null);
        if (root instanceof SortedNode) {
            // Copies only this level's child map, so root is unchanged and untouched subtrees are
            // shared; any leaf value of root is not carried over.
            node.children.putAll(((SortedNode) root).children);
        }
        // Recurses into the existing child, or a blank node: with({a={b=1}}, [a, c], leaf 2) gives
        // {a={b=1, c=2}}.
        DataNode next = with(node.children.getOrDefault(path.get(0), BlankNode.INSTANCE), path.subList(1, path.size()), child);
        node.children.put(path.get(0), next);
        // Setting an empty child removes its entry, and a parent left empty is pruned in turn by
        // the level above.
        node.children.values().removeIf(c -> c.getValue() == null);
        return node;
    }

    @Override
    public DataNode getChild(NodePath path) {
        DataNode node = this;
        for (String name : path.segments) {
            // A leaf or a missing name yields BlankNode, which stays blank for the remaining
            // segments.
            node = node instanceof SortedNode ? ((SortedNode) node).children.getOrDefault(name, BlankNode.INSTANCE) : BlankNode.INSTANCE;
        }
        return node;
    }

    @Override
    public Object getValue() {
        if (children.isEmpty()) {
            return leaf;
        }
        // Built anew on each call, in name order; a leaf is ignored once children exist.
        Map<String, Object> values = new TreeMap<>();
        children.forEach((name, child) -> values.put(name, child.getValue()));
        return values;
    }
}
