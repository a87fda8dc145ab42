package processing;

/** A snapshot asked of a processor, taken from the next frame. */
public class PendingSnapshot {
}
