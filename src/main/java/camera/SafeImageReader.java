/*
 * A thin owner whose close forwards to its reader proxy; ReaderCloser calls it when a surface is
 * released.
 */
package camera;

import cameraimpl.ImageReaderProxy;

/** Owns a frame reader for the capture node and closes it when the node lets go of it. */
public class SafeImageReader {
    public final ImageReaderProxy proxy;

    public SafeImageReader(ImageReaderProxy proxy) {
        this.proxy = proxy;
    }

    public void close() {
        proxy.close();
    }
}
