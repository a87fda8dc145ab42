package database;

import core.Pair;
import query.QuerySpec;
import repo.NodePath;
import repo.Repository;

/** A location in the data: the repository (first) and the path (second). */
public class Reference extends Pair {
    public Reference(Repository repository, NodePath path) {
        super(repository, path);
    }

    /** The default query on this location: all data at the path. */
    public QuerySpec getSpec() {
        return new QuerySpec((NodePath) second);
    }
}
