package playback;

/** An event of a stream session. */
public interface StreamEvent {
}
