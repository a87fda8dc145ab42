/*
 * Wraps a binder in an android.os.Messenger after checking that it is a messenger binder, then
 * sends messages through it.
 */
package ipc;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** A bound service reached through its messenger binder. */
public class RemoteService {
    private final Messenger messenger;

    public RemoteService(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        // Rejects any binder whose descriptor differs, including a null one, with a
        // RemoteException that names the descriptor.
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        messenger = new Messenger(binder);
    }

    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
