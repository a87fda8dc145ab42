/*
 * Keeps a local view of one database. A SyncTree layers the unacknowledged writes over the server
 * data and turns value changes into DataEvents, which go to an EventRaiser on the main looper.
 * Transactions wait in a tree of TreeNodes; a node's batch is sent once all its transactions are
 * ready, and the server's answer either folds each write into the server data or drops it. After
 * that, finished transactions are pruned and the queue is walked again. Server updates arrive
 * through applyUpdate and also raise events.
 */
package repo;

import android.os.Handler;
import android.os.Looper;
import app.runner.DispatchRunnable;
import core.LogSink;
import database.DbError;
import database.Reference;
import database.ValueSnapshot;
import events.EventRaiser;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Consumer;
import nodes.BlankNode;
import nodes.DataNode;
import nodes.SortedNode;
import query.DataEvent;
import tree.TreeNode;
import util.Composite;

/** The local side of one database: its data, the transaction queue, the logs and the event thread. */
public class Repository {
    /** Repository settings. */
    public static class Config {
        /**
         * debugLogging is read once, in the constructor, and passed to every log.
         */
        public boolean persistenceEnabled, debugLogging;
    }

    /** The remote server: stores a value at a path, then calls done with null or the failure. */
    public interface DataServer {
        void put(NodePath path, Object value, Consumer<Throwable> done);
    }

    public final Config config;
    public final DataServer server;
    public final Clock clock;
    public final Composite repoLog, transactionLog, dataLog;
    /**
     * The root of the transaction queue; sendReadyTransactions and pruneTransactions walk the
     * TreeNode under it.
     */
    public final Composite transactionQueue = new Composite("", null, new TreeNode());
    public final SyncTree syncTree = new SyncTree();
    public final EventRaiser eventRaiser;
    public boolean transactionWarningShown;
    public long transactionOrder, nextWriteId;

    public Repository(Config config, DataServer server, Clock clock, LogSink sink) {
        this.config = config;
        this.server = server;
        this.clock = clock;
        repoLog = new Composite(sink, "Repo", config.debugLogging);
        transactionLog = new Composite(sink, "Transaction", config.debugLogging);
        dataLog = new Composite(sink, "Data", config.debugLogging);
        // All logs and the event raiser share one sink; events are raised through a Handler on the
        // main looper.
        eventRaiser = new EventRaiser(new Composite(sink, "Events", config.debugLogging), new Handler(Looper.getMainLooper()));
    }

    /** Server data with the unacknowledged local writes (writeId -> {path, node}) on top. */
    public class SyncTree {
        public DataNode serverNode = BlankNode.INSTANCE;
        /**
         * Keyed by writeId. A TreeMap iterates in ascending order, so later writes are laid over
         * earlier ones.
         */
        public final TreeMap<Long, Object[]> writes = new TreeMap<>();
        public final List<ValueRegistration> registrations = new ArrayList<>();

        /** The node at path without the excluded writes; null when empty. */
        public DataNode completeNode(NodePath path, List excludeWriteIds) {
            // Example: the server has a=1, write 3 sets a=2 and write 5 sets a=3. completeNode(a,
            // [5]) applies only write 3 and returns the node with value 2.
            DataNode root = serverNode;
            for (Long id : writes.keySet()) {
                root = excludeWriteIds.contains(id) ? root : with(root, writes.get(id));
            }
            DataNode node = root.getChild(path);
            // A node whose value is null counts as absent, so callers get null rather than an
            // empty node.
            return node.getValue() == null ? null : node;
        }

        /** A local write, kept while visible (nothing is persisted here). */
        public List applyOverwrite(NodePath path, DataNode newNode, DataNode resolvedNode, long writeId, boolean visible, boolean persist) {
            // A write that isn't visible is never stored, so completeNode and events don't see it.
            if (visible) {
                writes.put(writeId, new Object[] {path, resolvedNode});
            }
            return events();
        }

        /** An event for each registration whose value changed since it was last told. */
        List events() {
            List events = new ArrayList();
            for (ValueRegistration reg : registrations) {
                DataNode node = completeNode(reg.spec.path, List.of());
                Object value = node == null ? null : node.getValue();
                // last is updated before the event is added, so a second call with no data change
                // yields no events. A value that returns to null also fires, with a blank
                // snapshot.
                if (!Objects.equals(value, reg.last)) {
                    reg.last = value;
                    events.add(new DataEvent(reg.listener, snapshot(reg.spec.path, node)));
                }
            }
            return events;
        }
    }

    /**
     * A write entry is {NodePath, DataNode}; its path's segments and its node are passed to
     * SortedNode.with along with root.
     */
    static DataNode with(DataNode root, Object[] write) {
        return SortedNode.with(root, ((NodePath) write[0]).segments, (DataNode) write[1]);
    }

    ValueSnapshot snapshot(NodePath path, DataNode node) {
        // A null node becomes BlankNode, so a snapshot never wraps null.
        return new ValueSnapshot(new Reference(this, path), SortedNode.from(node != null ? node : BlankNode.INSTANCE));
    }

    public void addEventCallback(ValueRegistration registration) {
        syncTree.registrations.add(registration);
        // A new registration's last is null, so it gets a first event now only if data already
        // exists at its path.
        postEvents(syncTree.events());
    }

    public void postEvent(Runnable task) {
        eventRaiser.handler.post(task);
    }

    public void postEvents(List events) {
        eventRaiser.raise(events);
    }

    public void applyUpdate(Update update) {
        // Merges the server's node at its path, then tells every registration whose value changed.
        syncTree.serverNode = with(syncTree.serverNode, new Object[] {update.path, update.node});
        postEvents(syncTree.events());
    }

    /** Sends the queue at each path whose transactions are all ready; the answer completes (18) or fails (19) them. */
    public void sendReadyTransactions(Composite queue) {
        TreeNode node = (TreeNode) queue.node;
        // The list is copied, so the server callback works on a fixed batch even while prune edits
        // node.items.
        List<TransactionData> batch = node.items == null ? List.of() : new ArrayList<TransactionData>(node.items);
        // One transaction not yet ready (any status other than 2) holds back the whole node: items
        // with statuses [2, 2] are sent, [2, 1] wait.
        if (!batch.isEmpty() && batch.stream().allMatch(t -> t.status == 2)) {
            // Marking them 3 first stops the resend at the end of the callback, or a callback that
            // runs synchronously, from sending the same batch twice.
            batch.forEach(t -> t.status = 3);
            TransactionData last = batch.get(batch.size() - 1);
            // Only the last transaction's resolved value is put, at that transaction's path.
            server.put(last.path, last.resolvedNode.getValue(), failure -> {
                for (TransactionData t : batch) {
                    // The write leaves the local layer either way: on success it becomes part of
                    // the server data, on failure it is discarded.
                    Object[] write = syncTree.writes.remove(t.writeId);
                    syncTree.serverNode = failure == null ? with(syncTree.serverNode, write) : syncTree.serverNode;
                    // The transaction's own listener is removed before events run, so it learns
                    // the outcome from the 18 or 19 task rather than from a DataEvent.
                    syncTree.registrations.removeIf(r -> r.listener == t.listener);
                    t.status = failure == null ? 4 : 5;
                    t.abortReason = failure == null ? null : DbError.fromThrowable(failure);
                    postEvents(syncTree.events());
                    postEvent(failure == null ? new DispatchRunnable(18, t, snapshot(t.path, t.resolvedNode)) : new DispatchRunnable(19, t, t.abortReason));
                }
                // Finished transactions are pruned, then the whole queue is walked again from the
                // root, since other nodes may now be ready.
                pruneTransactions(transactionQueue);
                sendReadyTransactions(transactionQueue);
            });
        }
        // The keys are copied because a synchronous server callback can prune children during this
        // loop.
        for (String name : new ArrayList<>(node.children.keySet())) {
            sendReadyTransactions(queue.subtree(new NodePath(name)));
        }
    }

    /** Drops completed and failed transactions and the tree nodes left empty. */
    public void pruneTransactions(Composite queue) {
        prune((TreeNode) queue.node);
    }

    private static void prune(TreeNode node) {
        // Statuses 4 and 5 are finished. items becomes null only when this call emptied it, and
        // sendReadyTransactions treats null as no batch.
        if (node.items != null && node.items.removeIf(t -> ((TransactionData) t).status >= 4) && node.items.isEmpty()) {
            node.items = null;
        }
        // Children are pruned depth-first and then dropped when their TreeNode reports itself
        // empty.
        node.children.values().removeIf(child -> {
            prune(child);
            return child.isEmpty();
        });
    }
}
