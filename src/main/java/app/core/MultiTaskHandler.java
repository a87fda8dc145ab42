/*
 * Each instance holds an int mode and five untyped slots, and each constructor fills those slots
 * for one job. The jobs are: choosing and persisting cipher algorithms for secure storage;
 * finishing storage migrations from result callbacks; wiring and releasing a camera capture node;
 * linking dual-camera output edges; building a scheduler from providers; timing and rendering
 * subtitle cues; loading a persisted topic-operation queue; building audio and surface configs;
 * and sending transport events. Every method casts the slots to the types its own constructor
 * stored, so a method called on an instance built for another job fails with ClassCastException or
 * NullPointerException. Within one job the order matters: the cipher constructor must run before
 * hasChanged, saveAlgorithms and the cipher factories, and the capture constructor must run before
 * release.
 */
package app.core;

import camera.DynamicRange;
import camera.FixedSurface;
import camera.ImageReaderWrapper;
import camera.SessionCallback;

import imaging.ImageReaders;

import listeners.ReaderListener;

import cameraimpl.CameraHandle;
import cameraimpl.CaptureConfigBuilder;
import cameraimpl.UseCaseOptions;
import cameraimpl.ViewState;
import cameraimpl.ImageCaptureConfig;
import cameraimpl.FormatOptions;
import cameraimpl.ImageReaderProxy;

import common.EventBuilder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.google.android.gms.internal.measurement.FrameReader;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.crypto.Cipher;

import plugin.PigeonApiCall;

import pipeline.CaptureNode;

/**
 * The interface methods onSuccess, onError, get, findIndex, getTimestamp, size and
 * buildTextOverlays only give meaningful results on instances whose slots were filled by the
 * matching constructor.
 */
public final class MultiTaskHandler implements securestorage.ResultCallback, subtitle.TimedCues, inject.InstanceFactory {
    public static int instanceCount;
    // Selects which of the merged behaviours this instance serves.
    public final int mode;
    /**
     * The slot roles depend on the constructor. In the cipher constructor, first and second hold
     * the saved algorithms and third and fourth the requested ones. In the caption constructor,
     * second is the sorted timestamp array. In the capture constructor, third is the CaptureNode
     * and fourth the ProcessingPipeline.
     */
    public Object second;
    public Object third;
    public Object first;
    public Object fourth;
    public Object fifth;

    /**
     * Leaves every slot null, so any slot a later method reads must be assigned directly first.
     * buildOutputConfig and buildAudioSpec report such nulls as missing properties rather than
     * failing on a cast.
     */
    public MultiTaskHandler(int mode) {
        this.mode = mode;
    }

    /**
     * On this path, first and second hold the algorithms last saved in preferences, while third
     * and fourth hold the requested algorithms after the SDK check. hasChanged,
     * createSavedStorageCipher and createStorageCipher depend on this split.
     */
    public MultiTaskHandler(SharedPreferences preferences, String keyAlgorithmString, String storageAlgorithmString, securestorage.StorageOptions storageOptions) {
        this.mode = 6;
        this.fifth = storageOptions;
        // Both reads return null when nothing has been saved yet, which is how a first run is
        // detected.
        String keyAlgorithmName = preferences.getString("FlutterSecureSAlgorithmKey", null);
        String storageAlgorithmName = preferences.getString("FlutterSecureSAlgorithmStorage", null);
        // These fallbacks serve twice: when the saved pair is incomplete, and when a requested
        // algorithm needs a newer SDK than the device runs.
        ciphers.KeyAlgorithm keyAlgorithmFallback = ciphers.KeyAlgorithm.RSA_ECB_PKCS1Padding;
        ciphers.StorageAlgorithm storageAlgorithmFallback = ciphers.StorageAlgorithm.AES_CBC_PKCS7Padding;
        // The saved pair is treated as a unit. If only one of the two names was ever stored, both
        // slots get the fallbacks and the stored name is ignored.
        if (keyAlgorithmName == null || storageAlgorithmName == null) {
            this.first = keyAlgorithmFallback;
            this.second = storageAlgorithmFallback;
        } else {
            // The biometric name resolves to the plain AES_GCM_NoPadding constant. Any other name
            // must match a constant exactly, or valueOf throws IllegalArgumentException and
            // construction fails.
            if ("AES_GCM_NoPadding_BIOMETRIC".equals(keyAlgorithmName)) {
                this.first = ciphers.KeyAlgorithm.AES_GCM_NoPadding;
            } else {
                this.first = ciphers.KeyAlgorithm.valueOf(keyAlgorithmName);
            }


            if ("AES_GCM_NoPadding_BIOMETRIC".equals(storageAlgorithmName)) {
                this.second = ciphers.StorageAlgorithm.AES_GCM_NoPadding;
            } else {
                this.second = ciphers.StorageAlgorithm.valueOf(storageAlgorithmName);
            }
        }


        ciphers.StorageAlgorithm currentStorageAlg;
        // The requested name follows the same mapping. A null storageAlgorithmString makes valueOf
        // throw NullPointerException.
        if ("AES_GCM_NoPadding_BIOMETRIC".equals(storageAlgorithmString)) {
            currentStorageAlg = ciphers.StorageAlgorithm.AES_GCM_NoPadding;
        } else {
            currentStorageAlg = ciphers.StorageAlgorithm.valueOf(storageAlgorithmString);
        }


        // SDK gate: if, say, minSdk were 23 on a device reporting 21, fourth would become
        // AES_CBC_PKCS7Padding instead of the requested algorithm.
        if (currentStorageAlg.minSdk <= Build.VERSION.SDK_INT) {
            this.fourth = currentStorageAlg;
        } else {
            this.fourth = storageAlgorithmFallback;
        }


        ciphers.KeyAlgorithm currentKeyAlg;
        if ("AES_GCM_NoPadding_BIOMETRIC".equals(keyAlgorithmString)) {
            currentKeyAlg = ciphers.KeyAlgorithm.AES_GCM_NoPadding;
        } else {
            currentKeyAlg = ciphers.KeyAlgorithm.valueOf(keyAlgorithmString);
        }


        // The key gate is independent of the storage gate, so one requested algorithm can fall
        // back while the other is kept.
        if (currentKeyAlg.minSdk <= Build.VERSION.SDK_INT) {
            this.third = currentKeyAlg;
        } else {
            this.third = keyAlgorithmFallback;
        }


        // On a first run the requested pair (third and fourth) is persisted, not the fallbacks.
        // For this instance first and second still hold the fallbacks, so hasChanged can report
        // true here.
        if (keyAlgorithmName == null || storageAlgorithmName == null) {
            SharedPreferences.Editor editor = preferences.edit();
            saveAlgorithms(editor);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the constructor does not block on disk.
            editor.apply();
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Mode 4 finishes a migration to custom cipher storage. Every other mode, 0 included, runs
        // the biometric migration branch.
        switch (this.mode) {
            case 0:
            default:
                {
                    checks.ResultChecks.checkResult(result);
                    PigeonApiCall biometricResult = (PigeonApiCall) this.fourth;
                    securestorage.SecureStorage storage = (securestorage.SecureStorage) this.fifth;
                    try {
                        Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...");
                        // The new cipher is built from the requested algorithms using the
                        // authenticated Cipher held in first. If building it throws, the catch
                        // reports the error and storage.storageCipher keeps its previous value.
                        ciphers.StorageCipher currentCipher = storage.cipherConfig.createStorageCipher(storage.context, (Cipher) this.first);
                        Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...");
                        // Rewrites every entry of the map in second into the preferences in third,
                        // using the new cipher.
                        securestorage.SecureStorage.encryptAll((HashMap) this.second, (SharedPreferences) this.third, currentCipher);
                        // The cipher switch happens only after all data has been re-encrypted, so
                        // a failure partway leaves the storage on its old cipher.
                        storage.storageCipher = currentCipher;
                        Log.i("FlutterSecureStorage", "Non-biometric\u2192Biometric migration completed! Data now requires biometric authentication.");
                        biometricResult.success(null);
                    } catch (Exception e) {
                        Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e);
                        biometricResult.error(e);
                    }
                    return;
                }
            case 4:
                {
                    // The result carries no value; only the fact that the call succeeded matters
                    // here.
                    Void ignored = (Void) result;
                    securestorage.CompletionCallback realResult = (securestorage.CompletionCallback) this.fourth;
                    SharedPreferences newPrefs = (SharedPreferences) this.second;
                    encrypted.EncryptedPreferences currentStorage = (encrypted.EncryptedPreferences) this.first;
                    securestorage.SecureStorage storage = (securestorage.SecureStorage) this.fifth;
                    try {
                        // Data is copied from the encrypted store into newPrefs first. Only after
                        // that succeeds does the storage switch to newPrefs and record the
                        // migrated flag.
                        securestorage.SecureStorage.migrateData(storage, currentStorage, newPrefs);
                        storage.preferences = newPrefs;
                        Log.i("FlutterSecureStorage", "Migration completed successfully. Now using custom cipher storage.");
                        // commit writes synchronously, so the flag is on disk before the
                        // completion callback runs.
                        SharedPreferences.Editor editor = ((SharedPreferences) this.third).edit();
                        editor.putBoolean("ENCRYPTED_PREFERENCES_MIGRATED", true);
                        editor.commit();
                        realResult.onComplete(null);
                    } catch (Exception e) {
                        Log.e("FlutterSecureStorage", "Migration failed. Falling back to EncryptedSharedPreferences.", e);
                        // On failure the storage stays on the encrypted preferences and the flag
                        // is left unset. The callback still receives null, so the caller continues
                        // on either outcome.
                        storage.preferences = currentStorage;
                        realResult.onComplete(null);
                    }
                    return;
                }
        }
    }

    /**
     * Must run on the main thread, and only after the capture constructor has set the node's input
     * and reader. Each surface is closed first, and its reader is closed by a ReaderCloser that
     * runs on the main thread once that surface's termination future completes.
     */
    public void release() {
        threads.Threads.checkMainThread();
        CaptureNode captureNode = (CaptureNode) this.third;
        // getClass serves only as a null check: it throws NullPointerException if the node slot is
        // empty.
        captureNode.getClass();
        threads.Threads.checkMainThread();
        CaptureNodeInput nodeInput = (CaptureNodeInput) captureNode.input;
        Objects.requireNonNull(nodeInput);
        camera.SafeImageReader mainReader = (camera.SafeImageReader) captureNode.reader;
        Objects.requireNonNull(mainReader);
        camera.SafeImageReader secondaryReader = (camera.SafeImageReader) captureNode.secondaryReader;
        ViewState deferrableSurface = nodeInput.surface;
        Objects.requireNonNull(deferrableSurface);
        deferrableSurface.close();
        // The surface field is read again after close; the listener is attached to the same
        // surface's termination future.
        deferrableSurface = nodeInput.surface;
        Objects.requireNonNull(deferrableSurface);
        futures.Futures.nonCancelling(deferrableSurface.terminationFuture).addListener(new ReaderCloser(mainReader, 0), executors.CameraExecutors.mainThreadExecutor());

        // The extra surface has no reader of its own, so its closer is given null.
        ViewState extraSurface = nodeInput.extraSurface;
        if (extraSurface != null) {
            extraSurface.close();
            futures.Futures.nonCancelling(nodeInput.extraSurface.terminationFuture).addListener(new ReaderCloser(null, 1), executors.CameraExecutors.mainThreadExecutor());
        }
        // A secondary surface exists only when two output formats were configured and the node
        // uses built-in readers; the capture constructor creates one only under those conditions.
        if (nodeInput.outputFormats.size() > 1) {
            ViewState secondarySurface = nodeInput.secondarySurface;
            if (secondarySurface != null) {
                secondarySurface.close();
                futures.Futures.nonCancelling(nodeInput.secondarySurface.terminationFuture).addListener(new ReaderCloser(secondaryReader, 2), executors.CameraExecutors.mainThreadExecutor());
            }
        }


        ((ProcessingPipeline) this.fourth).getClass();
    }

    @Override
    public void onError(Exception e) {
        switch (this.mode) {
            case 0:
            default:
                {
                    // Any mode other than 4 turns an authentication failure into a wrapped error.
                    // The original exception is kept as its cause.
                    Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", e);
                    Exception realError = new Exception("Migration cancelled: Biometric authentication failed", e);
                    ((PigeonApiCall) this.fourth).error(realError);
                    return;
                }
            case 4:
                {
                    // Mode 4 treats a cipher failure like a migration failure: storage stays on
                    // the encrypted preferences, and completion is still signalled with null.
                    Log.e("FlutterSecureStorage", "Cipher initialization failed during migration. Using EncryptedSharedPreferences.", e);
                    encrypted.EncryptedPreferences currentStorage = (encrypted.EncryptedPreferences) this.first;
                    ((securestorage.SecureStorage) this.fifth).preferences = currentStorage;
                    ((securestorage.CompletionCallback) this.fourth).onComplete(null);
                    return;
                }
        }
    }

    /**
     * Builds one EdgeOutput per camera from that camera's input resolution and the entry's
     * per-camera format, rotation and mirroring. A camera handle is passed only when its input
     * edge carries a camera transform. The crop rect comes from the primary config alone. Must run
     * on the main thread with an open edge.
     */
    public void connectOutputEdges(CameraHandle primaryCamera, CameraHandle secondaryCamera, processing.SurfaceEdge primaryInput, processing.SurfaceEdge secondaryInput, Map.Entry entry) {
        processing.SurfaceEdge outputEdge = (processing.SurfaceEdge) entry.getValue();
        logging.Logger.debug("DualSurfaceProcessorNode", "     -> outputEdge = " + outputEdge);
        Size primarySize = primaryInput.streamSpec.resolution;
        outconfig.OutConfig primaryConfig = ((dual.DualOutConfig) entry.getKey()).primary;
        CameraHandle primaryTransform = primaryInput.hasCameraTransform ? primaryCamera : null;
        camera.EdgeOutput primaryOutput = new camera.EdgeOutput(primarySize, primaryConfig.format, primaryTransform, primaryConfig.rotationDegrees, primaryConfig.mirroring);
        Size secondarySize = secondaryInput.streamSpec.resolution;
        outconfig.OutConfig secondaryConfig = ((dual.DualOutConfig) entry.getKey()).secondary;
        CameraHandle secondaryTransform = secondaryInput.hasCameraTransform ? secondaryCamera : null;
        camera.EdgeOutput secondaryOutput = new camera.EdgeOutput(secondarySize, secondaryConfig.format, secondaryTransform, secondaryConfig.rotationDegrees, secondaryConfig.mirroring);
        outputEdge.getClass();
        threads.Threads.checkMainThread();
        outputEdge.checkNotClosed();
        // An edge accepts a consumer only once; a second call for the same edge fails this state
        // check.
        preconditions.Preconditions.checkState("Consumer can only be linked once.", !outputEdge.consumerLinked);
        // The flag is set before the asynchronous surface request starts, so even an edge whose
        // surface is still pending counts as linked.
        outputEdge.consumerLinked = true;

        processing.SurfaceGetter getter = outputEdge.surfaceGetter;
        // When the edge's surface future completes, EdgeSurfaceMapper maps it using both outputs,
        // and the result goes to a CaptureAdapter holding this handler and the edge. All stages
        // run on the main thread executor.
        futures.Futures.addCallback(futures.Futures.transformAsync(getter.surfaceFuture(), new processing.EdgeSurfaceMapper(outputEdge, getter, primaryConfig.cropRect, primaryOutput, secondaryOutput), executors.CameraExecutors.mainThreadExecutor()), new CaptureAdapter(28, this, outputEdge), executors.CameraExecutors.mainThreadExecutor());
    }

    @Override
    public Object get() {
        // The five providers are resolved in slot order; the third slot is a CompositeProvider and
        // the other four are ValueProviders. Each call builds a new DefaultScheduler.
        Executor executor = (Executor) ((providers.ValueProvider) this.first).get();
        backends.BackendRegistry backendRegistry = (backends.BackendRegistry) ((providers.ValueProvider) this.second).get();
        guard.SynchronizationGuard synchronizationGuard = (guard.SynchronizationGuard) ((support.CompositeProvider) this.third).get();
        store.EventStore eventStore = (store.EventStore) ((providers.ValueProvider) this.fourth).get();
        work.WorkScheduler workScheduler = (work.WorkScheduler) ((providers.ValueProvider) this.fifth).get();
        return new scheduling.DefaultScheduler(executor, backendRegistry, synchronizationGuard, eventStore, workScheduler);
    }

    @Override
    public int findIndex(long targetTimestamp) {
        long[] sortedTimestamps = (long[]) this.second;
        // The array comes from the caption constructor and is strictly ascending, as ceilIndex
        // requires.
        int index = common.SortedArrays.ceilIndex(sortedTimestamps, targetTimestamp, false);

        // An index at or past the end is reported as -1. For example, with three timestamps an
        // index of 3 becomes -1.
        if (index < sortedTimestamps.length) {
            return index;
        }
        return -1;
    }

    /**
     * This builds the cipher for the requested algorithms (third, fourth).
     * createSavedStorageCipher builds one from the saved algorithms (first, second), so existing
     * data can be read with the old pair and rewritten with the new one.
     */
    public ciphers.StorageCipher createStorageCipher(Context context, Cipher cipher) throws Exception {
        ciphers.KeyAlgorithm keyAlgorithm = ((ciphers.KeyAlgorithm) this.third);
        // The key cipher comes from the requested key algorithm and the options in fifth.
        // createCipherStorage then chooses the storage cipher class from the requested storage
        // algorithm.
        ciphers.KeyCipher keyCipher = keyAlgorithm.factory.create(context, (securestorage.StorageOptions) this.fifth);
        return createCipherStorage(context, keyCipher, cipher, (ciphers.StorageAlgorithm) this.fourth);
    }

    public ciphers.KeyCipher getSavedKeyCipher(Context context) throws Exception {
        // Same as above, but for the saved key algorithm in first, which can differ from the
        // requested one.
        return ((ciphers.KeyAlgorithm) this.first).factory.create(context, (securestorage.StorageOptions) this.fifth);
    }

    public ciphers.StorageCipher createSavedStorageCipher(Context context, Cipher cipher) throws Exception {
        return createCipherStorage(context, getSavedKeyCipher(context), cipher, (ciphers.StorageAlgorithm) this.second);
    }

    public boolean hasChanged() {
        ciphers.KeyAlgorithm storedKeyAlgorithm = (ciphers.KeyAlgorithm) this.first;
        ciphers.KeyAlgorithm currentKeyAlgorithm = (ciphers.KeyAlgorithm) this.third;

        // Enum constants are singletons, so reference comparison is enough. For example, saved RSA
        // with CBC against requested RSA with GCM passes this check and is caught by the storage
        // comparison.
        if (storedKeyAlgorithm != currentKeyAlgorithm) {
            return true;
        }

        ciphers.StorageAlgorithm storedStorageAlgorithm = (ciphers.StorageAlgorithm) this.second;
        ciphers.StorageAlgorithm currentStorageAlgorithm = (ciphers.StorageAlgorithm) this.fourth;

        // Key algorithms match, so only the storage algorithm can differ.
        return storedStorageAlgorithm != currentStorageAlgorithm;
    }

    public cameraimpl.SurfaceOutputConfig buildOutputConfig() {
        String missing;
        // Every null slot is collected, so one exception lists all gaps in slot order. For
        // example, null first and fourth give "Missing required properties: surface
        // surfaceGroupId".
        if ((ViewState) this.first == null) {
            missing = " surface";
        } else {
            missing = "";
        }
        if ((List) this.second == null) {
            missing = missing.concat(" sharedSurfaces");
        }
        if ((Integer) this.third == null) {
            missing = strings.StringConcat.append(missing, " mirrorMode");
        }
        if ((Integer) this.fourth == null) {
            missing = strings.StringConcat.append(missing, " surfaceGroupId");
        }
        if ((DynamicRange) this.fifth == null) {
            missing = strings.StringConcat.append(missing, " dynamicRange");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new cameraimpl.SurfaceOutputConfig((ViewState) this.first, (List) this.second, (Integer) this.third, (Integer) this.fourth, (DynamicRange) this.fifth);
    }

    public audio.AudioSpec buildAudioSpec() {
        String missing = "";
        // Only bitrate (first) and sampleRate (fourth) are required. Second, third and fifth may
        // be null and reach AudioSpec as null Integers.
        if ((Range) this.first == null) {
            missing = " bitrate";
        }
        if ((Range) this.fourth == null) {
            missing = strings.StringConcat.append(missing, " sampleRate");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new audio.AudioSpec((Range) this.first, (Integer) this.second, (Integer) this.third, (Range) this.fourth, (Integer) this.fifth);
    }

    public audiosettings.AudioSettings buildAudioConfig() {
        String missing = "";
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // Unboxing each slot to int throws NullPointerException for any null slot, before the
        // checks below can name it.
        int audioSource = (Integer) this.first;
        int captureSampleRate = (Integer) this.second;
        int encodeSampleRate = (Integer) this.third;
        int channelCount = (Integer) this.fourth;
        int audioFormat = (Integer) this.fifth;
        audiosettings.AudioSettings audioSettings = new audiosettings.AudioSettings(audioSource, captureSampleRate, encodeSampleRate, channelCount, audioFormat);
        
        // -1 marks an unset source or format, while rates and channel count must be positive. All
        // failures are collected, so source -1 with channelCount 0 yields "Required settings
        // missing or non-positive: audioSource channelCount".
        if (audioSource == -1) {
            missing = " audioSource";
        }
        if (captureSampleRate <= 0) {
            missing = missing.concat(" captureSampleRate");
        }
        if (encodeSampleRate <= 0) {
            missing = strings.StringConcat.append(missing, " encodeSampleRate");
        }
        if (channelCount <= 0) {
            missing = strings.StringConcat.append(missing, " channelCount");
        }
        if (audioFormat == -1) {
            missing = strings.StringConcat.append(missing, " audioFormat");
        }
        if (!missing.isEmpty()) {
            throw new IllegalArgumentException("Required settings missing or non-positive:".concat(missing));
        }
        // The object is built before validation but is returned only when every check passes.
        return audioSettings;
    }

    public void sendRequest(events.RawEvent request, events.ScheduleCallback callback) {
        runtime.TransportContext baseContext = (runtime.TransportContext) this.first;
        String transportName = (String) this.second;
        events.PayloadTransformer payloadEncoder = (events.PayloadTransformer) this.fourth;
        
        // The transformer is checked before any other slot is read, so a null transformer fails
        // before the clocks or scheduler are touched.
        if (payloadEncoder == null) {
            throw new NullPointerException("Null transformer");
        }
        
        events.Encoding encoding = (events.Encoding) this.third;
        runtime.TransportRuntime transportRuntime = (runtime.TransportRuntime) this.fifth;

        // The base context is copied with the request's own priority; the priority is not stored
        // in the event.
        runtime.TransportContext completeContext = baseContext.withPriority(request.priority);
        
        EventBuilder transportRequestBuilder = new EventBuilder();
        // Starts with an empty metadata map so the built event never carries a null map.
        transportRequestBuilder.metadata = new HashMap<>();
        // Wall-clock and uptime readings both come from the runtime's clocks, which lets tests
        // substitute clocks.
        transportRequestBuilder.eventMillis = transportRuntime.eventClock.getTime();
        transportRequestBuilder.uptimeMillis = transportRuntime.uptimeClock.getTime();
        transportRequestBuilder.transportName = transportName;
        
        // The transformer turns the request payload into bytes, which are paired with the encoding
        // held in third.
        transportRequestBuilder.payload = new runtime.EncodedPayload(encoding, (byte[]) payloadEncoder.transform(request.payload));
        transportRequestBuilder.code = null;
        
        events.ProductData productData = request.productData;
        if (productData != null) {
            // Product id is copied only when product data is present; otherwise the builder's
            // field is left untouched.
            transportRequestBuilder.productId = productData.productId;
        }
        
        runtime.TransportEvent event = transportRequestBuilder.build();
        
        // The runtime's scheduler must be a DefaultScheduler; the task is posted to its executor,
        // and this method returns without waiting for it.
        scheduling.DefaultScheduler workerScheduler = (scheduling.DefaultScheduler) transportRuntime.scheduler;
        workerScheduler.getClass();
        
        camera.TaskRunnable task = new camera.TaskRunnable(workerScheduler, completeContext, callback, event, 5);
        workerScheduler.executor.execute(task);
    }

    @Override
    public List buildTextOverlays(long currentTime) {
        // The caption tree is walked three times at the same time: image cues, text cues keyed by
        // region, and region styling applied to those text builders.
        captions.CaptionNode root = (captions.CaptionNode) this.first;
        ArrayList cueList = new ArrayList<>();
        root.collectImages(currentTime, root.regionId, cueList);
        // A TreeMap returns text cues in key order, so the output order is stable for the same
        // input.
        TreeMap textCuesMap = new TreeMap<>();
        root.collectText(currentTime, false, root.regionId, textCuesMap);
        HashMap regions = (HashMap) this.fourth;
        root.applyRegions(currentTime, (Map) this.third, regions, root.regionId, textCuesMap);

        ArrayList result = new ArrayList<>();
        for (Pair cue : (ArrayList<Pair>) cueList) {
            Object bitmapIndex = cue.second;
            String encodedBitmap = (String) ((HashMap) this.fifth).get(bitmapIndex);
            // An image cue whose id has no stored bitmap string is skipped, not reported.
            if (encodedBitmap == null) {
                continue;
            }
            // Stored bitmaps are Base64 text and are decoded to bytes, then to a Bitmap, on every
            // call.
            byte[] decodedBitmap = Base64.decode(encodedBitmap, Base64.DEFAULT);
            Bitmap cueBitmap = BitmapFactory.decodeByteArray(decodedBitmap, 0, decodedBitmap.length);
            
            captions.CaptionRegion style = (captions.CaptionRegion) regions.get(cue.first);
            // Every cue's region must exist in regions; a missing one throws NullPointerException
            // here.
            style.getClass();

            int writingDirection = style.writingDirection;
            float verticalPosition = style.verticalPosition;
            int verticalAnchor = style.verticalAnchor;
            float horizontalPosition = style.horizontalPosition;
            float width = style.width;
            float height = style.height;

            // Position, anchor, size and writing direction come from the cue's region.
            result.add(new cues.Cue(null, null, null, cueBitmap, verticalPosition, 0, verticalAnchor, horizontalPosition, 0, Integer.MIN_VALUE, -Float.MAX_VALUE, width, height, false, Color.BLACK, writingDirection, 0.0f, 0));
        }

        for (Map.Entry cueText : (Set<Map.Entry>) textCuesMap.entrySet()) {
            // Text cues need a region too; a missing one throws here.
            captions.CaptionRegion style = (captions.CaptionRegion) regions.get(cueText.getKey());
            style.getClass();
            cues.CueBuilder cueBuilder = (cues.CueBuilder) cueText.getValue();
            CharSequence text = cueBuilder.text;
            // The text must be a SpannableStringBuilder, because the cleanup below edits it in
            // place through spans.
            text.getClass();
            SpannableStringBuilder builder = (SpannableStringBuilder) text;

            // Strip marker spans, then tidy whitespace around spaces and line breaks.
            for (captions.MarkerSpan span : builder.getSpans(0, builder.length(), captions.MarkerSpan.class)) {
                // Each span's bounds are read when it is removed, so earlier deletions in this
                // loop are already reflected.
                builder.replace(builder.getSpanStart(span), builder.getSpanEnd(span), "");
            }

            // Collapses each run of spaces to one. For "a   b", the space at 1 has a run from 2 to
            // 4, extra is 2, and delete(1, 3) leaves "a b".
            for (int i = 0; i < builder.length(); i++) {
                if (builder.charAt(i) == ' ') {
                    int runStart = i + 1;
                    int runEnd = runStart;
                    while (runEnd < builder.length() && builder.charAt(runEnd) == ' ') {
                        runEnd++;
                    }
                    int extraSpaces = runEnd - runStart;
                    if (extraSpaces > 0) {
                        builder.delete(i, extraSpaces + i);
                    }
                }
            }

            // After collapsing, at most one leading space remains, so one deletion is enough.
            if (builder.length() > 0 && builder.charAt(0) == ' ') {
                builder.delete(0, 1);
            }

            // Removes a space that follows a line break: "x\n y" becomes "x\ny". Only one space
            // can follow, because runs were already collapsed.
            for (int i = 0; i < builder.length() - 1; i++) {
                if (builder.charAt(i) == '\n' && builder.charAt(i + 1) == ' ') {
                    builder.delete(i + 1, i + 2);
                }
            }

            // Removes a single trailing space; collapsing guarantees there is no second one.
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
                builder.delete(builder.length() - 1, builder.length());
            }

            // Removes a space before a line break: "x \ny" becomes "x\ny".
            for (int i = 0; i < builder.length() - 1; i++) {
                if (builder.charAt(i) == ' ' && builder.charAt(i + 1) == '\n') {
                    builder.delete(i, i + 1);
                }
            }

            // Only one trailing line break is removed, so "a\n\n" becomes "a\n".
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
                builder.delete(builder.length() - 1, builder.length());
            }

            // Region layout overwrites whatever position and size the builder carried from the
            // tree walk.
            cueBuilder.verticalPosition = style.verticalPosition;
            cueBuilder.verticalPositionType = style.verticalPositionType;
            cueBuilder.verticalAnchor = style.verticalAnchor;
            cueBuilder.horizontalPosition = style.horizontalPosition;
            cueBuilder.width = style.width;
            cueBuilder.textSize = style.textSize;
            cueBuilder.textSizeType = style.textSizeType;
            cueBuilder.writingDirection = style.writingDirection;
            result.add(cueBuilder.build());
        }

        return result;
    }

    public void saveAlgorithms(SharedPreferences.Editor prefs) {
        // Enum names are stored, which the cipher constructor reads back through valueOf. Only the
        // requested pair in third and fourth is written.
        prefs.putString("FlutterSecureSAlgorithmKey", ((ciphers.KeyAlgorithm) this.third).name());
        prefs.putString("FlutterSecureSAlgorithmStorage", ((ciphers.StorageAlgorithm) this.fourth).name());
    }

    public static MultiTaskHandler loadQueue(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor executorService) {
        MultiTaskHandler queueHandler = new MultiTaskHandler(sharedPreferences, executorService);
        // Locks on the deque, the same object that is cleared and filled, so readers locking the
        // deque see either the old or the fully loaded contents.
        synchronized ((ArrayDeque) queueHandler.fourth) {
            ((ArrayDeque) queueHandler.fourth).clear();
            String rawQueue = ((SharedPreferences) queueHandler.first).getString((String) queueHandler.second, "");
            // An empty value, or one with no separator, leaves the queue empty. This includes a
            // value holding a single item without a comma.
            if (TextUtils.isEmpty(rawQueue) || !rawQueue.contains((String) queueHandler.third)) {
                return queueHandler;
            }

            // A limit of -1 keeps trailing empty strings, and the loop below drops them. "a,b,"
            // splits to a, b and an empty string, and the queue becomes a then b.
            String[] topicsOperations = rawQueue.split((String) queueHandler.third, -1);

            if (topicsOperations.length == 0) {
                Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
            }
            for (String topicOperation : topicsOperations) {
                if (TextUtils.isEmpty(topicOperation)) {
                    continue;
                }

                ((ArrayDeque) queueHandler.fourth).add(topicOperation);
            }
        }
        return queueHandler;
    }

    public static ciphers.StorageCipher createCipherStorage(Context context, ciphers.KeyCipher keystore, Cipher cipher, ciphers.StorageAlgorithm algorithm) throws Exception {
        // With GCM, an authenticated key cipher gets a CompositeProvider built from the passed
        // Cipher, and any other key cipher gets AesStorageCipher variant 1. Other algorithms need
        // a non-null implementation and get variant 0; without one, the call throws an exception
        // naming the algorithm.
        if (algorithm == ciphers.StorageAlgorithm.AES_GCM_NoPadding) {
            if (keystore instanceof ciphers.AuthenticatedKeyCipher) {
                return new support.CompositeProvider(context, cipher);
            } else {
                return new ciphers.AesStorageCipher(context, keystore, 1);
            }
        } else if (algorithm.implementation != null) {
            return new ciphers.AesStorageCipher(context, keystore, 0);
        } else {
            throw new Exception("No implementation available for algorithm: " + algorithm.name());
        }
    }

    @Override
    public long getTimestamp(int index) {
        // No range check is made: an index outside 0 to size() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return ((long[]) this.second)[index];
    }

    @Override
    public int size() {
        // Counts distinct event times, because the constructor removes duplicates before filling
        // the array.
        return ((long[]) this.second).length;
    }

    /**
     * Migration callbacks read third as the preferences holding the migrated flag, fourth as the
     * completion target and fifth as the storage. In mode 4, first is the current encrypted store
     * and second the new preferences.
     */
    public MultiTaskHandler(securestorage.SecureStorage secureStorage, Object first, Object second, SharedPreferences sharedPreferences, securestorage.ResultCallback callback, int mode) {
        this.mode = mode;
        this.fifth = secureStorage;
        this.first = first;
        this.second = second;
        this.third = sharedPreferences;
        this.fourth = callback;
    }

    /**
     * Stores all five slots in argument order, so the caller must match the slot layout the target
     * method casts to.
     */
    public MultiTaskHandler(Object first, Object second, Object third, Object fourth, Object fifth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public MultiTaskHandler(captions.CaptionNode root, HashMap styles, HashMap regions, HashMap images) {
        this.mode = 10;
        this.first = root;
        this.fourth = regions;
        this.fifth = images;
        // Styles are exposed read-only to the region pass.
        this.third = Collections.unmodifiableMap(styles);
        TreeSet eventTimes = new TreeSet<>();
        int i = 0;
        // The TreeSet sorts and removes duplicate times, so {500, 0, 500} becomes [0, 500]. That
        // is the ascending array findIndex and getTimestamp rely on.
        root.collectEventTimes(eventTimes, false);
        long[] timestamps = new long[eventTimes.size()];
        Iterator iterator = eventTimes.iterator();
        while (iterator.hasNext()) {
            timestamps[i] = (Long) iterator.next();
            i++;
        }
        this.second = timestamps;
    }

    // Topic operation queue persisted as a comma-separated preference value.
    public MultiTaskHandler(SharedPreferences preferences, ScheduledThreadPoolExecutor executor) {
        this.mode = 12;
        // The deque starts empty; loadQueue fills it from the preference stored under the key in
        // second, split on the separator in third.
        this.fourth = new ArrayDeque<>();
        this.first = preferences;
        this.second = "topic_operation_queue";
        this.third = ",";
        this.fifth = executor;
    }

    public MultiTaskHandler(CameraHandle primaryCamera, CameraHandle secondaryCamera, dual.DualSurfaceProcessor processor) {
        this.mode = 3;
        // The cameras sit in second and third and the processor in first; connectOutputEdges takes
        // its cameras as parameters rather than reading these slots.
        this.second = primaryCamera;
        this.third = secondaryCamera;
        this.first = processor;
    }

    public MultiTaskHandler(ImageCaptureConfig config, Size size, CameraCharacteristics characteristics, boolean useCustomReader) {
        this.mode = 0;
        // Must run on the main thread. Without an option unpacker, construction fails with a
        // message naming the target, or the config's toString when no name is set.
        threads.Threads.checkMainThread();
        this.first = config;
        pipeline.OptionUnpacker optionUnpacker = (pipeline.OptionUnpacker) config.retrieveOption(UseCaseOptions.OPTION_UNPACKER, null);
        if (optionUnpacker == null) {
            throw new IllegalStateException("Implementation is missing option unpacker for " + (String) config.retrieveOption(options.TargetOptions.TARGET_NAME, config.toString()));
        }
        
        CaptureConfigBuilder configBuilder = new CaptureConfigBuilder();
        optionUnpacker.unpack(config, configBuilder);
        this.second = configBuilder.build();
        
        CaptureNode captureNode = new CaptureNode();
        captureNode.currentRequest = null;
        captureNode.externalReader = null;
        this.third = captureNode;
        
        threading.IoExecutor defaultExecutor = executors.CameraExecutors.ioExecutor();
        // The IO executor option overrides the default IO executor, and the pipeline runs on
        // whichever is chosen.
        Executor cameraExecutor = (Executor) config.retrieveOption(options.ExecutorOptions.IO_EXECUTOR, defaultExecutor);
        Objects.requireNonNull(cameraExecutor);
        
        ProcessingPipeline processingPipeline = new ProcessingPipeline(cameraExecutor, characteristics);
        this.fourth = processingPipeline;
        
        ArrayList formats = new ArrayList<>();
        // A nonzero dual output mode always gives two formats, RAW_SENSOR then JPEG. Otherwise an
        // explicit buffer format wins, then an output format of JPEG_R or RAW_SENSOR, and anything
        // else becomes JPEG. For example, no buffer format with output format RAW_SENSOR gives
        // [RAW_SENSOR].
        if (((Integer) config.retrieveOption(FormatOptions.DUAL_OUTPUT_MODE, 0)).intValue() != 0) {
            formats.add(ImageFormat.RAW_SENSOR);
            formats.add(ImageFormat.JPEG);
        } else {
            Integer bufferFormat = (Integer) config.retrieveOption(ImageCaptureConfig.BUFFER_FORMAT, null);
            int finalFormat;
            if (bufferFormat != null) {
                finalFormat = bufferFormat;
            } else {
                Integer outputFormat = (Integer) config.retrieveOption(FormatOptions.OUTPUT_FORMAT, null);
                if (outputFormat != null && outputFormat.intValue() == ImageFormat.JPEG_R) {
                    finalFormat = ImageFormat.JPEG_R;
                } else if (outputFormat != null && outputFormat.intValue() == ImageFormat.RAW_SENSOR) {
                    finalFormat = ImageFormat.RAW_SENSOR;
                } else {
                    finalFormat = ImageFormat.JPEG;
                }
            }
            formats.add(Integer.valueOf(finalFormat));
        }

        int inputFormat = config.getInputFormat();
        if (config.retrieveOption(ImageCaptureConfig.READER_PROXY_PROVIDER, null) != null) {
            throw new ClassCastException();
        }

        processing.Edge inputEdge = new processing.Edge();
        processing.Edge controlEdge = new processing.Edge();
        CaptureNodeInput nodeInput = new CaptureNodeInput(size, inputFormat, formats, useCustomReader, inputEdge, controlEdge);
        this.fifth = nodeInput;
        
        // A node can be set up once; its input and reader must both still be empty.
        preconditions.Preconditions.checkState("CaptureNode does not support recreation yet.", captureNode.input == null && captureNode.reader == null);
        captureNode.input = nodeInput;
        
        SessionCallback sessionCallback = new SessionCallback(1, captureNode);
        // Two formats is the only signal for a secondary output throughout the rest of setup and
        // in release.
        boolean hasSecondaryOutput = formats.size() > 1;
        
        ImageReaderProxy mainReader;
        ImageReaderWrapper secondaryReader;
        cameraimpl.CaptureCallback secondaryCallback;
        cameraimpl.CaptureCallback primaryCallback;
        NodeConsumer imageConsumer;

        if (!useCustomReader) {
            ImageReaderWrapper primaryReader;
            // With two formats, the main reader is fixed to JPEG and the secondary to RAW_SENSOR.
            // Each reader's capture callback is combined with the shared session callback.
            if (hasSecondaryOutput) {
                primaryReader = new ImageReaderWrapper(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 4);
                mainReader = primaryReader;
                primaryCallback = android.support.v4.media.session.CallbackHelpers.combine(sessionCallback, primaryReader.captureCallback);
                secondaryReader = new ImageReaderWrapper(size.getWidth(), size.getHeight(), ImageFormat.RAW_SENSOR, 4);
                secondaryCallback = android.support.v4.media.session.CallbackHelpers.combine(sessionCallback, secondaryReader.captureCallback);
            } else {
                // With one format, the main reader uses the config's input format rather than the
                // entry in formats.
                primaryReader = new ImageReaderWrapper(size.getWidth(), size.getHeight(), inputFormat, 4);
                mainReader = primaryReader;
                primaryCallback = android.support.v4.media.session.CallbackHelpers.combine(sessionCallback, primaryReader.captureCallback);
                secondaryCallback = null;
                secondaryReader = null;
            }
            imageConsumer = new NodeConsumer(captureNode, 0);
        } else {
            // The custom path creates a single reader even when two formats are set, so no
            // secondary surface or reader is created here.
            FrameReader customReader = ImageReaders.newInstance(size.getWidth(), size.getHeight(), inputFormat, 4);
            mainReader = new CaptureAdapter(customReader);
            captureNode.externalReader = mainReader;
            imageConsumer = new NodeConsumer(captureNode, 1);
            primaryCallback = sessionCallback;
            secondaryCallback = null;
            secondaryReader = null;
        }
        
        nodeInput.primaryCallback = primaryCallback;
        // secondaryCallback is non-null only in the built-in two-format branch, so this check
        // keeps it off single-output inputs.
        if (hasSecondaryOutput && secondaryCallback != null) {
            nodeInput.secondaryCallback = secondaryCallback;
        }
        
        Surface mainOutput = mainReader.getSurface();
        Objects.requireNonNull(mainOutput);
        // The main surface can be set once; the node's reader wrapper and image listener are
        // attached to the same reader.
        preconditions.Preconditions.checkState("The surface is already set.", nodeInput.surface == null);
        nodeInput.surface = new FixedSurface(mainOutput, size, inputFormat);
        captureNode.reader = new camera.SafeImageReader(mainReader);
        mainReader.setOnImageAvailableListener(new ReaderListener(16, captureNode), executors.CameraExecutors.mainThreadExecutor());
        
        // The secondary surface and reader are set only with two formats and built-in readers,
        // which are the same conditions release checks before closing them.
        if (hasSecondaryOutput && secondaryReader != null) {
            Surface secondaryOutput = secondaryReader.getSurface();
            preconditions.Preconditions.checkState("The secondary surface is already set.", nodeInput.secondarySurface == null);
            nodeInput.secondarySurface = new FixedSurface(secondaryOutput, size, inputFormat);
            captureNode.secondaryReader = new camera.SafeImageReader(secondaryReader);
            secondaryReader.setOnImageAvailableListener(new ReaderListener(16, captureNode), executors.CameraExecutors.mainThreadExecutor());
        }
        
        // Images arrive on the input edge through the consumer chosen above, and the control edge
        // goes to the node's third consumer.
        inputEdge.consumer = imageConsumer;
        controlEdge.consumer = new NodeConsumer(captureNode, 2);
        
        processing.Edge pipelineEdge = new processing.Edge();
        processing.Edge pipelineControlEdge = new processing.Edge();
        // The node's output object is also the pipeline's input, which is how captured images
        // reach the pipeline's two consumers.
        ProcessingInput processingInput = new ProcessingInput(pipelineEdge, pipelineControlEdge, inputFormat, formats);
        captureNode.output = processingInput;
        processingPipeline.input = processingInput;
        pipelineEdge.consumer = new PipelineConsumer(processingPipeline, 0);
        pipelineControlEdge.consumer = new PipelineConsumer(processingPipeline, 1);
        
        processingPipeline.packetOperation = new ops.SelectorOperation(25);
        cameraimpl.Quirks quirks = processingPipeline.quirks;
        processingPipeline.quirkOperation = new listeners.QuirkOperation(quirks, 3);
        processingPipeline.imageOperation = new ops.SelectorOperation(23);
        processingPipeline.bytesOperation = new ops.SelectorOperation(22);
        processingPipeline.bitmapOperation = new steps.SwitchOperation(24);
        processingPipeline.diskOperation = new steps.SwitchOperation(25);
        processingPipeline.resultOperation = new steps.SwitchOperation(23);
        
        // The YUV step is added only when the input format is YUV_420_888 or the pipeline already
        // reports a YUV path.
        if (inputFormat == ImageFormat.YUV_420_888 || processingPipeline.usesYuvPath) {
            processingPipeline.yuvOperation = new ops.SelectorOperation(24);
        }
    }
}
