package captions;

/** Marks caption text that is to be deleted from the cue. */
public class MarkerSpan {
}
