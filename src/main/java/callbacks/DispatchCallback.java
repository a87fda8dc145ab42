/*
 * Depending on which interface is called, decodes a channel reply into a value or an error and
 * hands both to the waiting callback, or records input info for a surface processor.
 */
package callbacks;

import functions.EventConsumer;
import maps.TileRequest;
import messaging.PigeonApiCall;
import processing.SurfaceProcessor;
import transactions.TransactionResultCallback;

import java.util.List;

/**
 * A callback chosen by kind. 7 and 13: the reply on channel arg2 for a TransactionResultCallback
 * (7) or a TileRequest (13) in arg1; [value] is a result, [code, message, details] an error, and
 * anything else means the channel was not reached. 16: a SurfaceRequest's (arg2) info listener; the
 * info goes to the SurfaceProcessor in arg1.
 */
public class DispatchCallback implements PigeonApiCall.Reply, EventConsumer {
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    public DispatchCallback(int kind, Object arg1, Object arg2) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void reply(Object reply) {
        Object value = null;
        RuntimeException error = null;
        // A reply that is not a List means the channel was never reached; the error message names
        // arg2, the channel.
        if (!(reply instanceof List)) {
            error = new PigeonApiCall.Failure("channel-error",
                    "Unable to establish connection on channel: '" + arg2 + "'.", "");
        } else if (((List) reply).size() > 1) {
            List list = (List) reply;
            error = new PigeonApiCall.Failure((String) list.get(0), (String) list.get(1), list.get(2));
        } else {
            // A one-element list is a success: [42] gives value 42 and a null error.
            value = ((List) reply).get(0);
        }
        // Any kind other than 7 treats arg1 as a TileRequest.
        if (kind == 7) {
            ((TransactionResultCallback) arg1).accept(value, error);
        } else {
            ((TileRequest) arg1).accept(value, error);
        }
    }

    @Override
    public void accept(Object info) {
        ((SurfaceProcessor) arg1).inputInfo = info;
    }
}
