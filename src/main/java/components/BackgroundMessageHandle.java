package components;

/** The listener registry of messages handled in the background. */
public class BackgroundMessageHandle extends MessageReceiverRegistry {
}
