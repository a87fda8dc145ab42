/*
 * Robolectric tests of the camera-side MultiTaskHandler. They cover building it from a config, the
 * readers and surfaces it creates, how edges and processing operations are wired, release, and
 * linking dual outputs to a processor. Helpers build every handler at 640x480 with default
 * characteristics and reach its parts through the untyped third, fourth and fifth fields. idle
 * drains the main looper so that posted work runs, and offMain checks that a call made from
 * another thread fails.
 */
package app.core;

import static cameraimpl.FormatOptions.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.graphics.*;
import android.media.ImageReader;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import camera.*;
import cameraimpl.*;
import dual.*;
import futures.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import outconfig.OutConfig;
import pipeline.CaptureNode;
import processing.*;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskHandlerCameraTest {
    static final Size SIZE = new Size(640, 480), BIG = new Size(1920, 1080);
    static final Class<IllegalStateException> ISE = IllegalStateException.class;
    int unpacks;

    ImageCaptureConfig cfg(int format, Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Each config gets an unpacker that stores the running count under "k" and then increments
        // it, so the order in which unpacks happen is visible.
        m.put(UseCaseOptions.OPTION_UNPACKER, (pipeline.OptionUnpacker) (c, b) -> b.options.put("k", unpacks++));
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return new ImageCaptureConfig(m, format);
    }

    ImageCaptureConfig dual() {
        return cfg(256, DUAL_OUTPUT_MODE, 1);
    }

    static MultiTaskHandler h(ImageCaptureConfig c, boolean custom) {
        return new MultiTaskHandler(c, SIZE, ShadowCameraCharacteristics.newCameraCharacteristics(), custom);
    }

    static CaptureNode n(MultiTaskHandler h) {
        return (CaptureNode) h.third;
    }

    static CaptureNodeInput in(MultiTaskHandler h) {
        return (CaptureNodeInput) h.fifth;
    }

    static ImageReader reader(Object safe) {
        // Unwraps twice to reach the platform ImageReader whose format, capacity and surface the
        // tests check.
        return ((ImageReaderWrapper) ((SafeImageReader) safe).proxy).reader;
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void offMain(Runnable r) {
        // get wraps whatever r throws in an ExecutionException, whose cause must be an
        // IllegalStateException.
        assertTrue(assertThrows(ExecutionException.class, () -> Executors.newSingleThreadExecutor().submit(r).get()).getCause() instanceof IllegalStateException);
    }

    @Test
    public void setupReadsOptionsAndFormats() {
        // JUnit makes a new instance for each test, so unpacks starts at 0 and the first handler's
        // options hold k=0.
        assertEquals(Map.of("k", 0), h(cfg(256), false).second);
        // Each row gives the expected formats, then option pairs added to a format-256 config.
        // Traced: dual mode gives [32, 256], BUFFER_FORMAT 35 wins over OUTPUT_FORMAT 4101, and
        // OUTPUT_FORMAT 17 yields [256].
        Object[][] cases = {{asList(32, 256), DUAL_OUTPUT_MODE, 1, "", 0}, {asList(35), ImageCaptureConfig.BUFFER_FORMAT, 35, OUTPUT_FORMAT, 4101},
                {asList(4101), OUTPUT_FORMAT, 4101, "", 0}, {asList(32), OUTPUT_FORMAT, 32, "", 0}, {asList(256), OUTPUT_FORMAT, 17, "", 0}};
        for (Object[] k : cases) assertEquals(k[0], in(h(cfg(256, k[1], k[2], k[3], k[4]), false)).outputFormats);
    }

    @Test
    public void setupErrors() {
        ImageCaptureConfig named = new ImageCaptureConfig(Map.of(options.TargetOptions.TARGET_NAME, "cap-1"), 256), bare = new ImageCaptureConfig(Map.of(), 256);
        // Neither config has an unpacker. With a target name the message names it; without one,
        // the message ends with the config's toString.
        assertEquals("Implementation is missing option unpacker for cap-1", assertThrows(ISE, () -> h(named, false)).getMessage());
        assertTrue(assertThrows(ISE, () -> h(bare, false)).getMessage().endsWith(bare.toString()));
        // A reader-provider option of the wrong type fails at a cast, with no message.
        assertNull(assertThrows(ClassCastException.class, () -> h(cfg(256, ImageCaptureConfig.READER_PROXY_PROVIDER, ""), false)).getMessage());
        offMain(() -> h(cfg(256), false));
    }

    @Test
    public void readersSurfacesAndFrames() {
        MultiTaskHandler h = h(dual(), false);
        CaptureNode n = n(h);
        FixedSurface s = (FixedSurface) in(h).surface;
        // Dual setup: the primary reader has format 256 and holds 4 images, and the secondary has
        // format 32. The input surface is the primary reader's surface, and there is no external
        // reader.
        assertEquals(asList(256, 32, 4, SIZE, 256, 256, null, s.surface), asList(reader(n.reader).getImageFormat(), reader(n.secondaryReader).getImageFormat(),
                reader(n.reader).getMaxImages(), s.size, s.format, ((FixedSurface) in(h).secondarySurface).format, n.externalReader, reader(n.reader).getSurface()));
        assertTrue(in(h).primaryCallback != null && in(h).secondaryCallback != null);
        // Six posts to a 4-image reader, with the looper drained after each, must finish without
        // an exception.
        for (int i = 0; i < 6; i++) {
            s.surface.unlockCanvasAndPost(s.surface.lockCanvas(null));
            idle();
        }
        // A single-format config and a dual config with custom set both leave the secondary
        // reader, surface and callback null.
        MultiTaskHandler one = h(cfg(35), false), c = h(dual(), true);
        assertEquals(35, reader(n(one).reader).getImageFormat());
        for (MultiTaskHandler x : asList(one, c)) assertEquals(asList(null, null, null), asList(n(x).secondaryReader, in(x).secondarySurface, in(x).secondaryCallback));
        assertTrue(n(c).externalReader instanceof CaptureAdapter && in(c).primaryCallback instanceof SessionCallback);
    }

    @Test
    public void edgesAndOperationsWired() throws Exception {
        Executor io = Runnable::run;
        MultiTaskHandler h = h(cfg(35, options.ExecutorOptions.IO_EXECUTOR, io), false);
        ProcessingPipeline p = (ProcessingPipeline) h.fourth;
        ProcessingInput pi = (ProcessingInput) n(h).output;
        // The edges must chain input to node, node to pipeline, and pipeline input back to the
        // node's output. Each operation is compared by its kind field: the input edge consumer is
        // 0 and its control edge 2.
        assertEquals(asList(n(h), p, pi, io, p.quirks, 0, 2, 0, 1, 35, 3, false, 25, 23, 22, 24, 24, 25, 23), asList(((NodeConsumer) in(h).edge.consumer).node,
                ((PipelineConsumer) pi.edge.consumer).pipeline, p.input, p.executor, ((listeners.QuirkOperation) p.quirkOperation).quirks, k(in(h).edge.consumer),
                k(in(h).controlEdge.consumer), k(pi.edge.consumer), k(pi.controlEdge.consumer), pi.inputFormat, k(p.quirkOperation), p.usesYuvPath, k(p.packetOperation), k(p.imageOperation), k(p.bytesOperation), k(p.yuvOperation), k(p.bitmapOperation), k(p.diskOperation), k(p.resultOperation)));
        // With custom set and no executor option, the pipeline uses the shared camera IO executor,
        // has no YUV operation, and the input consumer has kind 1.
        h = h(cfg(256), true);
        p = (ProcessingPipeline) h.fourth;
        assertEquals(asList(executors.CameraExecutors.ioExecutor(), null, 1), asList(p.executor, p.yuvOperation, k(in(h).edge.consumer)));
    }

    static Object k(Object op) throws Exception {
        // Reads the public kind field by reflection; an object without one throws
        // NoSuchFieldException.
        return op.getClass().getField("kind").get(op);
    }

    @Test
    public void releaseClosesReadersOnceSurfacesEnd() {
        MultiTaskHandler h = h(dual(), false), custom = h(dual(), true);
        // Readers are not closed at once: acquireNextImage still returns null until the looper
        // drains, and after that every reader throws.
        h.release();
        custom.release();
        assertNull(reader(n(h).reader).acquireNextImage());
        idle();
        assertThrows(ISE, () -> reader(n(h).reader).acquireNextImage());
        assertThrows(ISE, () -> reader(n(h).secondaryReader).acquireNextImage());
        assertThrows(ISE, () -> ((CaptureAdapter) n(custom).externalReader).reader.reader.acquireNextImage());
        offMain(h::release);
        // Release on a handler built with the two-camera constructor throws ClassCastException.
        assertThrows(ClassCastException.class, new MultiTaskHandler(new CameraHandle(), new CameraHandle(), null)::release);
    }

    @Test
    public void connectOutputEdgesHandsOutputToProcessor() {
        DualSurfaceProcessor proc = new DualSurfaceProcessor(new dualprocessing.DualGlRenderer(), new android.os.Handler(Looper.getMainLooper()));
        CameraHandle a = new CameraHandle(), b = new CameraHandle();
        MultiTaskHandler h = new MultiTaskHandler(a, b, proc);
        Rect crop = new Rect(0, 0, 1280, 720);
        DualOutConfig key = new DualOutConfig(new OutConfig(34, 90, true, crop), new OutConfig(34, 0, false, null));
        // Each link joins a mirrored BIG primary edge and a SIZE secondary edge, keyed by a config
        // whose primary has rotation 90, mirroring on, and the crop.
        java.util.function.Consumer<SurfaceEdge> link = e -> h.connectOutputEdges(a, b, new SurfaceEdge(BIG, true, null), new SurfaceEdge(SIZE, false, null), Map.entry(key, e));
        Surface surface = new Surface(new SurfaceTexture(0));
        CompleterFuture ok = new CompleterFuture(), bad = new CompleterFuture();
        new Completer(ok).set(surface);
        new Completer(bad).setException(new Exception());
        SurfaceEdge out = new SurfaceEdge(SIZE, false, () -> ok), closed = new SurfaceEdge(SIZE, false, null);
        link.accept(out);
        // This edge's future fails, so only the first output reaches the processor and the map
        // keeps one entry.
        link.accept(new SurfaceEdge(SIZE, false, () -> bad));
        idle();
        SurfaceOutput o = proc.outputSurfaces.keySet().iterator().next();
        EdgeOutput p = o.primary, s = o.secondary;
        // The primary takes BIG, format 34, camera a, rotation 90 and mirroring. The secondary
        // takes SIZE and format 34, with camera null, rotation 0 and no mirroring.
        assertEquals(asList(true, 1, surface, asList(surface), crop, BIG, 34, a, 90, true, SIZE, 34, null, 0, false), asList(out.consumerLinked, proc.outputSurfaces.size(), proc.outputSurfaces.get(o), proc.renderer.outputSurfaces,
                o.cropRect, p.size, p.format, p.camera, p.rotationDegrees, p.mirroring, s.size, s.format, s.camera, s.rotationDegrees, s.mirroring));
        assertEquals("Consumer can only be linked once.", assertThrows(ISE, () -> link.accept(out)).getMessage());
        closed.close();
        // A closed edge refuses to link and stays unlinked.
        assertThrows(ISE, () -> link.accept(closed));
        assertFalse(closed.consumerLinked);
    }
}
