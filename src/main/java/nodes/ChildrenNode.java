package nodes;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import repo.NodePath;

/** A node with named children, kept in name order. */
public final class ChildrenNode implements DataNode {
    public final Map<String, DataNode> children;

    public ChildrenNode(Map<String, DataNode> children) {
        this.children = children;
    }

    /** The node for a plain value: null is empty, a Map gives children, anything else a leaf. */
    public static DataNode of(Object value) {
        if (!(value instanceof Map)) {
            return value == null ? BlankNode.INSTANCE : new LeafNode(value);
        }
        DataNode node = BlankNode.INSTANCE;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            node = with(node, List.of(String.valueOf(e.getKey())), 0, of(e.getValue()));
        }
        return node;
    }

    /** A copy of root where the node at path (from index from on) is child; empty nodes drop out. */
    public static DataNode with(DataNode root, List<String> path, int from, DataNode child) {
        if (from == path.size()) {
            return child;
        }
        Map<String, DataNode> map = new TreeMap<>();
        if (root instanceof ChildrenNode) {
            map.putAll(((ChildrenNode) root).children);
        }
        String name = path.get(from);
        DataNode next = with(map.getOrDefault(name, BlankNode.INSTANCE), path, from + 1, child);
        if (next.getValue() == null) {
            map.remove(name);
        } else {
            map.put(name, next);
        }
        return map.isEmpty() ? BlankNode.INSTANCE : new ChildrenNode(map);
    }

    @Override
    public DataNode getChild(NodePath path) {
        DataNode node = this;
        for (String name : path.segments) {
            node = node instanceof ChildrenNode ? ((ChildrenNode) node).children.getOrDefault(name, BlankNode.INSTANCE) : BlankNode.INSTANCE;
        }
        return node;
    }

    @Override
    public Object getValue() {
        Map<String, Object> values = new TreeMap<>();
        children.forEach((name, child) -> values.put(name, child.getValue()));
        return values;
    }
}
