package playback;

/** Listens to a stream of messages. */
public interface StreamListener {
}
