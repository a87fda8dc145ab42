package util;

import core.LogSink;
import repo.NodePath;
import shared.Holder;
import tree.TreeNode;

/**
 * Three roles in one: a logger (sink, tag, debug), a cursor on a tree of TreeNodes (name, parent,
 * node) and a toString helper (name, and a chain of Holders from head; node is the last one).
 */
public class Composite {
    public LogSink sink;
    public String tag;
    public boolean debug;
    public String name;
    public Composite parent;
    public Object node;
    public Holder head;

    /** A logger writing to sink under tag; debug lines only when debug is set. */
    public Composite(LogSink sink, String tag, boolean debug) {
        this.sink = sink;
        this.tag = tag;
        this.debug = debug;
    }

    /** A cursor on node, the child called name of parent's node (parent null at the root). */
    public Composite(String name, Composite parent, TreeNode node) {
        this.name = name;
        this.parent = parent;
        this.node = node;
    }

    /** A toString helper for a class called name. */
    public Composite(String name) {
        this.name = name;
        this.head = new Holder(0, false);
        this.node = head;
    }

    public boolean isDebug() {
        return debug;
    }

    public void debug(String msg, Throwable th, Object... args) {
        if (debug) {
            sink.log(0, tag, withCause(format(msg, args), th));
        }
    }

    public void error(String msg, Throwable th, Object... args) {
        sink.log(3, tag, withCause(format(msg, args), th));
    }

    public String format(String msg, Object... args) {
        return args.length > 0 ? String.format(msg, args) : msg;
    }

    private static String withCause(String msg, Throwable th) {
        return th == null ? msg : msg + "\n" + android.util.Log.getStackTraceString(th);
    }

    /** The cursor at path below this one; nodes not yet in the tree are new and empty. */
    public Composite subtree(NodePath path) {
        Composite cursor = this;
        for (String segment : path.segments) {
            TreeNode child = ((TreeNode) cursor.node).children.get(segment);
            cursor = new Composite(segment, cursor, child != null ? child : new TreeNode());
        }
        return cursor;
    }

    /** Writes this node back into its parents: it is linked in when it holds anything, else unlinked. */
    public void commit() {
        if (parent == null) {
            return;
        }
        TreeNode treeNode = (TreeNode) node;
        if (treeNode.isEmpty()) {
            ((TreeNode) parent.node).children.remove(name);
        } else {
            ((TreeNode) parent.node).children.put(name, treeNode);
        }
        parent.commit();
    }

    /** "Name{a, b}" for the items held along the chain. */
    @Override
    public String toString() {
        if (head == null) {
            return super.toString();
        }
        StringBuilder sb = new StringBuilder(name).append('{');
        String separator = "";
        for (Holder h = (Holder) head.next; h != null; h = (Holder) h.next) {
            if (!h.omitNull || h.item != null) {
                sb.append(separator).append(h.item);
                separator = ", ";
            }
        }
        return sb.append('}').toString();
    }
}
