/*
 * An immutable x and y pair, carried by ProcessData under tag 129.
 */
package pigeon;

/** A tile position. */
public final class BinaryReply {
    public final long x;
    public final long y;

    public BinaryReply(long x, long y) {
        this.x = x;
        this.y = y;
    }
}
