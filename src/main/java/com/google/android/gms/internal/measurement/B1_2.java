package com.google.android.gms.internal.measurement;

import java.time.Clock;
import java.util.HashMap;
import java.util.Map;
import nodes.DataNode;
import nodes.SortedNode;
import repo.ExistingValue;

/** Server values: those known now, and resolving the placeholders {".sv": ...} in new data. */
public final class B1_2 {
    private B1_2() {
    }

    public static HashMap e(Clock clock) {
        HashMap values = new HashMap();
        values.put("timestamp", clock.millis());
        return values;
    }

    /** {".sv": name} becomes the server value name; {".sv": {"increment": n}} the existing number + n. */
    public static DataNode p(DataNode node, ExistingValue existing, HashMap serverValues) {
        Map<String, DataNode> children = node instanceof SortedNode ? ((SortedNode) node).children : Map.of();
        if (children.isEmpty()) {
            return node;
        }
        if (!children.containsKey(".sv")) {
            SortedNode resolved = SortedNode.of(null);
            children.forEach((name, child) -> resolved.children.put(name, p(child, existing.getChild(name), serverValues)));
            return resolved;
        }
        Object op = children.get(".sv").getValue();
        Object delta = op instanceof Map ? ((Map) op).get("increment") : null;
        if (delta instanceof Number) {
            Object value = existing.node.getValue();
            Number old = value instanceof Number ? (Number) value : 0L;
            boolean whole = (old instanceof Long || old instanceof Integer) && (delta instanceof Long || delta instanceof Integer);
            Number d = (Number) delta;
            return SortedNode.of(whole ? (Object) (old.longValue() + d.longValue()) : old.doubleValue() + d.doubleValue());
        }
        return serverValues.containsKey(op) ? SortedNode.of(serverValues.get(op)) : node;
    }
}
