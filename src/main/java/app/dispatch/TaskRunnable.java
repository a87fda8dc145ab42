/*
 * A runnable that carries an integer kind and two untyped arguments, and on run() switches on kind
 * to cast the arguments to the types that branch needs and do one small deferred action. The
 * actions include completing callbacks and latches, adding a source to a mediator, sending a tile
 * request over a message channel, and wiring camera surfaces into single or dual GL processors.
 * Others classify the network type, release wake and Wi-Fi locks on a background thread, and
 * remove stream listeners. Each kind must be paired with arguments of exactly the types its branch
 * casts to, or run() fails with ClassCastException. Kinds 21 and 23 start new instances of kinds
 * 22 and 24, and the second constructor always builds kind 8.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.ImageWriter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.lifecycle.MediatorSource;
import androidx.lifecycle.ObservableData;

import api.CallbackApi;
import api.TransportHolder;

import audio.AudioServices;

import callbacks.DispatchCallback;

import camera.Encoder;
import camera.SurfaceOutputEvent;
import camera.SurfaceRequest;

import checks.Checks;

import collections.EntryMap;
import collections.MapEntry;

import components.BackgroundMessageHandle;
import components.LifecycleObserverWrapper;
import components.MessageReceiverRegistry;
import components.ViewState;

import database.DatabaseResult;

import decoding.Decoder;

import dualprocessing.DualGlRenderer;
import dualprocessing.DualSurfaceProcessor;

import executors.SerialExecutor;
import executors.TaskExecutor;

import functions.EventConsumer;

import futures.Completer;
import futures.CompleterFuture;

import gl.GlChecks;

import imaging.ImageReleaseListener;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import listeners.TextureFrameListener;
import listeners.ValueObserverAdapter;

import livedata.MediatorData;

import locks.LockManager;

import maps.TileRequest;

import media.Condition;
import media.DisplayInfoCallback;
import media.LooperHandler;
import media.NetworkTypeMonitor;
import media.StateChangeTask;

import messaging.PigeonApiCall;

import options.OptionSet;

import outputs.OutputCallback;

import pigeon.BinaryReply;
import pigeon.ProcessData;

import playback.PlayerHost;
import playback.StreamEvent;
import playback.StreamListener;
import playback.StreamSession;

import power.LockHolder;

import priority.SendPriority;

import processing.GlRenderer;
import processing.InputSurfaceCallback;
import processing.PendingSnapshot;
import processing.PendingView;
import processing.SurfaceOutput;
import processing.SurfaceProcessor;

import receivers.BroadcastReceiverWrapper;

import reports.ReportUploader;

import results.ResultProxy;

import state.StateUpdater;

import tasks.ResultCallback;

import tiles.TileProviderController;

import transport.SendContext;
import transport.SendRuntime;

import work.WorkItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 28, negatives included, falls to the
     * default branch, which removes a stream listener.
     */
    public final int kind;
    /**
     * Meaning depends on kind, e.g. the AsyncOwner for kind 0 but the DatabaseResult for kind 8,
     * so both fields are typed Object and cast inside run().
     */
    public final Object arg1;
    public final Object arg2;

    public TaskRunnable(int kind, Object arg1, Object arg2) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AsyncOwner owner = (AsyncOwner) this.arg1;
                ResultCallback callback = (ResultCallback) this.arg2;
                // The callback gets a null result only after reset() returns; an Exception from
                // reset() or setResult() is handed to setException instead.
                try {
                    owner.reset();
                    callback.setResult(null);
                } catch (Exception e) {
                    callback.setException(e);
                }
                break;
            case 1:
                ReportUploader reportUploader = (ReportUploader) arg1;
                // getClass() makes a null uploader fail here with NullPointerException, before any
                // transport is touched.
                reportUploader.getClass();
                // Upload Exceptions are swallowed, and the latch is counted down after the try, so
                // a waiting thread is released whether or not the upload threw an Exception.
                try {
                    TransportHolder transportHolder = reportUploader.transport;
                    // The uploader receives the transport's context with SendPriority.HIGHEST
                    // applied, not the context as stored.
                    SendContext sendContext = transportHolder.transportContext.withPriority(SendPriority.HIGHEST);
                    SendRuntime.getInstance().uploader.upload(sendContext, 1);
                } catch (Exception e) {
                    // ignore
                }
                ((CountDownLatch) arg2).countDown();
                break;
            case 2:
                // The latch is passed through rather than counted down here, so the message
                // handler decides when waiters are released.
                FlutterFirebaseMessagingBackgroundService.executor.handleMessage((Intent) arg1, (CountDownLatch) arg2);
                break;
            case 3:
                // Adds arg2 as a source of the mediator, paired with a fresh observer chain that
                // wraps the mediator.
                MediatorData mediator = (MediatorData) arg1;
                ValueObserverAdapter observer = new ValueObserverAdapter(2, mediator);
                LifecycleObserverWrapper wrapper = new LifecycleObserverWrapper(1, observer);
                mediator.getClass();
                ObservableData source = (ObservableData) arg2;
                // Rejected before the map lookup, so a null source fails with a clear message
                // instead of inside the map.
                if (source == null) {
                    throw new NullPointerException("source cannot be null");
                }
                MediatorSource addedSource = new MediatorSource(source, wrapper);
                EntryMap sources = mediator.sources;
                // An existing entry keeps its stored MediatorSource for the check below; a new
                // source is linked at the tail, so sources stay in insertion order and size grows
                // by exactly one.
                MapEntry existingEntry = sources.get(source);
                Object previousValue = null;
                if (existingEntry != null) {
                    previousValue = existingEntry.value;
                } else {
                    // Append the new source at the end of the linked map
                    MapEntry newEntry = new MapEntry(source, addedSource);
                    sources.size++;
                    MapEntry lastEntry = sources.end;
                    // An empty map has no end entry, so the new entry becomes both start and end.
                    if (lastEntry == null) {
                        sources.start = newEntry;
                        sources.end = newEntry;
                    } else {
                        lastEntry.next = newEntry;
                        newEntry.previous = lastEntry;
                        sources.end = newEntry;
                    }
                }
                MediatorSource existing = (MediatorSource) previousValue;
                // Re-adding a source that is already in the map throws unless the stored
                // MediatorSource holds this very wrapper instance.
                if (!(existing == null || existing.observer == wrapper)) {
                    throw new IllegalArgumentException("This source was already added with the different observer");
                }
                // Only a newly added source is observed, and only while the mediator has at least
                // one active observer; with activeCount at 0 nothing is observed here.
                if (existing == null && mediator.activeCount > 0) {
                    source.observeForever(addedSource);
                }
                break;
            case 4:
                WorkItem task = (WorkItem) this.arg1;
                CountDownLatch countDownLatch = (CountDownLatch) this.arg2;
                // The latch is counted down on both the normal and the throwing path, so a waiter
                // is released either way; the Throwable is then rethrown to whoever called run().
                try {
                    task.run();
                    countDownLatch.countDown();
                } catch (Throwable th) {
                    countDownLatch.countDown();
                    throw th;
                }
                break;
            case 5:
                // Sends a tile request for one overlay over a message channel whose name is the
                // fixed tile method name plus the API's channel suffix.
                TileRequest tileRequest = (TileRequest) arg1;
                TileProviderController tileController = tileRequest.controller;
                CallbackApi callbackApi = tileController.api;
                // The int zoom is widened and boxed, so it goes into the argument list as a Long.
                Long zoom = (long) tileRequest.zoom;
                String tileChannelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile"
                        + callbackApi.channelSuffix;
                PigeonApiCall tileCall = new PigeonApiCall(
                        callbackApi.binaryMessenger,
                        tileChannelName,
                        ProcessData.INSTANCE,
                        null
                );
                // Arguments go in the order overlay id, the arg2 reply object, zoom; Arrays.asList
                // gives a fixed-size list, which is copied into an ArrayList before sending.
                List tileArguments = Arrays.asList(tileController.tileOverlayId, (BinaryReply) arg2, zoom);
                // The reply is handled by a kind-13 DispatchCallback that also holds the request
                // and the channel name.
                tileCall.send(new ArrayList<>(tileArguments), new DispatchCallback(13, tileRequest, tileChannelName));
                break;
            case 6:
                Completer completer = (Completer) arg1;
                // The completer is set to null first, and only then is the future cancelled with
                // interruption allowed.
                completer.set(null);
                ((CompleterFuture) this.arg2).cancel(true);
                break;
            case 7:
                ((ImageReleaseListener) arg1).onImageReleased((ImageWriter) arg2);
                break;
            case 8:
                ((ResultCallback) arg2).deliver((DatabaseResult) arg1);
                break;
            case 9:
                SurfaceProcessor snapshotProcessor = (SurfaceProcessor) arg1;
                snapshotProcessor.pendingSnapshots.add((PendingSnapshot) arg2);
                break;
            case 10:
                SurfaceProcessor outputProcessor = (SurfaceProcessor) arg1;
                // The output's surface callbacks run on the processor's GL executor; the surface
                // is registered with the renderer and stored in outputSurfaces keyed by its
                // output.
                SerialExecutor outputExecutor = outputProcessor.glExecutor;
                SurfaceOutput useCase = (SurfaceOutput) arg2;
                Surface surface = useCase.getSurface(outputExecutor, new OutputCallback(2, outputProcessor, useCase));
                outputProcessor.renderer.registerOutputSurface(surface);
                outputProcessor.outputSurfaces.put(useCase, surface);
                break;
            case 11:
                SurfaceProcessor inputProcessor = (SurfaceProcessor) arg1;
                inputProcessor.inputSurfaceCount++;
                GlRenderer renderer = inputProcessor.renderer;
                // The renderer's initialized flag and GL thread are checked before its texture
                // name is used to build a SurfaceTexture.
                GlChecks.checkInitialized(renderer.initialized, true);
                GlChecks.checkGlThread(renderer.glThread);
                int textureName = renderer.textureName;
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureName);
                SurfaceRequest request = (SurfaceRequest) arg2;
                Size resolution = request.resolution;
                // Buffers are sized to the requested resolution, e.g. a 1920x1080 request gives
                // 1920 by 1080 buffers.
                surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
                Surface inputSurface = new Surface(surfaceTexture);
                DispatchCallback infoCallback = new DispatchCallback(16, inputProcessor, request);
                SerialExecutor inputExecutor = inputProcessor.glExecutor;
                // The info listener and the surface-provided callback both run on the processor's
                // GL executor.
                request.setInfoListener(inputExecutor, infoCallback);
                request.provideSurface(inputSurface, inputExecutor,
                        new InputSurfaceCallback(inputProcessor, request, surfaceTexture, inputSurface));
                // The frame listener is attached only after the surface has been handed to the
                // request; frames are delivered to the processor on its GL handler.
                surfaceTexture.setOnFrameAvailableListener(inputProcessor, inputProcessor.glHandler);
                break;
            case 12:
                SurfaceOutput releasedOutput = (SurfaceOutput) arg1;
                releasedOutput.getClass();
                ((EventConsumer) ((AtomicReference) this.arg2).get()).accept(new SurfaceOutputEvent(releasedOutput));
                break;
            case 13:
                DualSurfaceProcessor dualProcessor = (DualSurfaceProcessor) arg1;
                // Same steps as kind 11, except that the request's primary flag picks which of the
                // renderer's two texture names backs the new surface.
                dualProcessor.inputSurfaceCount++;
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.arg2;
                DualGlRenderer dualRenderer = dualProcessor.renderer;
                GlChecks.checkInitialized(dualRenderer.initialized, true);
                GlChecks.checkGlThread(dualRenderer.glThread);
                boolean primary = surfaceRequest.primary;
                SurfaceTexture dualTexture = new SurfaceTexture(
                        primary ? dualRenderer.primaryTextureName : dualRenderer.secondaryTextureName
                );
                Size size = surfaceRequest.resolution;
                dualTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface dualSurface = new Surface(dualTexture);
                TextureFrameListener textureFrameListener = new TextureFrameListener(dualProcessor, dualTexture, dualSurface);
                surfaceRequest.provideSurface(dualSurface, dualProcessor.glExecutor, textureFrameListener);
                // Only the secondary texture drives frame callbacks
                if (primary) {
                    // Each texture has its own field, so a later request of the same kind replaces
                    // the earlier texture reference.
                    dualProcessor.primaryTexture = dualTexture;
                } else {
                    dualProcessor.secondaryTexture = dualTexture;
                    dualTexture.setOnFrameAvailableListener(dualProcessor, dualProcessor.glHandler);
                }
                break;
            case 14:
                DualSurfaceProcessor dualOutputProcessor = (DualSurfaceProcessor) arg1;
                // Same steps as kind 10 for the dual processor, using an OutputCallback of kind 3.
                SerialExecutor dualOutputExecutor = dualOutputProcessor.glExecutor;
                SurfaceOutput dualUseCase = (SurfaceOutput) arg2;
                Surface dualOutputSurface = dualUseCase.getSurface(dualOutputExecutor,
                        new OutputCallback(3, dualOutputProcessor, dualUseCase));
                dualOutputProcessor.renderer.registerOutputSurface(dualOutputSurface);
                dualOutputProcessor.outputSurfaces.put(dualUseCase, dualOutputSurface);
                break;
            case 15:
                // The value goes to the proxy's delegate, not to the proxy in arg1.
                ResultProxy resultProxy = ((ResultProxy) arg1).delegate;
                resultProxy.success(arg2);
                break;
            case 16:
                // The static audio manager is assigned before the condition opens, so it is set by
                // the time waiters on the condition are released.
                AudioServices.audioManager = (AudioManager) ((Context) this.arg1).getSystemService("audio");
                ((Condition) arg2).open();
                break;
            case 17:
                Set set = new HashSet();
                OptionSet optionSet = (OptionSet) arg1;
                if (optionSet != null) {
                    set.addAll(optionSet.values);
                }
                ((Encoder) this.arg2).config.getClass();
                break;
            case 18:
                Decoder decoder = (Decoder) arg1;
                Object state = decoder.state;
                // The updater derives the new state from the current one, and the decoder stores
                // it right away, before any notification.
                Object newState = ((StateUpdater) arg2).update(state);
                decoder.state = newState;
                StateChangeTask stateChange = new StateChangeTask(decoder, newState, 1);
                LooperHandler looperHandler = decoder.handler;
                // The state-change task is posted only while the handler's looper thread is alive;
                // otherwise the state is still updated but nothing is posted.
                if (looperHandler.handler.getLooper().getThread().isAlive()) {
                    looperHandler.post(stateChange);
                }
                break;
            case 19:
                NetworkTypeMonitor networkMonitor = (NetworkTypeMonitor) arg1;
                // Registers a receiver for connectivity-change broadcasts on the context in arg2;
                // the receiver wraps the monitor with kind 2, whose broadcasts are handled by kind
                // 20.
                networkMonitor.getClass();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                BroadcastReceiverWrapper receiver = new BroadcastReceiverWrapper(2, networkMonitor);
                ((Context) arg2).registerReceiver(receiver, filter);
                break;
            case 20:
                NetworkTypeMonitor monitor = ((BroadcastReceiverWrapper) arg1).owner;
                monitor.getClass();
                Context context = (Context) arg2;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                // Map the active connection to a network type constant, 0 when unknown
                int type = 0;
                if (cm != null) {
                    NetworkInfo activeNetwork = null;
                    // A SecurityException from reading the active network leaves type at 0, and an
                    // absent or disconnected network gives 1.
                    boolean permitted = true;
                    try {
                        activeNetwork = cm.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        permitted = false;
                    }
                    if (permitted) {
                        if (activeNetwork == null || !activeNetwork.isConnected()) {
                            type = 1;
                        } else {
                            int connectionType = activeNetwork.getType();
                            // Wi-Fi gives 2, WiMAX 5, Ethernet 7, and any connection that is none
                            // of the three mobile types gives 8.
                            if (connectionType == ConnectivityManager.TYPE_WIFI) {
                                type = 2;
                            } else if (connectionType == ConnectivityManager.TYPE_WIMAX) {
                                type = 5;
                            } else if (connectionType == ConnectivityManager.TYPE_ETHERNET) {
                                type = 7;
                            } else if (connectionType != ConnectivityManager.TYPE_MOBILE
                                    && connectionType != ConnectivityManager.TYPE_MOBILE_DUN
                                    && connectionType != ConnectivityManager.TYPE_MOBILE_HIPRI) {
                                type = 8;
                            } else {
                                // Mobile connections are split by subtype, e.g. EDGE gives 3, HSPA
                                // gives 4, LTE gives 5, IWLAN gives 2, and NR gives 9 from API Q
                                // up or 0 below; any other subtype gives 6.
                                switch (activeNetwork.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        type = 3;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                        type = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        type = 5;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                                        type = 2;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 9 : 0;
                                        break;
                                    default:
                                        type = 6;
                                        break;
                                }
                            }
                        }
                    }
                }
                // On API S and above a result of 5, from WiMAX or LTE, is not reported here; a
                // display-info callback for the monitor is registered and unregistered on the
                // phone service instead, and only a RuntimeException there reports 5 directly.
                // Every other case reports the type at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && type == 5) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                        tm.getClass();
                        DisplayInfoCallback displayCallback = new DisplayInfoCallback(monitor);
                        tm.registerTelephonyCallback(monitor.executor, displayCallback);
                        tm.unregisterTelephonyCallback(displayCallback);
                    } catch (RuntimeException e) {
                        monitor.updateNetworkType(5);
                    }
                } else {
                    monitor.updateNetworkType(type);
                }
                break;
            case 21:
                LockHolder wakeLockManager = ((LockManager) arg1).holder;
                wakeLockManager.getClass();
                AtomicBoolean held = (AtomicBoolean) arg2;
                // A release thread is started only while the flag says the lock is held; when the
                // flag is false nothing happens.
                if (held.get()) {
                    new Thread(
                            new TaskRunnable(22, wakeLockManager, held),
                            "ExoPlayer:WakeLockManager"
                    ).start();
                }
                break;
            case 22:
                LockHolder releasingWakeLockManager = (LockHolder) arg1;
                AtomicBoolean wakeLockHeld = (AtomicBoolean) arg2;
                // The flag is read again under the holder's monitor, since it can change between
                // scheduling and running this thread; a null lock is skipped.
                synchronized (releasingWakeLockManager) {
                    if (wakeLockHeld.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) releasingWakeLockManager.lock;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                break;
            case 23:
                LockHolder wifiLockManager = ((LockManager) arg1).holder;
                wifiLockManager.getClass();
                AtomicBoolean wifiHeld = (AtomicBoolean) arg2;
                // Same as kind 21, starting a kind-24 thread for the Wi-Fi lock.
                if (wifiHeld.get()) {
                    new Thread(
                            new TaskRunnable(24, wifiLockManager, wifiHeld),
                            "ExoPlayer:WifiLockManager"
                    ).start();
                }
                break;
            case 24:
                LockHolder releasingWifiLockManager = (LockHolder) arg1;
                AtomicBoolean wifiLockHeld = (AtomicBoolean) arg2;
                // Same re-check under the holder's monitor as kind 22, releasing a WifiLock
                // instead of a WakeLock.
                synchronized (releasingWifiLockManager) {
                    if (wifiLockHeld.get()) {
                        WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) releasingWifiLockManager.lock;
                        if (wifiLock != null) {
                            wifiLock.release();
                        }
                    }
                }
                break;
            case 25:
                ViewGroup container = (ViewGroup) arg1;
                // Both arguments are null-checked first; then the container's view transition is
                // ended and the effect's operation is told that this effect has completed.
                Checks.requireNotNull(container, "$container");
                androidx.fragment.app.Effect effect = (androidx.fragment.app.Effect) arg2;
                Checks.requireNotNull(effect, "this$0");
                container.endViewTransition(null);
                androidx.fragment.app.Operation operation = effect.operation;
                operation.completeEffect(effect);
                break;
            case 26:
                ((TaskExecutor) arg1).execute((Runnable) arg2);
                break;
            case 27:
                ((StreamSession) arg1).eventConsumer.accept((StreamEvent) arg2);
                break;
            case 28:
                PlayerHost playerHost = (PlayerHost) arg1;
                ViewState incomingPlayerView = playerHost.currentView;
                // Refreshes only if the pending view in arg2 is still the host's current view,
                // compared by identity, so a request for a replaced view is ignored.
                if (((PendingView) arg2) == incomingPlayerView) {
                    playerHost.refresh();
                }
                break;
            default:
                // Reached for every kind not listed above; the listener is removed from both the
                // registry's listener list and its active set.
                StreamListener streamListener = (StreamListener) arg1;
                streamListener.getClass();
                MessageReceiverRegistry reg = (BackgroundMessageHandle) arg2;
                ((ArrayList) reg.listeners.items).remove(streamListener);
                reg.activeListeners.remove(streamListener);
                break;
        }
    }

    /**
     * Builds a kind-8 task; the result is stored in arg1 and the callback in arg2, the order case
     * 8 expects.
     */
    public TaskRunnable(ResultCallback callback, DatabaseResult result) {
        kind = 8;
        arg2 = callback;
        arg1 = result;
    }
}
