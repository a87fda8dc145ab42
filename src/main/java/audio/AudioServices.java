/*
 * A static slot for the audio manager, shared process-wide and null until assigned.
 */
package audio;

import android.media.AudioManager;

/** Holds the audio manager, fetched once off the main thread. */
public final class AudioServices {
    public static AudioManager audioManager;

    private AudioServices() {
    }
}
