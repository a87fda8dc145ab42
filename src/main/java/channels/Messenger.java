package channels;

import java.nio.ByteBuffer;

/** Carries binary messages on named channels to the Dart side and their replies back. */
public interface Messenger {
    /** Takes the reply to a message: null when nothing answered. */
    interface Reply {
        void reply(ByteBuffer reply);
    }

    void send(String channel, ByteBuffer message, Reply reply);
}
