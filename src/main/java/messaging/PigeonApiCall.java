/*
 * Sends messages on one named channel: each outgoing message is encoded with the codec, and the
 * reply bytes are decoded with the same codec before reaching Reply. Failure carries an error code
 * and details beside its message.
 */
package messaging;

import channels.MessageCodec;
import channels.Messenger;

/** A message channel to the Dart side: sends a message with its codec and hands the decoded reply on. */
public class PigeonApiCall {
    /** Takes the decoded reply. */
    public interface Reply {
        void reply(Object reply);
    }

    /** An error reported back over a channel. */
    public static class Failure extends RuntimeException {
        public final String code;
        public final Object details;

        public Failure(String code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    public final Messenger messenger;
    public final String name;
    public final MessageCodec codec;

    /** taskQueue only matters for incoming messages, which this channel does not take. */
    public PigeonApiCall(Messenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, Reply reply) {
        // The message is encoded at once on the caller's thread; the reply is decoded only when
        // the messenger calls back.
        messenger.send(name, codec.encodeMessage(message), bytes -> reply.reply(codec.decodeMessage(bytes)));
    }
}
