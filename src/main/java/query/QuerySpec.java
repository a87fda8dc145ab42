/*
 * Holds only the watched NodePath; Repository reads spec.path to work out each registration's
 * value.
 */
package query;

import repo.NodePath;

/** A query: the path it watches (the default query takes all data there). */
public class QuerySpec {
    public final NodePath path;

    public QuerySpec(NodePath path) {
        this.path = path;
    }
}
