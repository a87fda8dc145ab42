package com.google.android.gms.internal.measurement;

import java.time.Clock;
import java.util.HashMap;
import java.util.Map;
import nodes.DataNode;
import nodes.SortedNode;
import repo.ExistingValue;

/** Server values: those known now, and resolving the placeholders {".sv": ...} in new data. */
public final class ServerValues {
    public static HashMap generate(Clock clock) {
        HashMap values = new HashMap();
        values.put("timestamp", clock.millis());
        return values;
    }

    /** {".sv": name} becomes the server value name, {".sv": {"increment": n}} the existing number + n. */
    public static DataNode resolve(DataNode node, ExistingValue existing, HashMap serverValues) {
        Map<String, DataNode> children = node instanceof SortedNode ? ((SortedNode) node).children : Map.of();
        if (children.isEmpty()) {
            return node;
        }
        if (!children.containsKey(".sv")) {
            SortedNode resolved = SortedNode.of(null);
            children.forEach((name, child) -> resolved.children.put(name, resolve(child, existing.getChild(name), serverValues)));
            return resolved;
        }
        Object op = children.get(".sv").getValue();
        if (op instanceof Map) {
            Number add = (Number) ((Map) op).get("increment");
            Number old = existing.node.getValue() instanceof Number ? (Number) existing.node.getValue() : 0L;
            return SortedNode.of(add instanceof Double || old instanceof Double ? (Object) (old.doubleValue() + add.doubleValue()) : old.longValue() + add.longValue());
        }
        return serverValues.containsKey(op) ? SortedNode.of(serverValues.get(op)) : node;
    }
}
