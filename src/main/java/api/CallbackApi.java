/*
 * Holds the messenger and the channel-name suffix that calls to the Dart side use.
 */
package api;

import channels.Messenger;

/** Calls into the Dart side of the maps channels; each channel name ends with channelSuffix. */
public class CallbackApi {
    public final Messenger binaryMessenger;
    public final String channelSuffix;

    public CallbackApi(Messenger binaryMessenger, String channelSuffix) {
        this.binaryMessenger = binaryMessenger;
        this.channelSuffix = channelSuffix;
    }
}
