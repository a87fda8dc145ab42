/*
 * Packs many small deferred jobs into one Runnable: the kind field picks a branch in run(), and
 * target and payload carry that job's receiver and argument. Most typed constructors fix kind and
 * reject a null target at construction, while the two generic constructors take kind from the
 * caller. The jobs include database transactions and completions, measurement property and trigger
 * updates, promise continuations, service connection handling, loading saved fetch tasks, activity
 * recreation and small value handoffs. The kind 29 instance instead works as a worker for an
 * OrderedExecutor: run() falls through to draining that executor's queue, and payload temporarily
 * holds the task being run.
 */
package app.runner;

import core.Pair;

import database.DbError;
import database.MutableValue;
import database.Reference;
import database.ValueSnapshot;

import measure.AppRecord;
import measure.Component;
import measure.ConditionalProperty;
import measure.ConnectionHandler;
import measure.DelayedTask;
import measure.EventTracker;
import measure.Flags;
import measure.IdState;
import measure.JobHandler;
import measure.LogChannel;
import measure.MeasurementContext;
import measure.MeasurementEvent;
import measure.MeasurementManager;
import measure.PendingTrigger;
import measure.ServiceClient;
import measure.ServiceHost;
import measure.ServiceInterface;
import measure.TriggerStore;
import measure.UserProperty;
import measure.Utils;
import measure.ValueListener;

import promise.ChainedPromise;
import promise.Completion;
import promise.FailureHandler;
import promise.Promise;
import promise.PromiseException;
import promise.PromiseExecutors;
import promise.PromiseListener;
import promise.SettablePromise;
import promise.SuccessStep;

import repo.CompletionTask;
import repo.ExistingValue;
import repo.NodePath;
import repo.Repository;
import repo.TransactionData;
import repo.Update;
import repo.ValueRegistration;

import tree.TreeNode;

import query.DataEvent;
import query.QuerySpec;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import nodes.BlankNode;
import nodes.DataNode;
import nodes.SortedNode;

import com.google.android.gms.internal.measurement.ServerValues;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import checks.Checks;

import channel.Payload;
import channel.Receiver;

import executor.OrderedExecutor;

import result.Outcome;

import fetch.Controller;
import fetch.FetchScheduler;
import fetch.FetchTask;
import fetch.TaskSettings;

import delivery.PostedRunnable;

import connection.Connection;
import connection.ConnectionTask;

import ipc.RemoteService;

import compat.Recreator;
import compat.ValueSlot;

import pending.ResultBox;

import sink.ResultSink;

import callbacks.ValueConsumer;

import retry.RetryRunnable;

import threads.ThreadChecks;

import jobs.JobContext;

import stream.StreamState;

import transport.Buffer;
import transport.Channel;

import actions.Action;

import events.EventRaiser;

import status.StatusCode;

import direct.DirectExecutor;

import util.Composite;

import shared.Holder;

public final class DispatchRunnable implements Runnable {
    /**
     * Values 0 to 28 each have their own case in run(); any other value reaches the default
     * branch, which treats target as an OrderedExecutor. toString handles kinds 0 and 29
     * specially.
     */
    public final int kind;
    /**
     * Not final because drainQueue stores each polled task here while it runs and then clears it,
     * which lets toString report the running task.
     */
    public Object payload;
    public final Object target;

    /**
     * Arguments come in (kind, payload, target) order.
     */
    public DispatchRunnable(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Same fields as the three-argument constructor but with target before payload; the boolean
     * only gives this overload its own signature.
     */
    public DispatchRunnable(int kind, Object target, Object payload, boolean ignored) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The null check makes a missing DelayedTask fail here, when the job is created, rather than
     * later inside run().
     */
    public DispatchRunnable(DelayedTask delayedTask, Component component) {
        this.kind = 3;
        this.payload = component;
        Objects.requireNonNull(delayedTask);
        this.target = delayedTask;
    }

    public DispatchRunnable(ServiceHost serviceHost, ConditionalProperty conditionalProperty) {
        this.kind = 4;
        this.payload = conditionalProperty;
        Objects.requireNonNull(serviceHost);
        this.target = serviceHost;
    }

    public DispatchRunnable(EventTracker tracker, Bundle bundle) {
        this.kind = 5;
        this.payload = bundle;
        Objects.requireNonNull(tracker);
        this.target = tracker;
    }

    public DispatchRunnable(EventTracker tracker, Boolean enabled) {
        this.kind = 6;
        this.payload = enabled;
        Objects.requireNonNull(tracker);
        this.target = tracker;
    }

    public DispatchRunnable(ConnectionHandler connectionHandler, StatusCode statusCode) {
        this.kind = 11;
        this.payload = statusCode;
        Objects.requireNonNull(connectionHandler);
        this.target = connectionHandler;
    }

    public DispatchRunnable(ChainedPromise chained, Promise promise) {
        this.kind = 15;
        this.payload = promise;
        Objects.requireNonNull(chained);
        this.target = chained;
    }

    public DispatchRunnable(PromiseListener listener, Promise promise) {
        this.kind = 16;
        this.payload = promise;
        Objects.requireNonNull(listener);
        this.target = listener;
    }

    /**
     * The extra byte only separates this overload from the kind-16 one; kind 17 runs a success
     * continuation instead of a failure handler.
     */
    public DispatchRunnable(PromiseListener listener, Promise promise, byte marker) {
        this.kind = 17;
        this.payload = promise;
        Objects.requireNonNull(listener);
        this.target = listener;
    }

    public DispatchRunnable(AppMeasurementDynamiteService service, Holder interceptor) {
        this.kind = 7;
        this.payload = interceptor;
        Objects.requireNonNull(service);
        this.target = service;
    }

    /**
     * Kind 29 has no case of its own, so run() reaches the default branch and drains this
     * executor; payload starts as null.
     */
    public DispatchRunnable(OrderedExecutor executor) {
        this.kind = 29;
        this.target = executor;
    }

    /**
     * The first pass under the queue lock claims the executor: if it is already RUNNING another
     * worker owns the queue and this one returns, otherwise it bumps runCount and marks RUNNING.
     * Each later pass polls one task under the lock and runs it outside the lock, so other threads
     * can enqueue while a task executes. An empty poll sets IDLE and ends the loop. A
     * RuntimeException from a task is logged and the loop goes on; an Error escapes to run(),
     * which resets the state.
     */
    public void drainQueue() {
        // Acts as a one-time flag (0 or 1) so the RUNNING claim and the runCount increment happen
        // once per drain, not on every poll.
        int claimed = 0;
        boolean interrupted = false;
        try {
            while (true) {
                synchronized (((OrderedExecutor) this.target).queue) {
                    if (claimed == 0) {
                        OrderedExecutor executor = (OrderedExecutor) this.target;
                        // State 4 is RUNNING, 1 is IDLE
                        if (executor.state == 4) {
                            // Leaves without touching state or runCount, because the worker that
                            // set RUNNING is still responsible for resetting it.
                            break;
                        }
                        executor.runCount += 1;
                        executor.state = 4;
                        claimed = 1;
                    }
                    // Polling and the IDLE transition share the lock that guards state, so a
                    // producer that checks state under the same lock sees either RUNNING with its
                    // item still to be taken, or IDLE.
                    Object poll = ((OrderedExecutor) this.target).queue.poll();
                    this.payload = poll;
                    if (poll == null) {
                        ((OrderedExecutor) this.target).state = 1;
                        break;
                    }
                }
                // Thread.interrupted() clears the flag before each task, so an interrupt raised by
                // one task does not reach the next one; the OR keeps a record that any interrupt
                // happened.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.payload).run();
                } catch (RuntimeException e) {
                    // Logging and swallowing here keeps one failing task from stopping the tasks
                    // queued behind it.
                    OrderedExecutor.LOG.log(Level.SEVERE, "Exception while executing runnable " + this.payload, e);
                } finally {
                    // Clearing after each task lets toString fall back to showing the state, and
                    // the finished task is no longer referenced.
                    this.payload = null;
                }
            }
        } finally {
            // Restores the interrupt status that was cleared between tasks, so the thread's owner
            // still sees it after draining.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Waits for the future without reacting to interrupts, then reports exactly one
            // outcome. An ExecutionException is unwrapped to its cause; any other Throwable from
            // the wait is passed on as it is.
            case 0:
                ResultCallback callback = (ResultCallback) this.target;
                SourceFuture future = (SourceFuture) this.payload;
                Object value;
                try {
                    value = android.support.v4.media.session.CallbackHelpers.getUninterruptibly(future);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (Throwable th) {
                    callback.onFailure(th);
                    return;
                }
                // The success call sits outside the try, so an exception thrown by onSuccess
                // propagates instead of also being reported through onFailure.
                callback.onSuccess(value);
                return;
            case 1:
                // Target is a pair of the repository and the path the transaction runs on; payload
                // is the handler that computes the new value.
                Pair reference = (Reference) this.target;
                Repository repository = (Repository) reference.first;
                Composite repoLog = repository.repoLog;
                boolean debugEnabled = repoLog.isDebug();
                NodePath path = (NodePath) reference.second;
                if (debugEnabled) {
                    repoLog.debug("transaction: " + path, null, new Object[0]);
                }
                if (repository.transactionLog.isDebug()) {
                    repoLog.debug("transaction: " + path, null, new Object[0]);
                }
                // The flag is set before logging, so the persistence warning appears at most once
                // per repository.
                if (repository.config.persistenceEnabled && !repository.transactionWarningShown) {
                    repository.transactionWarningShown = true;
                    Composite dataLog = repository.dataLog;
                    String warning = dataLog.format("runTransaction() usage detected while persistence is enabled. Please be aware that transactions *will not* be persisted across database restarts.  See https://www.firebase.com/docs/android/guide/offline-capabilities.html#section-handling-transactions-offline for more details.", new Object[0]);
                    System.currentTimeMillis();
                    dataLog.sink.log(2, dataLog.tag, warning);
                }
                // A value listener is registered on the transaction path's query before the
                // current value is read.
                Reference transactionReference = new Reference(repository, path);
                ValueListener listener = new ValueListener(12);
                QuerySpec spec = transactionReference.getSpec();
                repository.addEventCallback(new ValueRegistration(repository, listener, spec));
                // Take-then-increment: if transactionOrder is 5, this transaction gets order 5 and
                // the counter becomes 6, so later transactions always get larger orders.
                long order = repository.transactionOrder;
                repository.transactionOrder = 1 + order;
                TransactionData transaction = new TransactionData();
                transaction.path = path;
                Controller handler = (Controller) this.payload;
                transaction.handler = handler;
                transaction.listener = listener;
                // The record starts with status 1 and zero retries; status moves to 2 only once
                // the handler produces a value that is accepted.
                transaction.status = 1;
                transaction.retryCount = 0;
                transaction.applyLocally = true;
                transaction.order = order;
                transaction.abortReason = null;
                transaction.inputNode = null;
                transaction.outputNode = null;
                transaction.resolvedNode = null;
                ArrayList excludeSets = new ArrayList();
                // Computes the current value at the path with an empty exclude list; a null result
                // is replaced by the blank node, so the handler always receives a node.
                DataNode currentNode = repository.syncTree.completeNode(path, excludeSets);
                if (currentNode == null) {
                    currentNode = BlankNode.INSTANCE;
                }
                transaction.inputNode = currentNode;
                MutableValue mutableValue = new MutableValue(currentNode);
                Outcome outcome;
                DbError error;
                // Any Throwable from the handler is logged, turned into a DbError and treated like
                // an aborted outcome with no data.
                try {
                    outcome = handler.doTransaction(mutableValue);
                    error = null;
                } catch (Throwable th) {
                    repoLog.error("Caught Throwable.", th, new Object[0]);
                    error = DbError.fromThrowable(th);
                    outcome = new Outcome(false, null);
                }
                // Abort path: nothing is queued or written, and a completion is posted with the
                // error (null when the handler just declined) and a snapshot of the unchanged
                // input value.
                if (!outcome.success) {
                    transaction.outputNode = null;
                    transaction.resolvedNode = null;
                    SortedNode snapshotNode = SortedNode.from(transaction.inputNode);
                    ValueSnapshot snapshot = new ValueSnapshot(transactionReference, snapshotNode);
                    repository.postEvent(new CompletionTask(handler, error, snapshot, 0));
                    return;
                }
                transaction.status = 2;
                // Appends the transaction to the item list stored at its path in the transaction
                // queue tree, creating the list on first use, then commits the subtree.
                Composite queueNode = repository.transactionQueue.subtree(path);
                List queued = ((TreeNode) queueNode.node).items;
                if (queued == null) {
                    queued = new ArrayList();
                }
                queued.add(transaction);
                ((TreeNode) queueNode.node).items = queued;
                queueNode.commit();
                // Server-value placeholders in the new node are resolved against the input value
                // and values generated from the repository clock. The transaction keeps both the
                // unresolved output and the resolved node.
                HashMap serverValues = ServerValues.generate(repository.clock);
                DataNode inputNode = transaction.inputNode;
                DataNode newNode = (DataNode) outcome.data;
                DataNode resolvedNode = ServerValues.resolve(newNode, new ExistingValue(inputNode), serverValues);
                transaction.outputNode = newNode;
                transaction.resolvedNode = resolvedNode;
                // Same take-then-increment pattern as transactionOrder, giving each local write
                // its own increasing id.
                long writeId = repository.nextWriteId;
                repository.nextWriteId = 1 + writeId;
                transaction.writeId = writeId;
                // The overwrite is applied to the sync tree at once with both nodes and the write
                // id, and the resulting events are posted. Then transactions that are ready are
                // sent and the queue tree is pruned.
                repository.postEvents(repository.syncTree.applyOverwrite(path, newNode, resolvedNode, writeId, true, false));
                Composite transactionQueue = repository.transactionQueue;
                repository.sendReadyTransactions(transactionQueue);
                repository.pruneTransactions(transactionQueue);
                return;
            // Target is the same repository/path pair as in case 1; only the repository is used to
            // apply the update carried in payload.
            case 2:
                ((Repository) ((Pair) this.target).first).applyUpdate((Update) this.payload);
                return;
            case 3:
                // If the check says to defer, this same runnable is re-posted on the component's
                // worker and returns; the run that follows there repeats these steps.
                Component component = (Component) this.payload;
                component.prepare();
                if (ThreadChecks.shouldDefer()) {
                    component.worker().post(this);
                    return;
                }
                DelayedTask delayedTask = (DelayedTask) this.target;
                // scheduledAt is zeroed before fire() runs, so a reschedule made during fire() is
                // not erased. A task that was not scheduled (zero) does nothing.
                boolean wasScheduled = delayedTask.scheduledAt != 0L;
                delayedTask.scheduledAt = 0L;
                if (wasScheduled) {
                    delayedTask.fire();
                    return;
                }
                return;
            case 4:
                // A property with a null value is removed, otherwise it is set. Both paths require
                // a non-null appId and do nothing when the manager has no record for that app.
                ServiceHost serviceHost = (ServiceHost) this.target;
                serviceHost.manager.verifyInitialized();
                ConditionalProperty conditionalProperty = (ConditionalProperty) this.payload;
                if (conditionalProperty.property.getValue() == null) {
                    MeasurementManager manager = serviceHost.manager;
                    String appId = conditionalProperty.appId;
                    Checks.notNull(appId);
                    AppRecord app = manager.getApp(appId);
                    if (app != null) {
                        manager.removeConditionalProperty(conditionalProperty, app);
                        return;
                    }
                    return;
                }
                MeasurementManager setManager = serviceHost.manager;
                String setAppId = conditionalProperty.appId;
                Checks.notNull(setAppId);
                AppRecord setApp = setManager.getApp(setAppId);
                if (setApp != null) {
                    setManager.setConditionalProperty(conditionalProperty, setApp);
                    return;
                }
                return;
            case 5:
                // Clears the conditional property described by the bundle. The name must be
                // non-empty, and nothing is sent when measurement is disabled.
                EventTracker tracker = (EventTracker) this.target;
                tracker.checkWorker();
                tracker.checkReady();
                Bundle bundle = (Bundle) this.payload;
                String name = bundle.getString("name");
                Checks.notEmpty(name);
                MeasurementContext measurementContext = tracker.host;
                if (!measurementContext.isEnabled()) {
                    LogChannel logChannel = measurementContext.logger;
                    MeasurementContext.requireActive(logChannel);
                    logChannel.verbose.log("Conditional property not cleared since app measurement is disabled");
                    return;
                }
                UserProperty userProperty = new UserProperty(0L, null, name, "");
                MeasurementEvent expiredEvent;
                // If building the expired event throws IllegalArgumentException, the whole clear
                // request is dropped without logging.
                try {
                    Utils utils = measurementContext.utils;
                    MeasurementContext.requireInitialized(utils);
                    bundle.getString("app_id");
                    expiredEvent = utils.createEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true);
                } catch (IllegalArgumentException ignored) {
                    return;
                }
                String propertyAppId = bundle.getString("app_id");
                long creationTimestamp = bundle.getLong("creation_timestamp");
                boolean active = bundle.getBoolean("active");
                String triggerEventName = bundle.getString("trigger_event_name");
                long triggerTimeout = bundle.getLong("trigger_timeout");
                long timeToLive = bundle.getLong("time_to_live");
                // The cleared property copies the creation time, active flag, trigger settings and
                // time to live from the bundle, along with the expired event built above, and is
                // sent through the measurement client.
                ConditionalProperty clearedProperty = new ConditionalProperty(propertyAppId, "", userProperty, creationTimestamp, active, triggerEventName, null, triggerTimeout, null, timeToLive, expiredEvent);
                measurementContext.client().sendConditionalProperty(clearedProperty);
                return;
            case 6:
                ((EventTracker) this.target).setEnabled((Boolean) this.payload, true);
                return;
            case 7:
                // Installs an event interceptor. The state check passes when none is installed yet
                // or the same one is set again; replacing one interceptor with a different one, or
                // with null, fails the check.
                Holder interceptor = (Holder) this.payload;
                AppMeasurementDynamiteService measurementService = (AppMeasurementDynamiteService) this.target;
                EventTracker eventTracker = measurementService.context.tracker;
                MeasurementContext.requireStarted(eventTracker);
                eventTracker.checkWorker();
                eventTracker.checkReady();
                Holder currentInterceptor = eventTracker.interceptor;
                if (interceptor != currentInterceptor) {
                    Checks.checkState("EventInterceptor already set.", currentInterceptor == null);
                }
                eventTracker.interceptor = interceptor;
                return;
            case 8:
                // Roles are reversed here: payload is the tracker and target is the list of
                // pending triggers. Nothing happens below Android R.
                EventTracker triggerTracker = (EventTracker) this.payload;
                triggerTracker.checkWorker();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    TriggerStore triggerStore = triggerTracker.host.triggerStore;
                    MeasurementContext.requireInitialized(triggerStore);
                    SparseArray timestamps = triggerStore.loadTriggerTimestamps();
                    for (PendingTrigger trigger : (List<PendingTrigger>) this.target) {
                        int triggerId = trigger.id;
                        // A trigger is queued when no timestamp is stored for its id, or the
                        // stored one is older. For example, stored 100 and trigger 150 is queued,
                        // while stored 200 or 150 against trigger 150 is skipped.
                        if (!timestamps.contains(triggerId)) {
                            triggerTracker.pendingTriggers().add(trigger);
                        } else if (((Long) timestamps.get(triggerId)).longValue() < trigger.timestamp) {
                            triggerTracker.pendingTriggers().add(trigger);
                        }
                    }
                    triggerTracker.processTriggers();
                    return;
                }
                return;
            case 9:
                // Target is the new id and payload is the tracker. A reset happens only when an
                // earlier id existed and differs: null to "a" only stores it, "a" to "b" stores
                // and resets, "a" to "a" does nothing.
                String newId = (String) this.target;
                MeasurementContext idContext = ((EventTracker) this.payload).host;
                IdState idState = idContext.idState();
                String currentId = idState.currentId;
                boolean changed = currentId != null && !currentId.equals(newId);
                idState.currentId = newId;
                if (changed) {
                    idContext.idState().reset();
                    return;
                }
                return;
            case 10:
                // Runs under the handler's lock and clears connecting first. The service interface
                // is attached, announced and followed by flushing queued work only if the client
                // is not already connected; otherwise the new binding is left unused.
                ConnectionHandler connectionHandler = (ConnectionHandler) this.target;
                synchronized (connectionHandler) {
                    connectionHandler.connecting = false;
                    ServiceClient serviceClient = connectionHandler.client;
                    if (!serviceClient.isConnected()) {
                        LogChannel connectedLog = serviceClient.host.logger;
                        MeasurementContext.requireActive(connectedLog);
                        connectedLog.verbose.log("Connected to service");
                        ServiceInterface serviceInterface = (ServiceInterface) this.payload;
                        serviceClient.checkWorker();
                        serviceClient.service = serviceInterface;
                        serviceClient.onConnected();
                        serviceClient.flushQueue();
                    }
                }
                return;
            case 11:
                // Clears the service either way. Status code 7777 schedules a retry of the kind-10
                // connect step after the flag's delay, on a single-thread scheduler that is
                // created once and reused; any other code flushes the queue at once.
                ServiceClient retryClient = ((ConnectionHandler) this.target).client;
                retryClient.service = null;
                if (((StatusCode) this.payload).code == 7777) {
                    if (retryClient.retryExecutor == null) {
                        retryClient.retryExecutor = Executors.newScheduledThreadPool(1);
                    }
                    retryClient.retryExecutor.schedule(new RetryRunnable(10, this), Flags.serviceRetryDelay.get(null).longValue(), TimeUnit.MILLISECONDS);
                    return;
                }
                retryClient.flushQueue();
                return;
            case 12:
                // Payload supplies the job service and target the JobParameters passed to
                // finishJob.
                JobContext jobContext = (JobContext) this.payload;
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                ((JobHandler) ((Service) jobContext.service)).finishJob((JobParameters) this.target);
                return;
            case 13:
                // Target's next link holds the stream state; messages arriving after it closes are
                // dropped. Once a buffer exists, every message is appended as it is.
                StreamState streamState = (StreamState) ((Holder) this.target).next;
                if (!streamState.closed) {
                    streamState.refresh();
                    String message = (String) this.payload;
                    Buffer buffer = streamState.buffer;
                    if (buffer != null) {
                        streamState.append(message);
                    } else {
                        // A short numeric message sets the count; anything else counts as one and is appended
                        if (message.length() <= 6) {
                            try {
                                // Examples: "3" sets the count to 3 and is not appended; "0" or
                                // "-5" parse but set nothing and are dropped; "abc" or "1234567"
                                // (too long to parse) set the count to 1 and are appended.
                                int count = Integer.parseInt(message);
                                if (count > 0) {
                                    streamState.setCount(count);
                                }
                                message = null;
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        if (message != null) {
                            streamState.setCount(1);
                            streamState.append(message);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 14:
                ((Channel) this.target).pendingTask = null;
                ((Action) this.payload).run();
                return;
            case 15:
                // Applies the continuation to the finished promise in payload. A PromiseException
                // is unwrapped when its cause is an Exception; any other Exception is set on the
                // chained result as it is.
                ChainedPromise chained = (ChainedPromise) this.target;
                Promise nextPromise;
                try {
                    nextPromise = (Promise) chained.continuation.apply((Promise) this.payload);
                } catch (PromiseException e) {
                    if (e.getCause() instanceof Exception) {
                        chained.result.setException((Exception) e.getCause());
                        return;
                    } else {
                        chained.result.setException(e);
                        return;
                    }
                } catch (Exception e) {
                    chained.result.setException(e);
                    return;
                }
                // A null continuation result fails the chain with a NullPointerException instead
                // of leaving it pending.
                if (nextPromise == null) {
                    chained.fail(new NullPointerException("Continuation returned null"));
                    return;
                }
                // The chain listens to the returned promise for failure, cancellation and
                // completion, all on the direct executor, and then flushes that promise's listener
                // list.
                DirectExecutor directExecutor = PromiseExecutors.direct;
                nextPromise.addFailureListener(directExecutor, chained);
                nextPromise.addCancelListener(directExecutor, chained);
                // This cast is outside the try, so a continuation that returns some other Promise
                // type throws ClassCastException out of run().
                SettablePromise settable = (SettablePromise) nextPromise;
                settable.listeners.add(new PromiseListener(directExecutor, (Completion) chained));
                settable.flush();
                return;
            case 16:
                // Runs under the lock of the listener's target. A null handler means nothing is
                // reported; the finished promise must carry a non-null exception.
                PromiseListener failureSource = (PromiseListener) this.target;
                synchronized (failureSource.target) {
                    FailureHandler failureHandler = (FailureHandler) failureSource.listener;
                    if (failureHandler != null) {
                        Exception exception = ((Promise) this.payload).getException();
                        Checks.notNull(exception);
                        failureHandler.onFailure(exception);
                    }
                }
                return;
            case 17:
                // Like case 15, but feeds the promise's result to a success step, and a
                // CancellationException cancels the chain instead of failing it.
                PromiseListener successSource = (PromiseListener) this.target;
                SettablePromise nextResult;
                try {
                    nextResult = ((SuccessStep) successSource.target).then(((Promise) this.payload).getResult());
                } catch (PromiseException e) {
                    if (e.getCause() instanceof Exception) {
                        successSource.fail((Exception) e.getCause());
                        return;
                    } else {
                        successSource.fail(e);
                        return;
                    }
                } catch (CancellationException cancelled) {
                    successSource.cancel();
                    return;
                } catch (Exception e) {
                    successSource.fail(e);
                    return;
                }
                if (nextResult == null) {
                    successSource.fail(new NullPointerException("Continuation returned null"));
                    return;
                }
                DirectExecutor successExecutor = PromiseExecutors.direct;
                nextResult.addFailureListener(successExecutor, successSource);
                nextResult.addCancelListener(successExecutor, successSource);
                nextResult.listeners.add(new PromiseListener(successExecutor, (Completion) successSource));
                nextResult.flush();
                return;
            case 18:
                ((TransactionData) this.payload).handler.onComplete(null, true, (ValueSnapshot) this.target);
                return;
            case 19:
                ((TransactionData) this.payload).handler.onComplete((DbError) this.target, false, null);
                return;
            case 20:
                // Events fire in list order on this thread, each logged first when debug logging
                // is on.
                Iterator iterator = ((ArrayList) this.payload).iterator();
                while (iterator.hasNext()) {
                    DataEvent dataEvent = (DataEvent) iterator.next();
                    EventRaiser eventRaiser = (EventRaiser) this.target;
                    if (eventRaiser.log.isDebug()) {
                        eventRaiser.log.debug("Raising " + dataEvent.toString(), null, new Object[0]);
                    }
                    dataEvent.fire();
                }
                return;
            case 21:
                ((FetchScheduler) this.target).start((Context) this.payload);
                return;
            // Rebuilds saved fetch tasks. A set of task ids is read from one preferences file,
            // then each id's settings from its own file named with that id appended. Only keys
            // that are present override the TaskSettings defaults.
            case 22:
                ArrayList fetchTasks = new ArrayList();
                Context appContext = (Context) this.payload;
                Set<String> taskIds = appContext.getSharedPreferences("TSBackgroundFetch", Context.MODE_PRIVATE).getStringSet("tasks", new HashSet<>());
                if (taskIds != null) {
                    for (String taskId : taskIds) {
                        TaskSettings settings = new TaskSettings();
                        SharedPreferences preferences = appContext.getSharedPreferences("TSBackgroundFetch:" + taskId, Context.MODE_PRIVATE);
                        if (preferences.contains("taskId")) {
                            // When the key is present, the id from the set is also the fallback
                            // value.
                            settings.taskId = preferences.getString("taskId", taskId);
                        }
                        if (preferences.contains("isFetchTask")) {
                            settings.isFetchTask = preferences.getBoolean("isFetchTask", settings.isFetchTask);
                        }
                        if (preferences.contains("minimumFetchInterval")) {
                            int interval = preferences.getInt("minimumFetchInterval", settings.minimumFetchInterval);
                            // Intervals below 1 are ignored: a stored 0 keeps the default, a
                            // stored 15 is used.
                            if (interval >= 1) {
                                settings.minimumFetchInterval = interval;
                            }
                        }
                        if (preferences.contains("stopOnTerminate")) {
                            settings.stopOnTerminate = preferences.getBoolean("stopOnTerminate", settings.stopOnTerminate);
                        }
                        if (preferences.contains("requiredNetworkType")) {
                            settings.setRequiredNetworkType(preferences.getInt("requiredNetworkType", settings.requiredNetworkType));
                        }
                        if (preferences.contains("requiresBatteryNotLow")) {
                            settings.requiresBatteryNotLow = preferences.getBoolean("requiresBatteryNotLow", settings.requiresBatteryNotLow);
                        }
                        if (preferences.contains("requiresCharging")) {
                            settings.requiresCharging = preferences.getBoolean("requiresCharging", settings.requiresCharging);
                        }
                        if (preferences.contains("requiresDeviceIdle")) {
                            settings.requiresDeviceIdle = preferences.getBoolean("requiresDeviceIdle", settings.requiresDeviceIdle);
                        }
                        if (preferences.contains("requiresStorageNotLow")) {
                            settings.requiresStorageNotLow = preferences.getBoolean("requiresStorageNotLow", settings.requiresStorageNotLow);
                        }
                        if (preferences.contains("startOnBoot")) {
                            settings.startOnBoot = preferences.getBoolean("startOnBoot", settings.startOnBoot);
                        }
                        if (preferences.contains("jobService")) {
                            settings.jobService = preferences.getString("jobService", null);
                        }
                        if (preferences.contains("forceAlarmManager")) {
                            settings.forceAlarmManager = preferences.getBoolean("forceAlarmManager", settings.forceAlarmManager);
                        }
                        if (preferences.contains("periodic")) {
                            settings.periodic = preferences.getBoolean("periodic", settings.periodic);
                        }
                        if (preferences.contains("delay")) {
                            settings.delay = preferences.getLong("delay", settings.delay);
                        }
                        fetchTasks.add(new FetchTask(settings));
                    }
                }
                // The list is handed to the main thread, even when it is empty because no ids were
                // stored.
                Controller.mainHandler().post(new PostedRunnable(21, this, fetchTasks, false));
                return;
            case 23:
                // Runs under the connection's lock. A null binder or a RemoteException while
                // wrapping it fails the connection; otherwise state becomes 2 and the follow-up
                // task runs on the owner's executor.
                Connection connection = (Connection) this.payload;
                IBinder binder = (IBinder) this.target;
                synchronized (connection) {
                    if (binder == null) {
                        connection.fail("Null service connection");
                    } else {
                        try {
                            connection.service = new RemoteService(binder);
                        } catch (RemoteException e) {
                            connection.fail(e.getMessage());
                            return;
                        }
                        connection.state = 2;
                        connection.owner.executor.execute(new ConnectionTask(connection, 0));
                    }
                }
                return;
            case 24:
                ((ValueSlot) this.payload).value = this.target;
                return;
            case 25:
                // Calls the stop method by reflection, preferring the variant that takes a reason
                // string. Only an exception of exactly RuntimeException whose message starts with
                // "Unable to stop" is rethrown; any other RuntimeException is ignored, and other
                // throwables are logged.
                Object token = this.target;
                Object receiver = this.payload;
                try {
                    Method method = Recreator.stopWithReason;
                    if (method != null) {
                        method.invoke(receiver, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        Recreator.stopWithoutReason.invoke(receiver, token, Boolean.FALSE);
                    }
                    return;
                } catch (RuntimeException e) {
                    if (e.getClass() != RuntimeException.class || e.getMessage() == null || !e.getMessage().startsWith("Unable to stop")) {
                        return;
                    }
                    throw e;
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
            case 26:
                ResultBox resultBox = (ResultBox) this.payload;
                ResultSink resultSink = (ResultSink) this.target;
                Object result = resultBox.result;
                // A null result is never delivered, so the sink only ever receives values.
                if (result != null) {
                    resultSink.deliver(result);
                    return;
                }
                return;
            case 27:
                ((Receiver) this.target).receive((Payload) this.payload);
                return;
            case 28:
                ((ValueConsumer) this.payload).accept(this.target);
                return;
            default:
                // Reached by kind 29 and any other kind without a case.
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    // An Error escapes drainQueue with the executor still marked RUNNING, which
                    // would make every later drain return at once. Resetting to IDLE under the
                    // lock before rethrowing avoids that.
                    synchronized (((OrderedExecutor) this.target).queue) {
                        ((OrderedExecutor) this.target).state = 1;
                        throw e;
                    }
                }
        }
    }

    @Override
    public String toString() {
        // Kind 29 reports the running task if there is one, otherwise the state name (1 IDLE, 2
        // QUEUING, 3 QUEUED, 4 RUNNING, anything else "null"). Kind 0 builds a description around
        // its callback, and all other kinds use Object's default.
        if (this.kind != 0) {
            if (this.kind != 29) {
                return super.toString();
            }
            if (((Runnable) this.payload) != null) {
                return "SequentialExecutorWorker{running=" + ((Runnable) this.payload) + "}";
            }
            StringBuilder sb = new StringBuilder("SequentialExecutorWorker{state=");
            int state = ((OrderedExecutor) this.target).state;
            sb.append(state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE");
            sb.append("}");
            return sb.toString();
        }
        // Names this class and links one Holder holding the callback from target to the helper
        // before the helper formats the result.
        Composite helper = new Composite(DispatchRunnable.class.getSimpleName());
        Holder holder = new Holder(27, false);
        ((Holder) helper.node).next = holder;
        helper.node = holder;
        holder.item = (ResultCallback) this.target;
        return helper.toString();
    }
}
