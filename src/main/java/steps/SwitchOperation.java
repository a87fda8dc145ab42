/*
 * Turns captured JPEG bytes into the form of result that kind selects; the input must be a byte
 * array, or the cast throws.
 */
package steps;

import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.Function;

/**
 * The last step of a capture, by the output it produces from JPEG bytes: 24 a Bitmap, 25 a file
 * on disk, 23 the bytes themselves as the in-memory result.
 */
public class SwitchOperation implements Function<Object, Object> {
    public final int kind;

    public SwitchOperation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        byte[] jpeg = (byte[]) input;
        switch (kind) {
            case 24:
                // Decodes the whole array; BitmapFactory returns null when the bytes are not an
                // image it can decode.
                return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            case 25:
                try {
                    // Writes the bytes to a new temp file with prefix "capture" and suffix ".jpg"
                    // in the default temp directory, and returns it as a File.
                    return Files.write(Files.createTempFile("capture", ".jpg"), jpeg).toFile();
                } catch (IOException e) {
                    // apply can't throw a checked exception, so the IOException is wrapped in an
                    // unchecked one.
                    throw new UncheckedIOException(e);
                }
            default:
                // Kind 23, and any kind not listed, returns the input bytes unchanged.
                return jpeg;
        }
    }
}
