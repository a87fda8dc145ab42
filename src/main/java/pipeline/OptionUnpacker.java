/*
 * Copies options from an ImageCaptureConfig into a CaptureConfigBuilder, filling the builder in
 * place.
 */
package pipeline;

import cameraimpl.CaptureConfigBuilder;
import cameraimpl.ImageCaptureConfig;

/** Fills a capture config builder from a use case config. */
public interface OptionUnpacker {
    void unpack(ImageCaptureConfig config, CaptureConfigBuilder builder);
}
