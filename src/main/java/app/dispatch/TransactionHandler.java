/*
 * Holds only the key that identifies its transaction, fixed at construction.
 */
package app.dispatch;

/** Runs one transaction through the Dart side, which knows it by its key. */
public class TransactionHandler {
    public final int transactionKey;

    public TransactionHandler(int transactionKey) {
        this.transactionKey = transactionKey;
    }
}
