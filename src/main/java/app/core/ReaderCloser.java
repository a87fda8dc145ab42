/*
 * A release hook run when a surface is freed; for any kind but 1 it closes the SafeImageReader,
 * which closes its proxy.
 */
package app.core;

import camera.SafeImageReader;

/** Run once a surface is released: kinds 0 and 2 close the surface's reader, 1 (no reader) does nothing. */
public class ReaderCloser implements Runnable {
    public final SafeImageReader reader;
    public final int kind;

    public ReaderCloser(SafeImageReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            reader.close();
        }
    }
}
