/*
 * Runs TaskRunnable with different kind numbers against processors, audio, a decoder, a network
 * monitor and locks under Robolectric, then checks the state each kind changes. run builds one
 * task and runs it on the test thread. Its effects show at once, except work posted to the main
 * looper, which the tests drain by idling the looper. glReady marks a renderer initialized and
 * sets its GL thread to the current thread. The network helpers set the active network, then run
 * the receiver kind to read back the type.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.*;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.view.Surface;
import audio.AudioServices;
import camera.SurfaceRequest;
import decoding.Decoder;
import dualprocessing.*;
import java.util.*;
import java.util.concurrent.atomic.*;
import locks.LockManager;
import media.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import outputs.OutputCallback;
import processing.*;
import receivers.BroadcastReceiverWrapper;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableDeviceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Handler main = new Handler(Looper.getMainLooper());
    final SurfaceProcessor proc = new SurfaceProcessor(new GlRenderer(), main);
    final DualSurfaceProcessor dual = new DualSurfaceProcessor(new DualGlRenderer(), main);
    final SurfaceOutput out = new SurfaceOutput(new Surface(new SurfaceTexture(0)), new Rect(), null, null);

    static void run(int kind, Object a, Object b) {
        new TaskRunnable(kind, a, b).run();
    }

    void glReady(GlRenderer r) {
        r.initialized.set(true);
        r.glThread = Thread.currentThread();
    }

    @Test
    public void snapshotQueued() {
        PendingSnapshot s = new PendingSnapshot();
        // Kind 9 only queues the snapshot on the processor.
        run(9, proc, s);
        assertTrue(proc.pendingSnapshots.contains(s));
    }

    @Test
    public void outputRegisteredThenClosed() {
        // Kind 10 adds the output surface to both the renderer list and the processor map.
        run(10, proc, out);
        assertEquals(List.of(out.surface), proc.renderer.outputSurfaces);
        assertSame(out.surface, proc.outputSurfaces.get(out));
        // Kind 12, given the output and a reference to its callback, removes it from both again.
        run(12, out, new AtomicReference<>(out.callback));
        assertTrue(proc.outputSurfaces.isEmpty() && proc.renderer.outputSurfaces.isEmpty());
    }

    @Test
    public void inputSurface() {
        glReady(proc.renderer);
        SurfaceRequest req = new SurfaceRequest(new Size(64, 48), true);
        // Kind 11 answers the request with a surface, counts one input and installs the result and
        // info listeners.
        run(11, proc, req);
        assertEquals(1, proc.inputSurfaceCount);
        InputSurfaceCallback cb = (InputSurfaceCallback) req.resultListener;
        assertSame(req.surface, cb.surface);
        // Info updates run on the GL executor and end up in inputInfo.
        assertSame(proc.glExecutor, req.infoExecutor);
        req.infoListener.accept("info");
        assertEquals("info", proc.inputInfo);
        // Completing the result callback brings the input count back to 0.
        cb.accept(null);
        assertEquals(0, proc.inputSurfaceCount);
    }

    @Test
    public void inputSurfaceNeedsGlState() {
        // Kind 11 throws when the renderer is uninitialized, and again when it is initialized but
        // has no GL thread set.
        assertThrows(IllegalStateException.class, () -> run(11, proc, new SurfaceRequest(new Size(1, 1), true)));
        proc.renderer.initialized.set(true);
        assertThrows(IllegalStateException.class, () -> run(11, proc, new SurfaceRequest(new Size(1, 1), true)));
    }

    @Test
    public void dualInputAndOutput() {
        glReady(dual.renderer);
        // Kind 13 fills the primary texture for a request flagged true and the secondary texture
        // for false, and each counts as an input.
        run(13, dual, new SurfaceRequest(new Size(8, 8), true));
        assertNotNull(dual.primaryTexture);
        assertNull(dual.secondaryTexture);
        SurfaceRequest second = new SurfaceRequest(new Size(8, 8), false);
        run(13, dual, second);
        assertNotNull(dual.secondaryTexture);
        assertEquals(2, dual.inputSurfaceCount);
        assertSame(second.surface, ((listeners.TextureFrameListener) second.resultListener).surface);
        // Kind 14 registers the output with the dual processor and gives it an OutputCallback of
        // kind 3.
        run(14, dual, out);
        assertEquals(List.of(out.surface), dual.renderer.outputSurfaces);
        assertEquals(3, ((OutputCallback) out.callback).kind);
        assertSame(out.surface, dual.outputSurfaces.get(out));
    }

    @Test
    public void audioManagerThenOpen() throws Exception {
        Condition c = new Condition();
        // Kind 16 stores the app's audio manager in AudioServices and opens c; block(0) returning
        // true shows it is open.
        run(16, app, c);
        assertSame(app.getSystemService(Context.AUDIO_SERVICE), AudioServices.audioManager);
        assertTrue(c.block(0));
    }

    @Test
    public void decoderState() throws Exception {
        List<Object> seen = new ArrayList<>();
        Decoder d = new Decoder(new LooperHandler(main), "A");
        d.listeners.add(seen::add);
        // Kind 18 applies the updater to the state at once. Listeners hear the new state only
        // after the main looper drains.
        run(18, d, (state.StateUpdater) s -> s + "B");
        assertEquals("AB", d.state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("AB"), seen);
        HandlerThread t = new HandlerThread("dead");
        t.start();
        Handler h = new Handler(t.getLooper());
        t.quit();
        t.join();
        Decoder dead = new Decoder(new LooperHandler(h) {
            public boolean post(Runnable r) { seen.add(r); return true; }
        }, "A");
        // The state still becomes C, but seen holds only the earlier AB, so nothing was posted to
        // the handler whose looper has quit.
        run(18, dead, (state.StateUpdater) s -> "C");
        assertEquals("C", dead.state);
        assertEquals(1, seen.size());
    }

    void network(int type, int subtype) {
        // A negative type clears the active network.
        NetworkInfo ni = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
    }

    int type(int type, int subtype, Context context) {
        network(type, subtype);
        // Runnable::run makes the monitor's updates happen on the calling thread.
        NetworkTypeMonitor m = new NetworkTypeMonitor(Runnable::run);
        // Kind 20 delivers a broadcast to the wrapper, after which m holds a freshly computed
        // networkType.
        run(20, new BroadcastReceiverWrapper(2, m), context);
        return m.networkType;
    }

    @Test
    public void receiverRegisteredAndChecksNetwork() {
        NetworkTypeMonitor m = new NetworkTypeMonitor(Runnable::run);
        // Kind 19 registers a receiver on the app whose owner is the monitor.
        run(19, m, app);
        BroadcastReceiverWrapper r = (BroadcastReceiverWrapper) shadowOf(app).getRegisteredReceivers().get(0).broadcastReceiver;
        assertSame(m, r.owner);
        network(ConnectivityManager.TYPE_WIFI, 0);
        // After switching to Wi-Fi, a connectivity broadcast sets the type to 2 once the looper
        // drains.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, m.networkType);
    }

    @Test
    public void networkTypeTable() {
        // Traced results: Wi-Fi gives 2, no network 1, type 0 with subtype 2 gives 3, subtype 20
        // gives 9, subtype 16 gives 6, and type 9 gives 7.
        assertEquals(2, type(ConnectivityManager.TYPE_WIFI, 0, app));
        assertEquals(1, type(-1, 0, app));
        assertEquals(3, type(0, 2, app));
        assertEquals(9, type(0, 20, app));
        assertEquals(7, type(9, 0, app));
        assertEquals(6, type(0, 16, app));
        ContextWrapper noPhone = new ContextWrapper(app) {
            public Object getSystemService(String name) { return "phone".equals(name) ? null : super.getSystemService(name); }
        };
        // With no phone service, subtype 13 gives 5. With the service present it gives 0 until
        // display info is set, and then it gives 5.
        assertEquals(5, type(0, 13, noPhone));
        assertEquals(0, type(0, 13, app));
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(13, 0));
        assertEquals(5, type(0, 13, app));
    }

    void released(int kind, Object lock, boolean held) throws Exception {
        LockManager m = new LockManager();
        // The lock goes into the manager's holder, and the flag tells the task whether it is held.
        m.holder.lock = lock;
        run(kind, m, new AtomicBoolean(held));
    }

    @Test
    public void locksReleasedOnlyWhileHeld() throws Exception {
        PowerManager.WakeLock wake = ((PowerManager) app.getSystemService(Context.POWER_SERVICE)).newWakeLock(1, "t");
        android.net.wifi.WifiManager.WifiLock wifi = ((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).createWifiLock(3, "t");
        wake.acquire();
        wifi.acquire();
        // With the flag false, kinds 21 and 23 leave both locks held.
        released(21, wake, false);
        released(23, wifi, false);
        assertTrue(wake.isHeld() && wifi.isHeld());
        released(21, wake, true);
        released(23, wifi, true);
        // Polls up to 500 times at 10 ms for both locks to drop before the final check.
        for (int i = 0; i < 500 && (wake.isHeld() || wifi.isHeld()); i++) {
            Thread.sleep(10);
        }
        assertFalse(wake.isHeld() || wifi.isHeld());
    }
}
