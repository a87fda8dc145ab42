/*
 * Exercises measurement-related DispatchRunnable kinds against a MeasurementContext prepared
 * before each test and a service object that collects what it is sent. Work that must run on the
 * context's worker is posted with onWorker, which blocks on the returned future, so failures come
 * back as an ExecutionException. failsOnWorker expects that wrapper around an
 * IllegalStateException. Tests then read the service, the context's stores, and Robolectric's log
 * and looper to see what each kind did.
 */
package app.runner;

import static org.junit.Assert.*;

import android.app.job.*;
import android.content.Context;
import android.os.*;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import fetch.*;
import java.util.List;
import java.util.Set;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import jobs.JobContext;
import measure.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import shared.Holder;
import status.StatusCode;
import stubs.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableMeasurementTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final MeasurementServiceStub service = new MeasurementServiceStub();
    private MeasurementContext ctx;

    @Before
    public void setUp() {
        ctx = new MeasurementContext(app);
        ctx.prepare();
    }

    private void onWorker(Runnable job) throws Exception {
        // Blocking on get makes the job's effects visible to the test thread and rethrows any
        // failure wrapped in ExecutionException.
        ctx.worker().post(job).get();
    }

    private void failsOnWorker(Runnable job) {
        ExecutionException e = assertThrows(ExecutionException.class, () -> onWorker(job));
        assertTrue(e.getCause() instanceof IllegalStateException);
    }

    private static ConditionalProperty prop(String appId, Object value) {
        // Every property built here is named "p", so the tests key on that name and vary only the
        // app id and value.
        return new ConditionalProperty(appId, "", new UserProperty(0, value, "p", ""), 0, false, null, null, 0, null, 0, null);
    }

    @Test
    public void delayedTask() throws Exception {
        AtomicInteger fired = new AtomicInteger();
        DelayedTask task = new DelayedTask(fired::incrementAndGet);
        task.scheduledAt = 123;
        DispatchRunnable job = new DispatchRunnable(task, ctx);
        job.run();
        // The empty job posted here lets any queued worker work finish, after which the task has
        // fired once and scheduledAt reads 0.
        onWorker(() -> { });
        assertEquals("1 0", fired.get() + " " + task.scheduledAt);
        // With scheduledAt now 0, a second run does not fire the task again.
        onWorker(job);
        assertEquals(1, fired.get());
    }

    @Test
    public void storeConditionalProperty() {
        ServiceHost host = new ServiceHost(new MeasurementManager());
        host.manager.prepare();
        AppRecord a = new AppRecord("a");
        host.manager.apps.put("a", a);
        ConditionalProperty set = prop("a", "x");
        new DispatchRunnable(host, set).run();
        // An unknown app id is ignored, while a null value for a known app removes the stored
        // property named "p".
        new DispatchRunnable(host, prop("z", null)).run();
        assertSame(set, a.conditionalProperties.get("p"));
        new DispatchRunnable(host, prop("a", null)).run();
        assertTrue(a.conditionalProperties.isEmpty());
    }

    @Test
    public void clearConditionalProperty() throws Exception {
        ctx.client().service = service;
        Bundle b = new Bundle();
        b.putString("name", "p");
        b.putString("app_id", "a");
        b.putLong("creation_timestamp", 100);
        b.putBoolean("active", true);
        b.putString("trigger_event_name", "t");
        b.putLong("trigger_timeout", 5);
        b.putLong("time_to_live", 60);
        // The bundle keys become a property with a null value, and that property is sent to the
        // service.
        onWorker(new DispatchRunnable(ctx.tracker, b));
        ConditionalProperty sent = (ConditionalProperty) service.received.get(0);
        assertEquals("a p null 100 true t 5 60", sent.appId + " " + sent.property.name + " " + sent.property.getValue() + " "
                + sent.creationTimestamp + " " + sent.active + " " + sent.triggerEventName + " " + sent.triggerTimeout + " " + sent.timeToLive);
        // The expired event name "_bad", and later a disabled context, each stop the clear, so
        // only the first property reaches the service and a "not cleared" message is logged.
        b.putString("expired_event_name", "_bad");
        onWorker(new DispatchRunnable(ctx.tracker, b));
        ctx.enabled = false;
        onWorker(new DispatchRunnable(ctx.tracker, b));
        assertEquals(1, service.received.size());
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith("Conditional property not cleared")));
    }

    @Test
    public void eventInterceptor() throws Exception {
        AppMeasurementDynamiteService s = new AppMeasurementDynamiteService(ctx);
        Holder h = new Holder(0, false);
        onWorker(new DispatchRunnable(s, h));
        // Registering the same holder again is accepted, but a different holder or null fails on
        // the worker with IllegalStateException, and the first holder stays installed.
        onWorker(new DispatchRunnable(s, h));
        failsOnWorker(new DispatchRunnable(s, new Holder(0, false)));
        failsOnWorker(new DispatchRunnable(s, (Holder) null));
        assertSame(h, ctx.tracker.interceptor);
    }

    @Test
    public void enabledAndId() throws Exception {
        onWorker(new DispatchRunnable(ctx.tracker, Boolean.FALSE));
        // The disabled flag persists: a freshly built context over the same app reads it as
        // disabled.
        assertFalse(new MeasurementContext(app).isEnabled());
        IdState ids = ctx.idState();
        String first = ids.instanceId;
        // Kind 9 keeps the instance id for "a" but produces a new one for "b" and another for
        // null.
        new DispatchRunnable(9, ctx.tracker, "a").run();
        assertEquals(first, ids.instanceId);
        new DispatchRunnable(9, ctx.tracker, "b").run();
        String second = ids.instanceId;
        assertNotEquals(first, second);
        new DispatchRunnable(9, ctx.tracker, null).run();
        assertNotEquals(second, ids.instanceId);
    }

    @Test
    public void triggerTimestamps() throws Exception {
        ctx.client().service = service;
        ctx.triggerStore.save(1, 100);
        ctx.triggerStore.save(2, 200);
        // Stored timestamps are 1→100 and 2→200. On API 30, trigger 1 (150) differs and is sent,
        // trigger 2 (200) matches and is skipped, and trigger 3 has no stored entry and is sent.
        // On API 29 nothing is sent.
        List<PendingTrigger> triggers = List.of(new PendingTrigger(1, 150), new PendingTrigger(2, 200), new PendingTrigger(3, 10));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        onWorker(new DispatchRunnable(8, ctx.tracker, triggers));
        assertTrue(service.received.isEmpty());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        onWorker(new DispatchRunnable(8, ctx.tracker, triggers));
        assertEquals(List.of(triggers.get(0), triggers.get(2)), service.received);
    }

    @Test
    public void serviceConnected() throws Exception {
        ServiceClient c = ctx.client();
        ConditionalProperty p = prop("a", "x");
        // With no service connected the property is queued; kind 10 then connects, sends it and
        // clears connecting.
        onWorker(() -> c.sendConditionalProperty(p));
        onWorker(new DispatchRunnable(10, service, c.handler));
        assertFalse(c.handler.connecting);
        assertEquals(List.of(p), service.received);
        c.handler.connecting = true;
        // A second connection while connecting only clears the flag and keeps the first service.
        onWorker(new DispatchRunnable(10, new MeasurementServiceStub(), c.handler));
        assertFalse(c.handler.connecting);
        assertSame(service, c.service);
    }

    @Test
    public void serviceLost() {
        ServiceClient c = ctx.client();
        c.service = service;
        ScheduledThreadPoolExecutor retries = new ScheduledThreadPoolExecutor(1);
        c.retryExecutor = retries;
        c.queue.add(s -> fail());
        // Status 7777 drops the service and schedules one retry about serviceRetryDelay away while
        // keeping queued work; running that retry starts connecting again.
        new DispatchRunnable(c.handler, new StatusCode(7777)).run();
        assertNull(c.service);
        ScheduledFuture<?> retry = (ScheduledFuture<?>) retries.getQueue().peek();
        assertTrue(retry.getDelay(TimeUnit.MILLISECONDS) > Flags.serviceRetryDelay.value - 100 && retries.getQueue().size() == 1 && c.queue.size() == 1);
        ((Runnable) retry).run();
        assertTrue(c.handler.connecting);
        // Status 8 empties the queue without invoking its entries, which would otherwise call
        // fail().
        new DispatchRunnable(c.handler, new StatusCode(8)).run();
        assertTrue(c.queue.isEmpty());
        retries.shutdownNow();
    }

    @Test
    public void jobFinish() {
        JobServiceStub job = new JobServiceStub();
        JobParameters params = JobParameters.CREATOR.createFromParcel(Parcel.obtain());
        // Kind 12 reports the job finished with the same parameters.
        new DispatchRunnable(12, new JobContext(job), params).run();
        assertEquals(List.of(params), job.finished);
    }

    @Test
    public void backgroundFetch() {
        // Both stored tasks ask for a minimum interval of 0.
        app.getSharedPreferences("TSBackgroundFetch", 0).edit().putStringSet("tasks", Set.of("a", "b")).commit();
        for (String id : List.of("a", "b")) app.getSharedPreferences("TSBackgroundFetch:" + id, 0).edit().putInt("minimumFetchInterval", 0)
                .putBoolean("periodic", true).putLong("delay", 500).commit();
        FetchScheduler scheduler = new FetchScheduler();
        // Dispatching twice still leaves two tasks, and the interval of 0 is raised to 15,
        // matching the 15-minute periodic job.
        for (int i = 0; i < 2; i++) new DispatchRunnable(22, app, scheduler).run();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TaskSettings t = scheduler.tasks.get(0).settings;
        assertEquals("2 15 true 500", scheduler.tasks.size() + " " + t.minimumFetchInterval + " " + t.periodic + " " + t.delay);
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(TimeUnit.MINUTES.toMillis(15), job.getIntervalMillis());
    }
}
