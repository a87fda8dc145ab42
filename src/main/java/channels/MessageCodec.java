package channels;

import java.nio.ByteBuffer;

/** Turns channel messages into bytes and back; null stays null. */
public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
