package captions;

/** Where and how a caption region's cues are laid out. */
public class CaptionRegion {
    public float verticalPosition;
    public float horizontalPosition;
    public float width;
    public float height;
    public float textSize;
    public int verticalAnchor;
    public int writingDirection;
    public int verticalPositionType;
    public int textSizeType;
}
