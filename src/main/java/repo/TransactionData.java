/*
 * A mutable record of one queued transaction. Repository moves status from 2 to 3 when it sends
 * the transaction and to 4 or 5 on the server's answer; pruning drops statuses 4 and 5.
 */
package repo;

import database.DbError;
import fetch.Controller;
import measure.ValueListener;
import nodes.DataNode;

/** One transaction of a repository; status 1 new, 2 ready, 3 sent, 4 completed, 5 failed. */
public class TransactionData {
    public NodePath path;
    public Controller handler;
    public ValueListener listener;
    public int status, retryCount;
    public boolean applyLocally;
    /**
     * writeId is the key of this transaction's entry in the SyncTree's writes.
     */
    public long order, writeId;
    public DbError abortReason;
    public DataNode inputNode, outputNode, resolvedNode;
}
