package connection;

import android.os.Message;
import android.os.RemoteException;

/** Work for a connection on its owner's executor; kind 0 sends the waiting messages while connected. */
public class ConnectionTask implements Runnable {
    private final Connection connection;
    private final int kind;

    public ConnectionTask(Connection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) {
            return;
        }
        synchronized (connection) {
            Message message;
            while (connection.state == 2 && (message = connection.pending.poll()) != null) {
                try {
                    connection.service.send(message);
                } catch (RemoteException e) {
                    connection.fail(e.getMessage());
                }
            }
        }
    }
}
