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

public class DataServerStub implements Repository.DataServer {
    public DataNode data = BlankNode.INSTANCE;
    public final Set<NodePath> readOnly = new HashSet<>();
    private final Handler replies = new Handler(Looper.getMainLooper());

    @Override
    public void put(NodePath path, Object value, Consumer<Throwable> done) {
        boolean refused = readOnly.contains(path);
        data = refused ? data : SortedNode.with(data, path.segments, SortedNode.of(value));
        replies.post(() -> done.accept(refused ? new IOException("Permission denied") : null));
    }
}
