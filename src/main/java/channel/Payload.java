package channel;

/** What a channel hands to its Receiver. */
public interface Payload {
}
