package app.core;

import android.util.Pair;
import futures.Completer;
import java.util.function.Consumer;
import pipeline.CaptureNode;
import preconditions.Preconditions;

/**
 * Takes what reaches a capture node, by kind: 0 a request (a futures.Completer) on the reader path,
 * 1 one on the custom reader path, also queued on that reader, 2 a capture failure, which goes with
 * the waiting request to the node's output control edge.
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
        if (kind == 2) {
            Completer request = (Completer) node.currentRequest;
            if (request != null) {
                node.currentRequest = null;
                ((ProcessingInput) node.output).controlEdge.consumer.accept(new Pair<>(request, value));
            }
            return;
        }
        Preconditions.checkState("Already has an existing request.", node.currentRequest == null);
        node.currentRequest = value;
        if (kind == 1) {
            ((CaptureAdapter) node.externalReader).pending.add(value);
        }
    }
}
