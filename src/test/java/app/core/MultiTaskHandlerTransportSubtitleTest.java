package app.core;

import static org.junit.Assert.*;

import android.util.Range;
import backends.*;
import captions.*;
import cues.Cue;
import events.*;
import java.util.*;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import providers.ValueProvider;
import runtime.*;
import scheduling.DefaultScheduler;
import store.EventStore;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskHandlerTransportSubtitleTest {
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    final List<Object> got = new ArrayList<>();

    static MultiTaskHandler gen(Object... a) {
        return new MultiTaskHandler(a[0], a[1], a[2], a[3], a[4], 9);
    }

    static String error(Class<? extends Exception> type, org.junit.function.ThrowingRunnable r) {
        return assertThrows(type, r).getMessage();
    }

    static CaptionNode n(String tag, String text, String style, String region, String image, CaptionNode... kids) {
        CaptionNode n = new CaptionNode(tag, text, CaptionNode.UNSET, CaptionNode.UNSET, style, region, image);
        n.children.addAll(Arrays.asList(kids));
        return n;
    }

    static CaptionNode t(String text) {
        return n(null, text, null, null, null);
    }

    @Test
    public void schedulesAndSendsEvents() {
        BackendRegistry reg = new BackendRegistry();
        UploadBackend backend = new UploadBackend();
        reg.backends.put("b", backend);
        EventStore store = new EventStore();
        ValueProvider exec = () -> (java.util.concurrent.Executor) got::add;
        MultiTaskHandler factory = gen(exec, (ValueProvider) () -> reg, new support.CompositeProvider(null, null), (ValueProvider) () -> store, (ValueProvider) () -> new work.WorkScheduler(reg, store));
        DefaultScheduler s = (DefaultScheduler) factory.get();
        assertNotSame(s, factory.get());
        TransportRuntime rt = new TransportRuntime(() -> 100, () -> 200, s);
        MultiTaskHandler h = gen(new TransportContext("b", 0), "n", new Encoding("proto"), (PayloadTransformer) p -> ((String) p).getBytes(), rt);
        h.sendRequest(new RawEvent("hi", 2, null), e -> got.add(e == null ? "ok" : e));
        h.sendRequest(new RawEvent("ho", 1, new ProductData(7)), null);
        camera.TaskRunnable t = (camera.TaskRunnable) got.get(0);
        assertEquals(2, got.size());
        assertEquals(List.of(100L, 200L, 2), List.of(t.event.eventMillis, t.event.uptimeMillis, t.context.priority));
        assertNull(t.event.productId);
        assertEquals(7, (int) ((camera.TaskRunnable) got.get(1)).event.productId);
        assertEquals("hi", new String(t.event.payload.bytes));
        t.run();
        assertEquals(List.of(t.event), backend.received);
        assertEquals("ok", got.get(2));
        assertEquals("Null transformer", error(NullPointerException.class, () -> gen(null, "n", null, null, rt).sendRequest(new RawEvent("x", 0, null), null)));
    }

    @Test
    public void buildsValues() {
        assertEquals("Missing required properties: surface sharedSurfaces mirrorMode surfaceGroupId dynamicRange", error(IllegalStateException.class, () -> gen(null, null, null, null, null).buildOutputConfig()));
        assertEquals(List.of(), gen(new cameraimpl.ViewState(), List.of(), 0, 1, new camera.DynamicRange()).buildOutputConfig().sharedSurfaces);
        assertEquals("Missing required properties: bitrate sampleRate", error(IllegalStateException.class, () -> gen(null, 1, null, null, null).buildAudioSpec()));
        assertEquals(new Range<>(3, 4), gen(new Range<>(1, 2), null, null, new Range<>(3, 4), null).buildAudioSpec().sampleRate);
        assertEquals("Required settings missing or non-positive: audioSource captureSampleRate channelCount audioFormat", error(IllegalArgumentException.class, () -> gen(-1, 0, 8000, 0, -1).buildAudioConfig()));
        assertEquals(44100, gen(1, 44100, 44100, 2, 2).buildAudioConfig().encodeSampleRate);
    }

    @Test
    public void subtitleTimeline() {
        CaptionNode p = new CaptionNode("p", null, 0, 1000, null, null, null), q = new CaptionNode("p", null, 1000, 2000, null, null, null);
        MultiTaskHandler h = new MultiTaskHandler(n("body", null, null, null, null, q, p), new HashMap(), new HashMap(), new HashMap());
        assertEquals(3, h.size());
        assertEquals(1000, h.getTimestamp(1));
        assertArrayEquals(new int[] {0, 1, 2, -1}, new int[] {h.findIndex(-1), h.findIndex(500), h.findIndex(1000), h.findIndex(2000)});
    }

    @Test
    public void subtitleCues() {
        HashMap styles = new HashMap<>(Map.of("del", (Supplier) MarkerSpan::new)), regions = new HashMap(), images = new HashMap<>(Map.of("img", PNG));
        CaptionRegion r = new CaptionRegion();
        r.textSize = 0.5f;
        regions.put("r1", r);
        CaptionNode root = n("body", null, null, null, null, n("p", null, null, "r1", null, t("Hi"), n("span", null, "del", null, null, t("X")), t("  there ")),
                n("div", null, null, "r1", "img"), n("div", null, null, "r1", "gone"));
        List<Cue> cues = new MultiTaskHandler(root, styles, regions, images).buildTextOverlays(0);
        assertEquals(2, cues.size());
        assertNotNull(cues.get(0).bitmap);
        assertEquals(List.of(-3.4028235E38f, -16777216, "Hi there", 0.5f), List.of(cues.get(0).textSize, cues.get(0).windowColor, cues.get(1).text.toString(), cues.get(1).textSize));
        CaptionNode bad = n("body", null, null, null, null, n("div", null, null, "nope", "img"));
        assertThrows(NullPointerException.class, () -> new MultiTaskHandler(bad, styles, regions, images).buildTextOverlays(0));
    }
}
