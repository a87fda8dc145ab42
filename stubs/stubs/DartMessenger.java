// Stands in for the Dart side of the plugin message channels: each message goes, decoded with the
// codec, to the handler registered for its channel; the handler's answer is the reply.
package stubs;

import channels.MessageCodec;
import channels.Messenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Messenger to a Dart side made of handlers by channel name; a channel without one replies null. */
public class DartMessenger implements Messenger {
    public final MessageCodec codec;
    public final Map<String, Function<Object, Object>> handlers = new HashMap<>();

    public DartMessenger(MessageCodec codec) {
        this.codec = codec;
    }

    @Override
    public void send(String channel, ByteBuffer message, Reply reply) {
        Function<Object, Object> handler = handlers.get(channel);
        reply.reply(handler == null ? null : codec.encodeMessage(handler.apply(codec.decodeMessage(message))));
    }
}
