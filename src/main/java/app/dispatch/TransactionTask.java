/*
 * Sends one database transaction to the other end of a message channel and routes its reply back.
 * run() reads the current value at the request's path and sends it with the handler's transaction
 * key. The reply goes to a TransactionResultCallback that holds the latch and the result holder.
 * The owner's messenger must be set before run(); otherwise run() ends in throwUninitialized.
 */
package app.dispatch;

import callbacks.DispatchCallback;

import channels.Messenger;

import checks.Checks;
import checks.ResultRef;

import database.TransactionData;

import lists.Lists;

import messaging.PigeonApiCall;

import text.FirebaseDbHelper;

import transactions.TransactionResultCallback;

import java.util.concurrent.CountDownLatch;

public final class TransactionTask implements Runnable {
    public final AsyncOwner owner;
    public final TransactionHandler handler;
    public final TransactionData request;
    public final CountDownLatch latch;
    public final ResultRef callback;

    public TransactionTask(AsyncOwner owner, TransactionHandler handler, TransactionData request,
            CountDownLatch latch, ResultRef callback) {
        this.owner = owner;
        this.handler = handler;
        this.request = request;
        this.latch = latch;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Messenger messenger = this.owner.messenger;
        if (messenger != null) {
            Checks.requireNotNull(messenger, "binaryMessenger");
            TransactionHandler transactionHandler = this.handler;
            TransactionData data = this.request;
            // The value is read from the root at the request's path when run() executes, so the
            // handler receives the data as of this moment.
            Object value = data.holder.root.getChild(data.path).getValue();
            CountDownLatch countDownLatch = this.latch;
            ResultRef resultRef = this.callback;
            // The latch and the result holder are handed to the reply callback rather than used in
            // run() itself.
            TransactionResultCallback resultCallback = new TransactionResultCallback(1, countDownLatch, resultRef);
            String channelName = FirebaseDbHelper.concat(
                    "dev.flutter.pigeon.firebase_database_platform_interface.FirebaseDatabaseFlutterApi.callTransactionHandler",
                    "".length() > 0 ? ".".concat("") : "");
            new PigeonApiCall(messenger, channelName, CodecHolder.codec.getValue(), null)
                    .send(Lists.listOf(transactionHandler.transactionKey, value), new DispatchCallback(7, resultCallback, channelName));
            return;
        }
        Checks.throwUninitialized("messenger");
        throw null;
    }
}
