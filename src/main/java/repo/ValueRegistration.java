/*
 * Ties a listener to a query. The SyncTree compares the current value with last using
 * Objects.equals and overwrites last whenever it reports a change.
 */
package repo;

import measure.ValueListener;
import query.QuerySpec;

/** A listener registered on a query of a repository; last is the value it was last told. */
public class ValueRegistration {
    public final Repository repository;
    public final ValueListener listener;
    public final QuerySpec spec;
    /**
     * Starts as null, so only a non-null value produces the first event.
     */
    public Object last;

    public ValueRegistration(Repository repository, ValueListener listener, QuerySpec spec) {
        this.repository = repository;
        this.listener = listener;
        this.spec = spec;
    }
}
