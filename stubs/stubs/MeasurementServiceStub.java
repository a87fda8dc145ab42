// Stand-in for the remote measurement service behind measure.ServiceInterface: keeps every call it is sent.
package stubs;

import android.os.Binder;
import java.util.ArrayList;
import java.util.List;
import measure.ConditionalProperty;
import measure.PendingTrigger;
import measure.ServiceInterface;

/** A local binder that records what the client sends. */
public class MeasurementServiceStub extends Binder implements ServiceInterface {
    public final List<Object> received = new ArrayList<>();

    @Override
    public void setConditionalProperty(ConditionalProperty property) {
        received.add(property);
    }

    @Override
    public void reportTriggers(List<PendingTrigger> triggers) {
        received.addAll(triggers);
    }
}
