/*
 * Each constructor fills only the fields that its role uses. As a logger, debug and error build
 * the text through format and pass it to the sink together with a level number and the tag. As a
 * tree cursor, subtree walks down the segments of a path, and commit writes the node back up the
 * parent chain. As a string helper, toString prints the holders that follow a head sentinel,
 * inside braces.
 */
package util;

import android.util.Log;
import core.LogSink;
import repo.NodePath;
import shared.Holder;
import tree.TreeNode;

/**
 * Three roles: a logger (sink, tag, debug), a cursor on a tree of TreeNodes (name, parent, node)
 * and a toString helper (name, a chain of Holders from head; node is the last one).
 */
public class Composite {
    public LogSink sink;
    public String tag, name;
    public boolean debug;
    public Composite parent;
    public Object node;
    public Holder head;

    public Composite(LogSink sink, String tag, boolean debug) {
        this.sink = sink;
        this.tag = tag;
        this.debug = debug;
    }

    public Composite(String name, Composite parent, TreeNode node) {
        this.name = name;
        this.parent = parent;
        this.node = node;
    }

    public Composite(String name) {
        this.name = name;
        // head is a sentinel that is never printed, and node starts as that same holder.
        this.node = head = new Holder(0, false);
    }

    public boolean isDebug() {
        return debug;
    }

    public void debug(String msg, Throwable th, Object... args) {
        if (debug) {
            log(0, msg, th, args);
        }
    }

    public void error(String msg, Throwable th, Object... args) {
        log(3, msg, th, args);
    }

    private void log(int level, String msg, Throwable th, Object... args) {
        // A throwable adds a newline and its full stack trace; without one the formatted message
        // goes out alone.
        sink.log(level, tag, format(msg, args) + (th == null ? "" : "\n" + Log.getStackTraceString(th)));
    }

    public String format(String msg, Object... args) {
        // With no args the message is used as is, so a literal percent sign in it is not read as a
        // format specifier.
        return args.length > 0 ? String.format(msg, args) : msg;
    }

    /** The cursor at path below this one; a node not in the tree yet starts empty. */
    public Composite subtree(NodePath path) {
        Composite cursor = this;
        for (String segment : path.segments) {
            TreeNode child = ((TreeNode) cursor.node).children.get(segment);
            // A missing child becomes a fresh TreeNode that is not yet in its parent's map. For
            // path [a, b] with a absent, the cursor for b hangs under a detached empty a until
            // commit runs.
            cursor = new Composite(segment, cursor, child != null ? child : new TreeNode());
        }
        return cursor;
    }

    /** Links this node into its parents when it holds anything, else unlinks it. */
    public void commit() {
        // This walks to the root. Each level removes its entry and adds it back only if the node
        // holds something, so an emptied node drops out of its parent and an emptied parent may
        // drop out in turn.
        if (parent != null) {
            ((TreeNode) parent.node).children.remove(name);
            if (!((TreeNode) node).isEmpty()) {
                ((TreeNode) parent.node).children.put(name, (TreeNode) node);
            }
            parent.commit();
        }
    }

    /** "Name{a, b}" for the items along the chain. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        String separator = "";
        for (Holder h = (Holder) head.next; h != null; h = (Holder) h.next) {
            // A holder is skipped only when omitNull is set and its item is null. With name p and
            // items 1, an omitted null and 2, the result is p{1, 2}.
            if (!h.omitNull || h.item != null) {
                sb.append(separator).append(h.item);
                // The separator is set after the first printed item, so none leads the list.
                separator = ", ";
            }
        }
        return sb.append('}').toString();
    }
}
