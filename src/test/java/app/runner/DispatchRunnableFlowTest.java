/*
 * Checks DispatchRunnable kinds that hand results across futures, promises, streams, IPC
 * connections, channels and an ordered executor. Most tests push outcomes into got and assert on
 * their order. Kind 25 reaches the public stop method by reflection. Asynchronous paths are
 * drained explicitly, by shutting down executors and idling the main looper, before the assertions
 * run.
 */
package app.runner;

import static org.junit.Assert.*;

import android.os.*;
import channel.*;
import compat.*;
import connection.Connection;
import executor.OrderedExecutor;
import futures.Completer;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import pending.ResultBox;
import promise.*;
import shared.Holder;
import stream.StreamState;
import transport.Channel;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableFlowTest {
    private final List<Object> got = new ArrayList<>();

    private void run(int kind, Object payload, Object target) {
        new DispatchRunnable(kind, payload, target).run();
    }

    /**
     * Invoked reflectively through Recreator.stopWithReason; requireNonNull makes a null token
     * throw, which kind 25 turns into a log entry instead of a recorded call.
     */
    public void stop(Object token, boolean save, String reason) {
        Objects.requireNonNull(token);
        got.add(token + " " + save + " " + reason);
    }

    @Test
    public void futureCallback() {
        ResultCallback cb = new ResultCallback() {
            public void onSuccess(Object v) { got.add(v); }
            public void onFailure(Throwable t) { got.add(t); }
            public String toString() { return "cb"; }
        };
        SourceFuture ok = new SourceFuture(), bad = new SourceFuture(), gone = new SourceFuture();
        IOException e = new IOException();
        new Completer(ok).set("v");
        new Completer(bad).setException(e);
        gone.cancel(true);
        // Kind 0 reads the settled future and calls onSuccess with the value, onFailure with the
        // exception, or onFailure with a CancellationException for the cancelled future.
        for (SourceFuture f : Arrays.asList(ok, bad, gone)) run(0, f, cb);
        assertEquals(Arrays.asList("v", e, CancellationException.class), Arrays.asList(got.get(0), got.get(1), got.get(2).getClass()));
        assertEquals("DispatchRunnable{cb}", new DispatchRunnable(0, ok, cb).toString());
    }

    private static SettablePromise done(Object v) {
        SettablePromise p = new SettablePromise();
        p.setResult(v);
        return p;
    }

    @Test
    public void promiseChaining() {
        ChainedPromise c = new ChainedPromise(p -> done(p.getResult()));
        // The continuation returns a new promise, and its result "x" is passed through to
        // c.result.
        new DispatchRunnable(c, done("x")).run();
        assertEquals("x", c.result.getResult());
        SettablePromise bad = new SettablePromise(), next = new SettablePromise();
        IOException e = new IOException();
        bad.setException(e);
        ChainedPromise unwrap = new ChainedPromise(p -> p.getResult()), none = new ChainedPromise(p -> null), later = new ChainedPromise(p -> next);
        // Against a failed source, unwrap rethrows the source exception, none returns null, and
        // later returns a promise that stays pending until next fails below.
        for (ChainedPromise c2 : Arrays.asList(unwrap, none, later)) new DispatchRunnable(c2, bad).run();
        next.setException(e);
        assertSame(e, unwrap.result.getException());
        assertSame(e, later.result.getException());
        assertEquals("Continuation returned null", none.result.getException().getMessage());
        PromiseListener step = new PromiseListener(PromiseExecutors.direct, v -> v == null ? null : done(v + "!"));
        SettablePromise src = new SettablePromise();
        src.listeners.add(step);
        // Settling src runs the registered step on the direct executor, turning "a" into "a!".
        src.setResult("a");
        assertEquals("a!", step.result.getResult());
        step = new PromiseListener(PromiseExecutors.direct, v -> { throw new CancellationException(); });
        // The byte argument picks the constructor that runs a PromiseListener; a
        // CancellationException from its continuation leaves the result cancelled, so getResult
        // throws it.
        new DispatchRunnable(step, done(1), (byte) 0).run();
        assertThrows(CancellationException.class, step.result::getResult);
    }

    @Test
    public void streamMessage() {
        Holder h = new Holder(0, false);
        StreamState s = new StreamState();
        h.next = s;
        // Kind 13 parses "42" into the count and ignores the negative "-3"; the later strings
        // "1234567" and "abc" are kept as messages, while the count ends at 1.
        run(13, "42", h);
        run(13, "-3", h);
        assertEquals("42[]", s.count + "" + s.messages);
        run(13, "1234567", h);
        run(13, "abc", h);
        assertEquals("1[1234567, abc]", s.count + "" + s.messages);
    }

    @Test
    public void ipcBind() throws Exception {
        ScheduledExecutorService ex = Executors.newSingleThreadScheduledExecutor();
        Connection c = new Connection(new Connection.Owner(ex)), nil = new Connection(c.owner), bad = new Connection(c.owner);
        c.pending.add(Message.obtain(null, 7));
        // Kind 23 with a live binder flushes the queued message with what 7 and moves the
        // connection to state 2. A null binder records "Null service connection", and a plain
        // Binder leaves state 3.
        run(23, c, new Messenger(new Handler(Looper.getMainLooper(), m -> got.add(m.what))).getBinder());
        run(23, nil, null);
        run(23, bad, new Binder());
        // Connection work runs on ex, so the executor is drained before the main looper delivers
        // the message.
        ex.shutdown();
        ex.awaitTermination(5, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[7] 2 Null service connection 3", got + " " + c.state + " " + nil.failure + " " + bad.state);
    }

    @Test
    public void channelRecreateAndHandOffs() throws Exception {
        Channel ch = new Channel();
        ch.pendingTask = () -> { };
        // Kind 14 clears pendingTask before running the action, so the action records true.
        run(14, (actions.Action) () -> got.add(ch.pendingTask == null), ch);
        ValueSlot slot = new ValueSlot();
        run(24, slot, "v");
        ResultBox box = new ResultBox();
        sink.ResultSink rs = got::add;
        // With no result yet, the first run delivers nothing; after result is set, the second run
        // passes "r" to the sink.
        run(26, box, rs);
        box.result = "r";
        run(26, box, rs);
        Payload p = new Payload() { };
        run(27, p, (Receiver) got::add);
        run(28, (callbacks.ValueConsumer) got::add, "c");
        Recreator.stopWithReason = getClass().getMethod("stop", Object.class, boolean.class, String.class);
        // The non-null token reaches stop with save false and the recreation reason. The null
        // token makes the reflected call fail, which leaves exactly one log line under
        // ActivityRecreator.
        run(25, this, "tok");
        run(25, this, null);
        got.add(slot.value);
        assertEquals(Arrays.asList(true, "r", p, "c", "tok false AppCompat recreation", "v"), got);
        assertEquals(1, ShadowLog.getLogsForTag("ActivityRecreator").size());
    }

    @Test
    public void orderedWorker() {
        List<Runnable> w = new ArrayList<>();
        OrderedExecutor ex = new OrderedExecutor(w::add);
        // Four submissions queue a single worker, and the first task, running inside it, sees the
        // worker describe itself as running.
        ex.execute(() -> got.add(w.get(0).toString().contains("{running=")));
        ex.execute(() -> { throw new IllegalStateException(); });
        // The throwing task does not stop later ones. The worker clears the interrupt flag before
        // each task, so the third and fourth tasks both see false, and the flag is restored on the
        // thread after the worker returns.
        ex.execute(() -> { got.add(Thread.interrupted()); Thread.currentThread().interrupt(); });
        ex.execute(() -> got.add(Thread.interrupted()));
        assertEquals("1 SequentialExecutorWorker{state=QUEUED}", w.size() + " " + w.get(0));
        w.get(0).run();
        assertTrue(Thread.interrupted());
        assertEquals("[true, false, false] 1 1", got + " " + ex.state + " " + ex.runCount);
        ex.execute(() -> { throw new AssertionError(); });
        ex.execute(() -> got.add("late"));
        // Kind 40 does nothing in state 4. In state 3 it runs the queue, the AssertionError
        // escapes, and the "late" task stays queued with the state back at 1.
        ex.state = 4;
        run(40, null, ex);
        ex.state = 3;
        assertThrows(AssertionError.class, () -> run(40, null, ex));
        assertEquals("1 1", ex.state + " " + ex.queue.size());
    }
}
