/*
 * Drives TaskRunnable through each numeric kind, passing a target and an argument, then checks the
 * side effect on the collaborators. Every observation goes into the shared got list, usually in
 * call order. The shared latch, or a second latch, shows whether a kind counts down when it
 * finishes. The dart messenger carries channel traffic: answer registers a per-channel handler
 * that records the outgoing message and replies, so channel-based kinds can be checked
 * synchronously. JUnit builds a fresh instance for each test, so got, latch and dart never carry
 * over between tests.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.ImageWriter;
import android.view.Surface;
import android.widget.FrameLayout;
import androidx.fragment.app.Effect;
import androidx.fragment.app.Operation;
import androidx.lifecycle.ObservableData;
import api.*;
import backends.*;
import checks.ResultRef;
import common.EventBuilder;
import components.BackgroundMessageHandle;
import database.*;
import executors.TaskExecutor;
import futures.*;
import imaging.ImageReleaseListener;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService.BackgroundExecutor;
import livedata.MediatorData;
import maps.TileRequest;
import nodes.DataNode;
import pigeon.*;
import playback.*;
import priority.SendPriority;
import processing.PendingView;
import repo.NodePath;
import reports.ReportUploader;
import runtime.TransportEvent;
import results.ResultProxy;
import store.EventStore;
import stubs.*;
import tasks.ResultCallback;
import tiles.TileProviderController;
import transport.*;
import work.WorkItem;
import work.WorkScheduler;

import java.util.*;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    final List<Object> got = new ArrayList<>();
    final CountDownLatch latch = new CountDownLatch(1);
    final DartMessenger dart = new DartMessenger(ProcessData.INSTANCE);

    static void run(int kind, Object arg1, Object arg2) {
        new TaskRunnable(kind, arg1, arg2).run();
    }

    /**
     * Records every delivery path (value, exception, database result) into got, so one list shows
     * both which path fired and its payload.
     */
    ResultCallback callback() {
        return new ResultCallback() {
            public void setResult(Object result) { got.add(result); }
            public void setException(Exception failure) { got.add(failure); }
            public void deliver(DatabaseResult result) { got.add(result); }
        };
    }

    ResultProxy proxy(ResultProxy delegate) {
        return new ResultProxy(delegate) {
            // Adds "outer" when wrapping another proxy, so a nested pair tells whether a result
            // stopped at the outer override or reached the inner one.
            public void success(Object result) { got.add(delegate == null ? result : "outer"); }
        };
    }

    void answer(String channel, Object reply) {
        // ArrayList.add always returns true, so the handler always yields reply after recording
        // the message.
        dart.handlers.put(channel, m -> got.add(m) ? reply : null);
    }

    static DataNode node(Map<String, Object> values, Object value) {
        return new DataNode() {
            // Children resolve by looking up the path's string form in values, so a node over
            // Map.of("a/b", 1) returns 1 for path a/b and null for any unlisted path.
            public DataNode getChild(NodePath path) { return node(values, values.get(path.toString())); }
            public Object getValue() { return value; }
        };
    }

    /**
     * Kind 0 resets the owner and reports through the callback: a normal reset delivers a null
     * result, a throwing reset delivers the thrown exception, and in both cases the registry ends
     * up empty.
     */
    @Test
    public void ownerReset() {
        AsyncOwner.registry.put("db", 1);
        RuntimeException boom = new RuntimeException();
        run(0, new AsyncOwner(), callback());
        run(0, new AsyncOwner() {
            public void reset() { throw boom; }
        }, callback());
        assertTrue(AsyncOwner.registry.isEmpty());
        assertEquals(Arrays.asList(null, boom), got);
    }

    @Test
    public void reportUpload() {
        // The context asks for DEFAULT priority, yet the assertion below expects the upload at
        // HIGHEST with attempt 1.
        ReportUploader uploader = new ReportUploader(new TransportHolder(new SendContext("cct", SendPriority.DEFAULT)));
        SendRuntime.instance = null;
        // With no runtime installed, kind 1 still counts the latch down, as its final count of 0
        // shows.
        run(1, uploader, latch);
        UploadBackend backend = new UploadBackend();
        BackendRegistry registry = new BackendRegistry();
        registry.backends.put("cct", backend);
        EventStore store = new EventStore();
        TransportEvent event = new EventBuilder().build();
        store.persist(uploader.transport.transportContext, event);
        SendRuntime.instance = new SendRuntime(null, null, null, new WorkScheduler(registry, store) {
            @Override
            public void upload(SendContext context, int attempt) {
                got.add(context.priority);
                got.add(attempt);
                super.upload(context, attempt);
            }
        });
        CountDownLatch second = new CountDownLatch(1);
        run(1, uploader, second);
        // Expected: priority HIGHEST, attempt 1, the persisted event reaching the backend
        // registered under "cct", and both latches released.
        assertEquals(List.of(SendPriority.HIGHEST, 1, List.of(event), 0L, 0L),
                List.of(got.get(0), got.get(1), backend.received, latch.getCount(), second.getCount()));
    }

    @Test
    public void backgroundMessage() {
        answer(BackgroundExecutor.CHANNEL, null);
        FlutterFirebaseMessagingBackgroundService.executor = new BackgroundExecutor(dart);
        // Kind 2 sends the intent extras over the background channel as a map, here {k=v}, and
        // releases the latch.
        run(2, new Intent().putExtra("k", "v"), latch);
        assertEquals(List.of(Map.of("k", "v"), 0L), List.of(got.get(0), latch.getCount()));
    }

    @Test
    public void mediatorAddSource() {
        MediatorData mediator = new MediatorData();
        ObservableData source = new ObservableData();
        // A mediator whose activeCount is 0 only records the source, so the source keeps zero
        // observers and the single entry is both start and end of the list.
        run(3, mediator, source);
        assertEquals(List.of(1, true, 0), List.of(mediator.sources.size, mediator.sources.start == mediator.sources.end, source.observers.size()));
        // Adding the same source twice is rejected, and a null source fails with the message
        // checked next.
        assertThrows(IllegalArgumentException.class, () -> run(3, mediator, source));
        assertEquals("source cannot be null", assertThrows(NullPointerException.class, () -> run(3, mediator, null)).getMessage());
        MediatorData active = new MediatorData();
        // With one active observer, adding the source subscribes at once and copies its current
        // value "v" into the mediator.
        active.activeCount = 1;
        source.setValue("v");
        run(3, active, source);
        assertEquals(List.of(1, "v"), List.of(source.observers.size(), active.value));
    }

    @Test
    public void workItem() {
        run(4, (WorkItem) () -> got.add(1), latch);
        CountDownLatch failed = new CountDownLatch(1);
        RuntimeException boom = new RuntimeException();
        // A throwing item still releases its latch (the summed count below is 0), and the very
        // same exception instance escapes run.
        assertSame(boom, assertThrows(RuntimeException.class, () -> run(4, (WorkItem) () -> { throw boom; }, failed)));
        assertEquals(List.of(1, 0L), List.of(got.get(0), latch.getCount() + failed.getCount()));
    }

    @Test
    public void mapTile() {
        answer("dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile.s", List.of(Map.of("width", 256)));
        TileRequest request = new TileRequest(new TileProviderController(new CallbackApi(dart, ".s"), "o1"), 3);
        // Kind 5 calls the tile callback with the owner id, the reply object and the request's 3.
        // The first element of the channel reply becomes request.tile, and the request's done
        // latch is released.
        run(5, request, new BinaryReply(4, 5));
        List<?> args = (List<?>) got.get(0);
        assertEquals(List.of("o1", 5L, 3L), List.of(args.get(0), ((BinaryReply) args.get(1)).y, args.get(2)));
        assertEquals(List.of(Map.of("width", 256), 0L), List.of(request.tile, request.done.getCount()));
    }

    @Test
    public void futureSettle() throws Exception {
        CompleterFuture first = new CompleterFuture();
        CompleterFuture second = new CompleterFuture();
        // Kind 6 settles first with a null value and cancels second.
        run(6, new Completer(first), second);
        assertNull(first.get());
        assertTrue(second.isCancelled());
    }

    @Test
    public void forwards() {
        Surface surface = new Surface(new SurfaceTexture(0));
        ImageWriter writer = ImageWriter.newInstance(surface, 1);
        DatabaseResult result = new DatabaseResult() { };
        StreamEvent event = new StreamEvent() { };
        Runnable task = () -> { };
        // Kinds 7, 15, 26 and 27, plus the two-argument constructor, each hand their argument to
        // the target, so got fills in this order.
        run(7, (ImageReleaseListener) got::add, writer);
        new TaskRunnable(callback(), result).run();
        // The expected "ok", not "outer", shows the value reaches the inner proxy rather than the
        // outer override.
        run(15, proxy(proxy(null)), "ok");
        run(26, (TaskExecutor) got::add, task);
        run(27, new StreamSession(got::add), event);
        assertEquals(List.of(writer, result, "ok", task, event), got);
        surface.release();
    }

    @Test
    public void fragmentEffectEnd() {
        Operation operation = new Operation();
        Effect effect = new Effect(operation);
        operation.completionListeners.add(() -> got.add(operation));
        // Kind 25 ends the effect: it is removed from the operation's effects, and the operation's
        // completion listeners then run.
        run(25, new FrameLayout(RuntimeEnvironment.getApplication()), effect);
        assertEquals(List.of(List.of(), operation), List.of(operation.effects, got.get(0)));
    }

    @Test
    public void playerRefresh() {
        PendingView view = new PendingView();
        PlayerHost host = new PlayerHost() {
            public void refresh() { got.add(this); }
        };
        host.currentView = view;
        // Kind 28 refreshes only when the view is the host's current one; the unrelated
        // PendingView adds nothing, so host appears once.
        run(28, host, new PendingView());
        run(28, host, view);
        assertEquals(List.of(host), got);
    }

    @Test
    public void listenerRemoval() {
        StreamListener first = new StreamListener() { };
        StreamListener second = new StreamListener() { };
        BackgroundMessageHandle handle = new BackgroundMessageHandle();
        handle.listeners.items.addAll(List.of(first, second));
        handle.activeListeners.add(first);
        // Kind 29 drops the listener from both the ordered list and the active set.
        run(29, first, handle);
        assertEquals(List.of(List.of(second), Set.of()), List.of(handle.listeners.items, handle.activeListeners));
    }

    @Test
    public void transactionCall() {
        TransactionData.Holder holder = new TransactionData.Holder(node(Map.of("a/b", 1), null));
        AsyncOwner owner = new AsyncOwner();
        ResultRef ref = new ResultRef();
        TransactionTask task = new TransactionTask(owner, new TransactionHandler(7),
                new TransactionData(holder, new NodePath("/a/b")), latch, ref);
        // Without a messenger the task refuses to run and throws IllegalStateException.
        assertThrows(IllegalStateException.class, task::run);
        owner.messenger = dart;
        answer("dev.flutter.pigeon.firebase_database_platform_interface"
                + ".FirebaseDatabaseFlutterApi.callTransactionHandler", List.of("done"));
        // The root is replaced after the task is built, yet the handler sees 42, so the value is
        // read from the holder when run is called.
        holder.root = node(Map.of("a/b", 42), null);
        task.run();
        // The handler receives id 7 and the value at /a/b; the channel reply's first element fills
        // ref, and the latch is released.
        assertEquals(List.of(List.of(7, 42), "done", 0L), List.of(got.get(0), ref.value, latch.getCount()));
    }
}
