package cues;

import android.graphics.Bitmap;

/** A subtitle cue: text or a bitmap, with its layout. */
public class Cue {
    public final CharSequence text;
    public final Object textAlignment;
    public final Object multiRowAlignment;
    public final Bitmap bitmap;
    public final float verticalPosition;
    public final int verticalPositionType;
    public final int verticalAnchor;
    public final float horizontalPosition;
    public final int horizontalAnchor;
    public final int textSizeType;
    public final float textSize;
    public final float width;
    public final float height;
    public final boolean windowColorSet;
    public final int windowColor;
    public final int writingDirection;
    public final float shear;
    public final int zIndex;

    public Cue(CharSequence text, Object textAlignment, Object multiRowAlignment, Bitmap bitmap, float verticalPosition,
            int verticalPositionType, int verticalAnchor, float horizontalPosition, int horizontalAnchor, int textSizeType,
            float textSize, float width, float height, boolean windowColorSet, int windowColor, int writingDirection,
            float shear, int zIndex) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.verticalPosition = verticalPosition;
        this.verticalPositionType = verticalPositionType;
        this.verticalAnchor = verticalAnchor;
        this.horizontalPosition = horizontalPosition;
        this.horizontalAnchor = horizontalAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.width = width;
        this.height = height;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.writingDirection = writingDirection;
        this.shear = shear;
        this.zIndex = zIndex;
    }
}
