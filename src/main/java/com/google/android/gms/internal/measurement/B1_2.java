package com.google.android.gms.internal.measurement;

import java.time.Clock;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import nodes.ChildrenNode;
import nodes.DataNode;
import repo.ExistingValue;

/** Server values: the values known now, and resolving the placeholders {".sv": ...} in new data. */
public final class B1_2 {
    private B1_2() {
    }

    public static HashMap e(Clock clock) {
        HashMap values = new HashMap();
        values.put("timestamp", clock.millis());
        return values;
    }

    /** node with {".sv": "timestamp"} replaced by the time and {".sv": {"increment": n}} by existing + n. */
    public static DataNode p(DataNode node, ExistingValue existing, HashMap serverValues) {
        if (node instanceof ChildrenNode) {
            Map<String, DataNode> children = ((ChildrenNode) node).children;
            if (!children.containsKey(".sv")) {
                Map<String, DataNode> resolved = new TreeMap<>();
                children.forEach((name, child) -> resolved.put(name, p(child, existing.getChild(name), serverValues)));
                return new ChildrenNode(resolved);
            }
            Object sv = children.get(".sv").getValue();
            if (sv instanceof Map && ((Map) sv).get("increment") instanceof Number) {
                Object old = existing.node.getValue();
                Number delta = (Number) ((Map) sv).get("increment");
                if (!(old instanceof Number)) {
                    return ChildrenNode.of(delta);
                }
                boolean whole = isWhole(old) && isWhole(delta);
                return ChildrenNode.of(whole ? (Object) (((Number) old).longValue() + delta.longValue()) : ((Number) old).doubleValue() + delta.doubleValue());
            }
            if (serverValues.containsKey(sv)) {
                return ChildrenNode.of(serverValues.get(sv));
            }
        }
        return node;
    }

    private static boolean isWhole(Object n) {
        return n instanceof Long || n instanceof Integer;
    }
}
