package encoding;

/** The settings an encoder is configured with. */
public class EncoderConfig {
}
