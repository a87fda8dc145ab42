package camera;

/** The dynamic range of a camera output. */
public class DynamicRange {
}
