package repo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import app.runner.DispatchRunnable;
import core.LogSink;
import database.DbError;
import database.Reference;
import database.ValueSnapshot;
import events.EventRaiser;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
    /** The settings of a repository. */
    public static class Config {
        public boolean persistenceEnabled;
        public boolean debugLogging;
    }

    /** The remote server: stores a value at a path, then calls done with null or the failure. */
    public interface DataServer {
        void put(NodePath path, Object value, Consumer<Throwable> done);
    }

    public final Config config;
    public final DataServer server;
    public final Clock clock;
    public final Composite repoLog;
    public final Composite transactionLog;
    public final Composite dataLog;
    public final Composite transactionQueue = new Composite("", null, new TreeNode());
    public final SyncTree syncTree = new SyncTree();
    public final EventRaiser eventRaiser;
    public boolean transactionWarningShown;
    public long transactionOrder;
    public long nextWriteId;

    /** A null sink logs to android.util.Log. */
    public Repository(Config config, DataServer server, Clock clock, LogSink sink) {
        LogSink s = sink != null ? sink : (level, tag, msg) -> Log.println(Log.DEBUG + level, tag, msg);
        this.config = config;
        this.server = server;
        this.clock = clock;
        repoLog = new Composite(s, "Repo", config.debugLogging);
        transactionLog = new Composite(s, "Transaction", config.debugLogging);
        dataLog = new Composite(s, "Data", config.debugLogging);
        eventRaiser = new EventRaiser(new Composite(s, "EventRaiser", config.debugLogging), new Handler(Looper.getMainLooper()));
    }

    /** The server data with the local writes not yet acknowledged on top; reports value changes. */
    public class SyncTree {
        public DataNode serverNode = BlankNode.INSTANCE;
        /** writeId -> {NodePath, DataNode}. */
        public final TreeMap<Long, Object[]> writes = new TreeMap<>();
        public final List<ValueRegistration> registrations = new ArrayList<>();

        /** The node at path without the writes whose ids are excluded; null when empty. */
        public DataNode completeNode(NodePath path, List excludeWriteIds) {
            DataNode root = serverNode;
            for (Map.Entry<Long, Object[]> w : writes.entrySet()) {
                if (!excludeWriteIds.contains(w.getKey())) {
                    root = SortedNode.with(root, ((NodePath) w.getValue()[0]).segments, 0, (DataNode) w.getValue()[1]);
                }
            }
            DataNode node = root.getChild(path);
            return node.getValue() == null ? null : node;
        }

        /** A local write of resolvedNode (kept while visible; nothing is persisted here). */
        public List applyOverwrite(NodePath path, DataNode newNode, DataNode resolvedNode, long writeId, boolean visible, boolean persist) {
            if (visible) {
                writes.put(writeId, new Object[] {path, resolvedNode});
            }
            return events();
        }

        /** The server took the write (it becomes server data) or refused it (revert). */
        public List ackWrite(long writeId, boolean revert) {
            Object[] w = writes.remove(writeId);
            if (w != null && !revert) {
                serverNode = SortedNode.with(serverNode, ((NodePath) w[0]).segments, 0, (DataNode) w[1]);
            }
            return events();
        }

        /** An event for each registration whose value changed since it was last told. */
        List events() {
            List events = new ArrayList();
            for (ValueRegistration reg : registrations) {
                DataNode node = completeNode(reg.spec.path, List.of());
                Object value = node == null ? null : node.getValue();
                if (!Objects.equals(value, reg.last)) {
                    reg.last = value;
                    events.add(new DataEvent(reg.listener, snapshot(reg.spec.path, node)));
                }
            }
            return events;
        }
    }

    ValueSnapshot snapshot(NodePath path, DataNode node) {
        return new ValueSnapshot(new Reference(this, path), SortedNode.from(node != null ? node : BlankNode.INSTANCE));
    }

    /** Registers the listener; it hears the current value, if any, at once. */
    public void addEventCallback(ValueRegistration registration) {
        syncTree.registrations.add(registration);
        postEvents(syncTree.events());
    }

    public void postEvent(Runnable task) {
        eventRaiser.handler.post(task);
    }

    public void postEvents(List events) {
        eventRaiser.raise(events);
    }

    /** Server data for a path. */
    public void applyUpdate(Update update) {
        syncTree.serverNode = SortedNode.with(syncTree.serverNode, update.path.segments, 0, update.node);
        postEvents(syncTree.events());
    }

    /** Sends the queue of each path whose transactions are all ready; the answer completes (18) or fails (19) them. */
    public void sendReadyTransactions(Composite queue) {
        TreeNode node = (TreeNode) queue.node;
        List<TransactionData> batch = node.items == null ? List.of() : new ArrayList<TransactionData>(node.items);
        if (!batch.isEmpty() && batch.stream().allMatch(t -> t.status == 2)) {
            batch.forEach(t -> t.status = 3);
            TransactionData last = batch.get(batch.size() - 1);
            server.put(last.path, last.resolvedNode.getValue(), failure -> {
                for (TransactionData t : batch) {
                    postEvents(syncTree.ackWrite(t.writeId, failure != null));
                    t.status = failure == null ? 4 : 5;
                    t.abortReason = failure == null ? null : DbError.fromThrowable(failure);
                    postEvent(failure == null ? new DispatchRunnable(18, t, snapshot(t.path, t.resolvedNode)) : new DispatchRunnable(19, t, t.abortReason));
                }
                pruneTransactions(transactionQueue);
                sendReadyTransactions(transactionQueue);
            });
        }
        for (String name : new ArrayList<>(node.children.keySet())) {
            sendReadyTransactions(queue.subtree(new NodePath(name)));
        }
    }

    /** Drops completed and failed transactions and the tree nodes left empty. */
    public void pruneTransactions(Composite queue) {
        prune((TreeNode) queue.node);
    }

    private static void prune(TreeNode node) {
        if (node.items != null && node.items.removeIf(t -> ((TransactionData) t).status >= 4) && node.items.isEmpty()) {
            node.items = null;
        }
        node.children.values().removeIf(child -> {
            prune(child);
            return child.isEmpty();
        });
    }
}
