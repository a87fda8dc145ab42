/*
 * Declares the callback naming the ImageWriter whose image was released.
 */
package imaging;

import android.media.ImageWriter;

/** Told when a writer's image was released. */
public interface ImageReleaseListener {
    void onImageReleased(ImageWriter writer);
}
