/*
 * Immutable media segment: a URL with a start and a duration, compared and hashed over all three
 * fields.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class Segment {
    public final String url;
    public final double start;
    public final double duration;

    public Segment(String url, double start, double duration) {
        this.url = url;
        this.start = start;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Segment)) {
            return false;
        }
        Segment segment = (Segment) other;
        if (!Intrinsics.areEqual(this.url, segment.url)) {
            return false;
        }
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, consistent with
        // Double.hashCode.
        if (Double.compare(this.start, segment.start) != 0) {
            return false;
        }
        return Double.compare(this.duration, segment.duration) == 0;
    }

    @Override
    public final int hashCode() {
        // hashCode calls url.hashCode directly, so url must be non-null for hashing, while equals
        // allows a null url.
        return Double.hashCode(this.duration) + ((Double.hashCode(this.start) + (this.url.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Segment(url=" + this.url + ", start=" + this.start + ", duration=" + this.duration + ")";
    }
}
