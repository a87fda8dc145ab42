/*
 * Lets a capture node hold at most one waiting request and routes a capture failure back together
 * with that request.
 */
package app.core;

import android.util.Pair;
import futures.Completer;
import java.util.function.Consumer;
import pipeline.CaptureNode;
import preconditions.Preconditions;

/**
 * Takes what reaches a capture node, by kind: 0 (reader path) and 1 (custom reader path) a request,
 * a futures.Completer; 2 a capture failure, sent with the waiting request to the output control edge.
 */
public class NodeConsumer implements Consumer<Object> {
    public final CaptureNode node;
    public final int kind;

    public NodeConsumer(CaptureNode node, int kind) {
        this.node = node;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        // Kind 2: a failure with no waiting request is dropped. Otherwise the request slot is
        // cleared first, so a new request can arrive, and then the pair goes to the pipeline.
        if (kind == 2) {
            Completer request = (Completer) node.currentRequest;
            if (request != null) {
                node.currentRequest = null;
                ((ProcessingInput) node.output).controlEdge.consumer.accept(new Pair<>(request, value));
            }
            return;
        }
        // A second request that arrives before the first is matched fails the state check, which
        // keeps requests one at a time.
        Preconditions.checkState("Already has an existing request.", node.currentRequest == null);
        node.currentRequest = value;
    }
}
