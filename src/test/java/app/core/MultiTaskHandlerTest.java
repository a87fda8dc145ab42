/*
 * Tests the roles that MultiTaskHandler takes according to the constructor used. These are
 * choosing and saving cipher algorithms, building ciphers, migrating data after biometric
 * authentication or from encrypted preferences, loading a topic queue, a factory and event sender,
 * value builders with required-field checks, and a subtitle timeline and cue builder. prefs opens
 * a new preferences file on each call, so no two cases share stored values. got collects, in
 * order, what callbacks, executors and listeners receive, and tests read it by index. gen always
 * passes 9 as the last argument.
 */
package app.core;

import static ciphers.KeyAlgorithm.*;
import static ciphers.StorageAlgorithm.AES_CBC_PKCS7Padding;
import static org.junit.Assert.*;

import android.content.*;
import android.os.Build;
import android.util.Range;
import backends.*;
import camera.TaskRunnable;
import captions.*;
import ciphers.*;
import cues.Cue;
import encrypted.EncryptedPreferences;
import events.*;
import java.util.*;
import java.util.concurrent.Executor;
import java.util.function.Supplier;
import javax.crypto.Cipher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import plugin.PigeonApiCall;
import priority.SendPriority;
import providers.ValueProvider;
import runtime.*;
import scheduling.DefaultScheduler;
import securestorage.*;
import store.EventStore;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskHandlerTest {
    /**
     * K and S are the preference keys that hold the chosen key and storage algorithm names. M is
     * the flag that a successful preferences migration sets.
     */
    static final String GCM = "AES_GCM_NoPadding", BIO = GCM + "_BIOMETRIC", K = "FlutterSecureSAlgorithmKey", S = "FlutterSecureSAlgorithmStorage", M = "ENCRYPTED_PREFERENCES_MIGRATED";
    /**
     * Passed to the cue builder as image img; the test needs only that it yields a bitmap.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    final Context ctx = RuntimeEnvironment.getApplication();
    final List<Object> got = new ArrayList<>();
    int n;

    SharedPreferences prefs(String... kv) {
        // n grows on every call, so each call gets a new file. Pairs are written with commit, so
        // they are stored before the method returns.
        var p = ctx.getSharedPreferences("p" + n++, 0);
        for (int i = 0; i < kv.length; i += 2) p.edit().putString(kv[i], kv[i + 1]).commit();
        return p;
    }

    MultiTaskHandler algs(SharedPreferences p, String key, String storage) {
        return new MultiTaskHandler(p, key, storage, new StorageOptions());
    }

    String roundTrip(StorageCipher c) throws Exception {
        var enc = c.encrypt("v".getBytes());
        // The encrypted bytes must differ from the plain text before the round trip counts.
        assertNotEquals("v", new String(enc));
        return new String(c.decrypt(enc));
    }

    SecureStorage storage() throws Exception {
        var s = new SecureStorage();
        s.context = ctx;
        s.cipherConfig = algs(prefs(), GCM, GCM);
        // Gives migrations a cipher to replace, built on a KeyCipher named t.
        s.storageCipher = new AesStorageCipher(ctx, new KeyCipher(ctx, "t"), 1);
        return s;
    }

    @Test
    public void choosesAlgorithms() {
        var p = prefs();
        var h = algs(p, GCM, GCM);
        // With nothing stored, first and second default to the RSA and CBC algorithms while third
        // and fourth are GCM. Both names are written to K and S, and hasChanged is true.
        assertEquals(List.of(RSA_ECB_PKCS1Padding, AES_CBC_PKCS7Padding, AES_GCM_NoPadding, StorageAlgorithm.AES_GCM_NoPadding, GCM, GCM, true),
                List.of(h.first, h.second, h.third, h.fourth, p.getString(K, ""), p.getString(S, ""), h.hasChanged()));
        // When the stored names match the requested ones, all come out as GCM and hasChanged is
        // false.
        p = prefs(K, BIO, S, BIO);
        h = algs(p, BIO, BIO);
        assertEquals(List.of(AES_GCM_NoPadding, StorageAlgorithm.AES_GCM_NoPadding, BIO, false), List.of(h.first, h.second, p.getString(K, ""), h.hasChanged()));
        p = prefs(K, GCM);
        // With only K stored and RSA requested for the key, first and second are RSA and CBC, and
        // K is overwritten with the request.
        h = algs(p, "RSA_ECB_PKCS1Padding", GCM);
        assertEquals(List.of(RSA_ECB_PKCS1Padding, AES_CBC_PKCS7Padding, "RSA_ECB_PKCS1Padding"), List.of(h.first, h.second, p.getString(K, "")));
        // An unknown stored storage name makes construction throw.
        assertThrows(IllegalArgumentException.class, () -> algs(prefs(K, GCM, S, "FOO"), GCM, GCM));
        // With SDK level 22 forced, a GCM request yields RSA as the chosen key algorithm.
        org.robolectric.util.ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertSame(RSA_ECB_PKCS1Padding, algs(prefs(), GCM, GCM).third);
    }

    @Test
    public void buildsCiphers() throws Exception {
        var h = algs(prefs(), GCM, GCM);
        AesStorageCipher old = (AesStorageCipher) h.createSavedStorageCipher(ctx, null), now = (AesStorageCipher) h.createStorageCipher(ctx, null);
        // The saved-side cipher is not GCM and the new one is; both must round-trip "v".
        assertEquals(List.of(false, true, "v", "v"), List.of(old.gcm, now.gcm, roundTrip(old), roundTrip(now)));
        var auth = new StorageOptions();
        auth.authenticationRequired = true;
        // Requiring authentication and passing in a Cipher gives a CompositeProvider that still
        // round-trips.
        var bio = new MultiTaskHandler(prefs(), GCM, GCM, auth).createStorageCipher(ctx, Cipher.getInstance("AES/GCM/NoPadding"));
        assertTrue(bio instanceof support.CompositeProvider);
        assertEquals("v", roundTrip(bio));
        // Clearing the enum's implementation name makes building the saved cipher fail. finally
        // restores it because the enum constant outlives this test.
        AES_CBC_PKCS7Padding.implementation = null;
        try {
            assertEquals("No implementation available for algorithm: AES_CBC_PKCS7Padding", error(Exception.class, () -> h.createSavedStorageCipher(ctx, null)));
        } finally {
            AES_CBC_PKCS7Padding.implementation = "AES/CBC/PKCS5Padding";
        }
    }

    MultiTaskHandler biometric(SecureStorage s, Map data, SharedPreferences target) {
        // Success is recorded as "ok" plus the result, and an error as the throwable itself.
        return new MultiTaskHandler(null, data, target, new PigeonApiCall() {
            public void success(Object r) {
                got.add("ok" + r);
            }

            public void error(Throwable e) {
                got.add(e);
            }
        }, s, 0);
    }

    @Test
    public void biometricMigration() throws Exception {
        var s = storage();
        var old = s.storageCipher;
        var target = prefs();
        // Success re-encrypts the data into target and installs a new cipher on s, and the value
        // reads back through it.
        biometric(s, new HashMap<>(Map.of("k", "v")), target).onSuccess("auth");
        var now = s.storageCipher;
        assertEquals("v", new EncryptedPreferences(target, now).getString("k", null));
        // The old cipher is put back so the next case shows whether it gets replaced.
        s.storageCipher = old;
        // A non-string value reports a ClassCastException, and the old cipher stays installed.
        biometric(s, new HashMap<>(Map.of("k", 1)), target).onSuccess("auth");
        var cause = new Exception();
        // onError reports an exception that carries the cancellation message and wraps cause.
        biometric(s, null, null).onError(cause);
        Exception e = (Exception) got.get(2);
        assertEquals(List.of(true, old, "oknull", ClassCastException.class, "Migration cancelled: Biometric authentication failed", cause),
                List.of(now != old, s.storageCipher, got.get(0), got.get(1).getClass(), e.getMessage(), e.getCause()));
    }

    @Test
    public void encryptedPreferencesMigration() throws Exception {
        var s = storage();
        var c = new AesStorageCipher(ctx, new KeyCipher(ctx, "old"), 1);
        SharedPreferences backing = prefs(), next = prefs(), flags = prefs(), flags2 = prefs();
        SecureStorage.encryptAll(Map.of("k", "v"), backing, c);
        // broken holds a stored value that c did not write.
        EncryptedPreferences old = new EncryptedPreferences(backing, c), broken = new EncryptedPreferences(prefs("k", "AAAA"), c);
        CompletionCallback done = got::add;
        // Success switches the storage to next and sets M, and k then reads back as v under the
        // storage's cipher.
        new MultiTaskHandler(old, next, flags, done, s, 4).onSuccess(null);
        assertEquals(List.of(next, true, "v"), List.of(s.preferences, flags.getBoolean(M, false), new EncryptedPreferences(next, s.storageCipher).getString("k", null)));
        // When the source fails, the storage stays on that source.
        new MultiTaskHandler(broken, prefs(), flags2, done, s, 4).onSuccess(null);
        assertSame(broken, s.preferences);
        new MultiTaskHandler(old, prefs(), flags2, done, s, 4).onError(new Exception());
        // onError keeps the old preferences and never writes M, and each of the three completions
        // passed null.
        assertEquals(Arrays.asList(old, false, null, null, null), Arrays.asList(s.preferences, flags2.contains(M), got.get(0), got.get(1), got.get(2)));
        // onSuccess with a String argument throws ClassCastException.
        assertThrows(ClassCastException.class, () -> new MultiTaskHandler(old, next, flags, done, s, 4).onSuccess("x"));
    }

    @Test
    public void loadsTopicQueue() {
        var q = "topic_operation_queue";
        // Empty entries are dropped, so "a,,b," loads a and b.
        assertEquals(List.of("a", "b"), new ArrayList<>((ArrayDeque) MultiTaskHandler.loadQueue(prefs(q, "a,,b,"), null).fourth));
        assertTrue(((ArrayDeque) MultiTaskHandler.loadQueue(prefs(q, "a"), null).fourth).isEmpty());
    }

    static MultiTaskHandler gen(Object... a) {
        return new MultiTaskHandler(a[0], a[1], a[2], a[3], a[4], 9);
    }

    static String error(Class<? extends Exception> type, org.junit.function.ThrowingRunnable r) {
        return assertThrows(type, r).getMessage();
    }

    static CaptionNode n(String tag, String text, String style, String region, String image, CaptionNode... kids) {
        // Nodes built here carry UNSET for both times, and their children are added after
        // construction.
        var n = new CaptionNode(tag, text, CaptionNode.UNSET, CaptionNode.UNSET, style, region, image);
        n.children.addAll(Arrays.asList(kids));
        return n;
    }

    static CaptionNode t(String text) {
        return n(null, text, null, null, null);
    }

    @Test
    public void schedulesAndSendsEvents() {
        var reg = new BackendRegistry();
        var backend = new UploadBackend();
        reg.backends.put("b", backend);
        var store = new EventStore();
        // The five providers are an executor that only records tasks in got, the registry, a
        // composite with nulls, the store, and a WorkScheduler.
        var factory = gen((ValueProvider) () -> (Executor) got::add, (ValueProvider) () -> reg, new support.CompositeProvider(null, null), (ValueProvider) () -> store, (ValueProvider) () -> new work.WorkScheduler(reg, store));
        var s = (DefaultScheduler) factory.get();
        // Each get builds a new scheduler.
        assertNotSame(s, factory.get());
        // The event clock returns 100 and the uptime clock 200, and every event is stamped with
        // those values.
        var rt = new TransportRuntime(() -> 100, () -> 200, s);
        var h = gen(new TransportContext("b", SendPriority.DEFAULT), "n", new Encoding("proto"), (PayloadTransformer) p -> ((String) p).getBytes(), rt);
        // Nothing runs yet: the recording executor just adds TaskRunnables to got.
        h.sendRequest(new RawEvent("hi", SendPriority.HIGHEST, null), got::add);
        h.sendRequest(new RawEvent("ho", SendPriority.DEFAULT, new ProductData(7)), null);
        var t = (TaskRunnable) got.get(0);
        var e = t.event;
        // The first task keeps the event's HIGHEST priority over the context's DEFAULT, and the
        // second carries product id 7.
        assertEquals(Arrays.asList(2, 100L, 200L, SendPriority.HIGHEST, null, 7, "hi"), Arrays.asList(got.size(), e.eventMillis, e.uptimeMillis, t.context.priority, e.productId, ((TaskRunnable) got.get(1)).event.productId, new String(e.payload.bytes)));
        // Running the task sends the event to backend b and passes null to the listener.
        t.run();
        assertEquals(Arrays.asList(e, null), Arrays.asList(backend.received.get(0), got.get(2)));
        assertEquals("Null transformer", error(NullPointerException.class, () -> gen(null, "n", null, null, rt).sendRequest(new RawEvent("x", SendPriority.DEFAULT, null), null)));
    }

    @Test
    public void buildsValues() {
        // Every missing property is named in one message, separated by spaces.
        assertEquals("Missing required properties: surface sharedSurfaces mirrorMode surfaceGroupId dynamicRange", error(IllegalStateException.class, () -> gen(null, null, null, null, null).buildOutputConfig()));
        assertEquals(List.of(), gen(new cameraimpl.ViewState(), List.of(), 0, 1, new camera.DynamicRange()).buildOutputConfig().sharedSurfaces);
        // Only bitrate and sampleRate are required here; the other nulls pass.
        assertEquals("Missing required properties: bitrate sampleRate", error(IllegalStateException.class, () -> gen(null, 1, null, null, null).buildAudioSpec()));
        assertEquals(new Range<>(3, 4), gen(new Range<>(1, 2), null, null, new Range<>(3, 4), null).buildAudioSpec().sampleRate);
        // Values of 0 or below fail and all of them are named; 8000 is the only argument accepted.
        assertEquals("Required settings missing or non-positive: audioSource captureSampleRate channelCount audioFormat", error(IllegalArgumentException.class, () -> gen(-1, 0, 8000, 0, -1).buildAudioConfig()));
        assertEquals(44100, gen(1, 44100, 44100, 2, 2).buildAudioConfig().encodeSampleRate);
    }

    @Test
    public void subtitleTimeline() {
        var p = new CaptionNode("p", null, 1000, 2000, null, null, null);
        var h = new MultiTaskHandler(n("body", null, null, null, null, p, new CaptionNode("p", null, 0, 1000, null, null, null)), new HashMap(), null, null);
        // The times sort to 0, 1000, 2000. findIndex returns the index of the first time later
        // than its argument, or -1 if there is none: 500 gives 1 and 2000 gives -1.
        assertEquals(List.of(3, 1000L, 0, 1, 2, -1), List.of(h.size(), h.getTimestamp(1), h.findIndex(-1), h.findIndex(500), h.findIndex(1000), h.findIndex(2000)));
    }

    @Test
    public void subtitleCues() {
        // del maps to a span factory, r1 to a region with text size 0.5, and img to the image
        // data.
        HashMap styles = new HashMap<>(Map.of("del", (Supplier) MarkerSpan::new)), regions = new HashMap(), images = new HashMap<>(Map.of("img", PNG));
        var r = new CaptionRegion();
        r.textSize = 0.5f;
        regions.put("r1", r);
        var root = n("body", null, null, null, null, n("p", null, null, "r1", null, t("Hi"), n("span", null, "del", null, null, t("X")), t("  there ")),
                n("div", null, null, "r1", "img"), n("div", null, null, "r1", "gone"));
        // At time 0 the image div gives a bitmap cue and the paragraph a text cue. The div naming
        // the unknown image gone adds nothing.
        List<Cue> cues = new MultiTaskHandler(root, styles, regions, images).buildTextOverlays(0);
        var c = cues.get(0);
        // The text cue reads "Hi there": the del span's X is absent, the spaces are collapsed and
        // trimmed, and the size is r1's 0.5.
        assertEquals(List.of(2, true, -3.4028235E38f, -16777216, "Hi there", 0.5f), List.of(cues.size(), c.bitmap != null, c.textSize, c.windowColor, cues.get(1).text.toString(), cues.get(1).textSize));
        var bad = n("body", null, null, null, null, n("div", null, null, "nope", "img"));
        // A region id missing from regions throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new MultiTaskHandler(bad, styles, regions, images).buildTextOverlays(0));
    }
}
