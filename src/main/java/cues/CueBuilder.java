package cues;

/** Collects a text cue's text and layout. */
public class CueBuilder {
    public CharSequence text;
    public float verticalPosition;
    public int verticalPositionType;
    public int verticalAnchor;
    public float horizontalPosition;
    public float width;
    public float textSize;
    public int textSizeType;
    public int writingDirection;

    public Cue build() {
        return new Cue(text, null, null, null, verticalPosition, verticalPositionType, verticalAnchor, horizontalPosition,
                Integer.MIN_VALUE, textSizeType, textSize, width, -Float.MAX_VALUE, false, 0xFF000000, writingDirection, 0f, 0);
    }
}
