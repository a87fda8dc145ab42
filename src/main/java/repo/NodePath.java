/*
 * Parses a slash-separated path into a fixed list of segments and compares paths by those segments
 * alone.
 */
package repo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A slash-separated path in the data tree; the empty path is the root. */
public final class NodePath {
    public final List<String> segments;

    public NodePath(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            // Empty parts are dropped, so "/a//b/" and "a/b" both give [a, b], and "" gives the
            // root's empty list.
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        // The list can't be changed through segments, so a path stays fixed after it is built.
        this.segments = Collections.unmodifiableList(parts);
    }

    @Override
    public boolean equals(Object other) {
        // Leading or doubled slashes don't affect equality, since only the segments are compared.
        return other instanceof NodePath && segments.equals(((NodePath) other).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        // The root prints as "/" and other paths print without a leading slash: "/a/b" prints as
        // "a/b".
        return segments.isEmpty() ? "/" : String.join("/", segments);
    }
}
