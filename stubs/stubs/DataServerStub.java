// Stand-in for the remote data server that repo.Repository.sendReadyTransactions sends to:
// stores each value at its path and acknowledges on the main looper; refuses writes to readOnly paths.
package stubs;

import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import nodes.BlankNode;
import nodes.DataNode;
import nodes.SortedNode;
import repo.NodePath;
import repo.Repository;

/** Keeps the stored data; answers each write after it is stored. */
public class DataServerStub implements Repository.DataServer {
    public DataNode data = BlankNode.INSTANCE;
    public final Set<NodePath> readOnly = new HashSet<>();
    private final Handler replies = new Handler(Looper.getMainLooper());

    @Override
    public void put(NodePath path, Object value, Consumer<Throwable> done) {
        if (readOnly.contains(path)) {
            replies.post(() -> done.accept(new IOException("Permission denied")));
            return;
        }
        data = SortedNode.with(data, path.segments, 0, SortedNode.of(value));
        replies.post(() -> done.accept(null));
    }
}
