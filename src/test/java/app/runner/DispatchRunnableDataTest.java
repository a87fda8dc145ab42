/*
 * Runs DispatchRunnable kind 1 (start a transaction on a Reference) and kind 2 (apply an Update)
 * against a Repository. The Repository is wired to a DataServerStub, a clock fixed at 1000 ms and
 * a logger that appends "level tag message" lines to log. Completion callbacks are posted to the
 * main looper, so tests call idle before checking what each Rec recorded. The assertions read
 * repository counters, the transaction queue, the sync tree and the server's data to show where a
 * write lives at each step.
 */
package app.runner;

import static org.junit.Assert.*;

import android.os.Looper;
import core.Pair;
import database.*;
import fetch.Controller;
import java.time.*;
import java.util.*;
import java.util.function.Function;
import measure.ValueListener;
import nodes.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import query.QuerySpec;
import repo.*;
import result.Outcome;
import stubs.DataServerStub;
import tree.TreeNode;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableDataTest {
    private final List<String> log = new ArrayList<>();
    private final DataServerStub server = new DataServerStub();
    private final Repository.Config config = new Repository.Config();
    private final Repository repo = new Repository(config, server, Clock.fixed(Instant.ofEpochMilli(1000), ZoneOffset.UTC), (l, t, m) -> log.add(l + " " + t + " " + m));
    private final NodePath path = new NodePath("a/b");

    static class Rec implements Controller {
        final Function<MutableValue, Outcome> body;
        final List<List<Object>> done = new ArrayList<>();
        Rec(Function<MutableValue, Outcome> body) { this.body = body; }
        public Outcome doTransaction(MutableValue v) { return body.apply(v); }
        /**
         * Each completion is stored as [error cause or null, committed, snapshot value or null],
         * the shape the assertions compare against.
         */
        public void onComplete(DbError e, boolean c, ValueSnapshot s) { done.add(Arrays.asList(e == null ? null : e.cause, c, s == null ? null : s.getValue())); }
    }

    private Rec transaction(Function<MutableValue, Outcome> body) {
        Rec rec = new Rec(body);
        new DispatchRunnable(1, rec, new Reference(repo, path)).run();
        return rec;
    }

    private static void idle() { Shadows.shadowOf(Looper.getMainLooper()).idle(); }

    private void update(Object value) { new DispatchRunnable(2, new Update(path, SortedNode.of(value)), new Pair(repo, null)).run(); }

    @Test
    public void commitSendsAndAcknowledges() {
        repo.transactionOrder = 5;
        repo.nextWriteId = 9;
        List<Object> seen = new ArrayList<>();
        // The placeholder map under "t" is resolved against the fixed clock, so the committed
        // value holds 1000 for t.
        Rec rec = transaction(v -> { seen.add(v.holder.root); return new Outcome(true, SortedNode.of(Map.of("n", 42, "t", Map.of(".sv", "timestamp")))); });
        assertEquals(List.of(BlankNode.INSTANCE), seen);
        // Starting from order 5 and write id 9, one transaction takes both values and advances
        // them to 6 and 10.
        assertEquals("6 10", repo.transactionOrder + " " + repo.nextWriteId);
        repo.TransactionData t = (repo.TransactionData) ((TreeNode) repo.transactionQueue.subtree(path).node).items.get(0);
        // Status 3 with the pre-increment order 5 and write id 9; the input is blank because
        // nothing was stored at a/b.
        assertEquals("3 5 9", t.status + " " + t.order + " " + t.writeId);
        assertSame(BlankNode.INSTANCE, t.inputNode);
        Map<String, Object> value = Map.of("n", 42, "t", 1000L);
        assertEquals(value, repo.syncTree.completeNode(path, new ArrayList()).getValue());
        assertEquals(value, server.data.getChild(path).getValue());
        // Nothing completes until the main looper runs.
        assertTrue(rec.done.isEmpty());
        idle();
        assertEquals(List.of(Arrays.asList(null, true, value)), rec.done);
        assertTrue(((TreeNode) repo.transactionQueue.node).isEmpty() && repo.syncTree.writes.isEmpty());
        assertEquals(value, repo.syncTree.serverNode.getChild(path).getValue());
    }

    @Test
    public void abortAndThrowPostUnchangedInput() {
        config.persistenceEnabled = true;
        update(7);
        Rec abort = transaction(v -> new Outcome(false, null));
        RuntimeException boom = new RuntimeException("boom");
        Rec thrower = transaction(v -> { throw boom; });
        // Two transactions advance the order to 2, but neither aborting nor throwing allocates a
        // write id, so nextWriteId stays 0.
        assertEquals("2 0", repo.transactionOrder + " " + repo.nextWriteId);
        assertTrue(((TreeNode) repo.transactionQueue.node).isEmpty());
        idle();
        // Both report not committed with the unchanged value 7 written by update; the throwing one
        // also carries its exception as the cause.
        assertEquals(List.of(Arrays.asList(null, false, 7)), abort.done);
        assertEquals(List.of(Arrays.asList(boom, false, 7)), thrower.done);
        assertEquals(1, log.stream().filter(l -> l.startsWith("2 Data runTransaction()")).count());
        assertTrue(log.stream().anyMatch(l -> l.startsWith("3 Repo Caught Throwable.")));
    }

    @Test
    public void serverFailureRevertsAndReportsError() {
        // Writes to a read-only path fail at the server, and the failure reaches the callback as
        // an IOException.
        server.readOnly.add(path);
        Rec rec = transaction(v -> new Outcome(true, SortedNode.of(1)));
        idle();
        assertEquals(1, rec.done.size());
        assertTrue(rec.done.get(0).get(0) instanceof java.io.IOException);
        assertEquals(Arrays.asList(false, null), rec.done.get(0).subList(1, 3));
        // The optimistic local value is rolled back, leaving nothing at a/b.
        assertNull(repo.syncTree.completeNode(path, new ArrayList()));
        assertTrue(((TreeNode) repo.transactionQueue.node).isEmpty());
    }

    @Test
    public void updatesRaiseEventsInOrder() {
        List<Object> heard = new ArrayList<>();
        ValueListener listener = new ValueListener(0) {
            @Override public void onDataChange(ValueSnapshot s) { heard.add(s.getValue()); }
        };
        update(1);
        // The listener joins after the first update, yet once the looper idles it hears 1 first,
        // then 2 and 3 in write order.
        repo.addEventCallback(new ValueRegistration(repo, listener, new QuerySpec(new NodePath("a"))));
        update(2);
        update(3);
        idle();
        assertEquals(List.of(Map.of("b", 1), Map.of("b", 2), Map.of("b", 3)), heard);
    }
}
