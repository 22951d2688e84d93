/*
 * Value object pairing an index progression with a poster content width and height. It compares
 * field by field, so RefreshTask can tell when the same prefetch window comes up again and skip
 * the work.
 */
package app.cards;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;

public final class PosterWindow {
    public final int height;
    public final IntProgression indices;
    public final int width;

    public PosterWindow(IntProgression indexRange, int posterWidth, int posterHeight) {
        this.indices = indexRange;
        this.width = posterWidth;
        this.height = posterHeight;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PosterWindow)) {
            return false;
        }
        PosterWindow otherWindow = (PosterWindow) other;
        // The progressions are compared through their own equals. Equal first, last and step, or
        // both empty, count as the same window.
        if (!Intrinsics.areEqual(this.indices, otherWindow.indices) || this.width != otherWindow.width || this.height != otherWindow.height) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines the same three fields equals checks, so equal windows hash alike.
        return (((this.indices.hashCode() * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height);
    }

    public String toString() {
        return "PosterWindow(indices=" + this.indices + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
