/*
 * Pairs an encoder with its mutable encoding configuration, which is null until set.
 */
package camera;

import encoding.EncoderConfig;

/** A media encoder and the configuration it encodes with. */
public class Encoder {
    public EncoderConfig config;
}
