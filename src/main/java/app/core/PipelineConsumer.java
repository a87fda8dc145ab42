/*
 * Ends a request on the pipeline side: a failure settles it at once, while a packet is processed
 * asynchronously.
 */
package app.core;

import android.util.Pair;
import futures.Completer;
import java.util.function.Consumer;

/**
 * Takes what reaches the processing pipeline, by kind: 0 a (request, frame) packet, processed on
 * the pipeline's executor into the request's result; 1 a (request, failure) pair, failing it.
 */
public class PipelineConsumer implements Consumer<Object> {
    public final ProcessingPipeline pipeline;
    public final int kind;

    public PipelineConsumer(ProcessingPipeline pipeline, int kind) {
        this.pipeline = pipeline;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        Pair<?, ?> pair = (Pair<?, ?>) value;
        Completer request = (Completer) pair.first;
        if (kind == 1) {
            // A failure settles the request without touching the executor.
            request.setException((Throwable) pair.second);
            return;
        }
        // Processing runs on the pipeline's executor, not on the caller's thread. A
        // RuntimeException from any step fails the request instead of escaping into the executor.
        pipeline.executor.execute(() -> {
            try {
                request.set(pipeline.process(pair));
            } catch (RuntimeException e) {
                request.setException(e);
            }
        });
    }
}
