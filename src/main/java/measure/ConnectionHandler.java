/*
 * Moves service connection callbacks onto the measurement worker. A connect posts a kind-10
 * DispatchRunnable that carries the binder, and a disconnect posts one that carries status 7777.
 */
package measure;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import app.runner.DispatchRunnable;
import status.StatusCode;

/** The binding to the measurement service; connection changes are handled on the worker. */
public class ConnectionHandler implements ServiceConnection {
    public boolean connecting;
    public final ServiceClient client;

    public ConnectionHandler(ServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast before posting, so the worker receives a ServiceInterface.
        client.host.worker().post(new DispatchRunnable(10, (ServiceInterface) binder, this));
    }

    /** A lost service is retried (status 7777). */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.host.worker().post(new DispatchRunnable(this, new StatusCode(7777)));
    }
}
