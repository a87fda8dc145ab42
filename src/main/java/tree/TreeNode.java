/*
 * A node is empty when it has no items, with a null list counting as none, and no children; the
 * TreeMap keeps children sorted by name.
 */
package tree;

import java.util.List;
import java.util.TreeMap;

/** A node of a tree keyed by path: the items at this path and the child nodes by name. */
public class TreeNode {
    public List items;
    public final TreeMap<String, TreeNode> children = new TreeMap<>();

    public boolean isEmpty() {
        return (items == null || items.isEmpty()) && children.isEmpty();
    }
}
