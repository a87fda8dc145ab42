package app.dispatch;

import static org.junit.Assert.*;

import checks.ResultRef;
import database.TransactionData;
import messaging.PigeonApiCall;
import nodes.DataNode;
import pigeon.ProcessData;
import repo.NodePath;
import stubs.DartMessenger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionTaskTest {
    static final String CHANNEL = "dev.flutter.pigeon.firebase_database_platform_interface"
            + ".FirebaseDatabaseFlutterApi.callTransactionHandler";
    final DartMessenger dart = new DartMessenger(ProcessData.INSTANCE);
    final AsyncOwner owner = new AsyncOwner();
    final CountDownLatch latch = new CountDownLatch(1);
    final ResultRef ref = new ResultRef();
    final TransactionData.Holder holder = new TransactionData.Holder(node(Map.of("a/b", 1), null));
    Object sent;

    static DataNode node(Map<String, Object> values, Object value) {
        return new DataNode() {
            public DataNode getChild(NodePath path) {
                return node(values, values.get(path.toString()));
            }

            public Object getValue() {
                return value;
            }
        };
    }

    TransactionTask task() {
        return new TransactionTask(owner, new TransactionHandler(7), new TransactionData(holder, new NodePath("/a/b")), latch, ref);
    }

    void answer(Object reply) {
        dart.handlers.put(CHANNEL, m -> {
            sent = m;
            return reply;
        });
    }

    @Test
    public void sendsKeyAndCurrentValueAndKeepsReply() {
        owner.messenger = dart;
        answer(List.of("done"));
        TransactionTask task = task();
        holder.root = node(Map.of("a/b", 42), null);
        task.run();
        assertEquals(Arrays.asList(7, 42), sent);
        assertEquals("done", ref.value);
        assertNull(ref.error);
        assertEquals(0, latch.getCount());
    }

    @Test
    public void errors() {
        owner.messenger = dart;
        task().run();
        assertEquals("channel-error", ((PigeonApiCall.Failure) ref.error).code);
        assertEquals(0, latch.getCount());
        answer(List.of("aborted", "no", "x"));
        task().run();
        assertEquals("aborted", ((PigeonApiCall.Failure) ref.error).code);
        owner.messenger = null;
        sent = null;
        assertThrows(IllegalStateException.class, () -> task().run());
        assertNull(sent);
    }
}
