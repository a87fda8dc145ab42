/*
 * An immutable audio request: ranges bound the bitrate and sample rate, and null boxed fields
 * leave the format, source and channel count unspecified.
 */
package audio;

import android.util.Range;

/** Requested audio: bitrate and sample rate ranges; format, source and channel count may be null. */
public class AudioSpec {
    /**
     * A range of acceptable values, not a single rate.
     */
    public final Range bitrate;
    public final Integer sourceFormat;
    public final Integer source;
    public final Range sampleRate;
    public final Integer channelCount;

    public AudioSpec(Range bitrate, Integer sourceFormat, Integer source, Range sampleRate, Integer channelCount) {
        this.bitrate = bitrate;
        this.sourceFormat = sourceFormat;
        this.source = source;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }
}
