/*
 * A caption tree is queried at one time point in passes. collectText fills per-region cue text and
 * records each node's character range; applyRegions then styles those ranges, so it must follow
 * collectText with the same time. collectEventTimes gathers every time at which the shown caption
 * may change, and collectImages lists the images shown.
 */
package captions;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Pair;
import cues.CueBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * A node of a timed caption document: an element (tag "p", "br", "span", "div", ...) or, with a
 * null tag, a text node. A null or "" region is inherited; a style id names a styles entry, a
 * Supplier of the span to put over the node's text (a MarkerSpan deletes it).
 */
public class CaptionNode {
    /**
     * Marks an open start or end; a node with both unset is active at every time.
     */
    public static final long UNSET = Long.MIN_VALUE;

    public final String tag;
    public final String text;
    public final long start;
    public final long end;
    public final String styleId;
    public final String regionId;
    public final String imageId;
    public final List<CaptionNode> children = new ArrayList<>();
    /**
     * This node's character range in its region's builder, set by collectText; an empty range
     * (start not below end) gets no styling.
     */
    private int textStart;
    private int textEnd;

    public CaptionNode(String tag, String text, long start, long end, String styleId, String regionId, String imageId) {
        this.tag = tag;
        this.text = text;
        this.start = start;
        this.end = end;
        this.styleId = styleId;
        // A null region becomes "", the marker for inheriting the parent's region.
        this.regionId = regionId == null ? "" : regionId;
        this.imageId = imageId;
    }

    /** Adds the start and end times of paragraphs, their contents and images. */
    public void collectEventTimes(Set<Long> out, boolean inParagraph) {
        // Times count only inside a paragraph or for images, so a div's own times are added only
        // if it carries an image.
        boolean timed = inParagraph || "p".equals(tag);
        if (timed || imageId != null) {
            if (start != UNSET) {
                out.add(start);
            }
            if (end != UNSET) {
                out.add(end);
            }
        }
        for (CaptionNode child : children) {
            child.collectEventTimes(out, timed);
        }
    }

    /** Adds (region, image id) for every image shown at time. */
    public void collectImages(long time, String region, List<Pair<String, String>> out) {
        if (!isActive(time)) {
            return;
        }
        // A child whose region is "" passes the nearest ancestor's region down.
        String resolved = regionId.isEmpty() ? region : regionId;
        if (imageId != null) {
            out.add(new Pair<>(resolved, imageId));
        }
        for (CaptionNode child : children) {
            child.collectImages(time, resolved, out);
        }
    }

    /** Appends the text shown at time to one builder per region; each paragraph ends with a newline. */
    public void collectText(long time, boolean inParagraph, String region, Map<String, CueBuilder> out) {
        // Reset first, so inactive nodes and text nodes keep an empty range and a range from an
        // earlier time is never styled.
        textEnd = 0;
        if (!isActive(time)) {
            return;
        }
        String resolved = regionId.isEmpty() ? region : regionId;
        // Text and br nodes are leaves: outside a paragraph their content is dropped, and a br
        // adds a newline.
        if (text != null || "br".equals(tag)) {
            if (inParagraph) {
                builder(out, resolved).append(text != null ? text : "\n");
            }
            return;
        }
        // The range starts at the region's current length. For example, region text "Hi\n" (3
        // chars) followed by a span that adds "yo" gives the range 3 to 5.
        textStart = length(out, resolved);
        boolean paragraph = "p".equals(tag);
        for (CaptionNode child : children) {
            child.collectText(time, inParagraph || paragraph, resolved, out);
        }
        // The paragraph's newline falls inside its own range, because textEnd is read after it is
        // added.
        if (paragraph) {
            builder(out, resolved).append('\n');
        }
        textEnd = length(out, resolved);
    }

    /** Puts each styled node's span over the text it added to its region in collectText. */
    public void applyRegions(long time, Map styles, HashMap regions, String region, Map<String, CueBuilder> out) {
        // Uses the same activity check and region resolution as collectText, so each range lands
        // in the builder it was measured in.
        if (!isActive(time)) {
            return;
        }
        String resolved = regionId.isEmpty() ? region : regionId;
        // Only nodes with a style and a non-empty range are styled. Text and br nodes always have
        // an empty range, so their styling comes from an enclosing element.
        if (styleId != null && textStart < textEnd) {
            // A new span is taken from the Supplier each time a node is styled.
            Object span = ((Supplier) styles.get(styleId)).get();
            ((SpannableStringBuilder) out.get(resolved).text).setSpan(span, textStart, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (CaptionNode child : children) {
            child.applyRegions(time, styles, regions, resolved, out);
        }
    }

    private boolean isActive(long time) {
        // Start is inclusive and end exclusive: a node from 1000 to 2000 is active at 1000 but not
        // at 2000.
        return (start == UNSET || start <= time) && (end == UNSET || time < end);
    }

    /**
     * Zero for a region that has no builder yet.
     */
    private static int length(Map<String, CueBuilder> out, String region) {
        CueBuilder builder = out.get(region);
        return builder == null ? 0 : builder.text.length();
    }

    /**
     * Creates the region's builder on its first text, so a region with no text shown gets no
     * entry.
     */
    private static SpannableStringBuilder builder(Map<String, CueBuilder> out, String region) {
        CueBuilder builder = out.get(region);
        if (builder == null) {
            builder = new CueBuilder();
            builder.text = new SpannableStringBuilder();
            out.put(region, builder);
        }
        return (SpannableStringBuilder) builder.text;
    }
}
