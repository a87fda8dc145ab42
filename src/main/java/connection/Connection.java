package connection;

import android.os.Message;
import ipc.RemoteService;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A client's link to a bound service. Messages wait in pending until the service is connected
 * (state 2), then a ConnectionTask sends them. state: 1 binding, 2 connected, 3 failed.
 */
public class Connection {
    public final Owner owner;
    public final Queue<Message> pending = new ArrayDeque<>();
    public RemoteService service;
    public int state = 1;
    public String failure;

    public Connection(Owner owner) {
        this.owner = owner;
    }

    /** Ends the connection: the service is dropped and the waiting messages with it. */
    public synchronized void fail(String reason) {
        state = 3;
        failure = reason;
        service = null;
        pending.clear();
    }

    /** The client that owns connections and runs their work. */
    public static class Owner {
        public final ScheduledExecutorService executor;

        public Owner(ScheduledExecutorService executor) {
            this.executor = executor;
        }
    }
}
