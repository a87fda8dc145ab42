/*
 * Forwards background message intents to the Dart side. Once set, the static executor copies an
 * intent's extras into a map. It sends the map over its messenger on the channel named after the
 * service class, and counts down the caller's latch when a reply arrives.
 */
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import channels.Messenger;
import messaging.PigeonApiCall;
import pigeon.ProcessData;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/** Handles messages that arrive in the background by handing them to the Dart side through the executor. */
public class FlutterFirebaseMessagingBackgroundService {
    /** Set once the Dart side runs. */
    public static BackgroundExecutor executor;

    /** Sends background messages to the Dart side. */
    public static class BackgroundExecutor {
        public static final String CHANNEL = FlutterFirebaseMessagingBackgroundService.class.getName();
        public final Messenger messenger;

        public BackgroundExecutor(Messenger messenger) {
            this.messenger = messenger;
        }

        /** Sends the intent's extras; the latch goes down when the Dart side answers. */
        public void handleMessage(Intent intent, CountDownLatch latch) {
            // With no extras, an empty map is still sent, so the latch still counts down on the
            // reply.
            HashMap<String, Object> message = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    message.put(key, extras.get(key));
                }
            }
            // The caller can wait on the latch to block until the Dart side has answered this
            // message.
            new PigeonApiCall(messenger, CHANNEL, ProcessData.INSTANCE, null).send(message, reply -> latch.countDown());
        }
    }
}
