/*
 * The two calls ServiceClient makes on the bound service, either directly or replayed from its
 * queue.
 */
package measure;

import java.util.List;

/** The remote measurement service, as seen by the client. */
public interface ServiceInterface {
    void setConditionalProperty(ConditionalProperty property);

    void reportTriggers(List<PendingTrigger> triggers);
}
