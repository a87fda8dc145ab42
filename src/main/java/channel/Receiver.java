package channel;

/** Takes the payloads a channel delivers. */
public interface Receiver {
    void receive(Payload payload);
}
