/*
 * Immutable media segment holding a URL, a start time and a duration, with value equality over all
 * three fields. Its toString prints the label Segment rather than the class name.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

/** Сегмент: URL, начало и длительность */
public final class Segment2 {
    public final String url; public final double start; public final double duration;
    public Segment2(String url, double start, double duration) { this.url = url; this.start = start; this.duration = duration; }
    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Segment2)) return false;
        Segment2 o = (Segment2) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // Double.hashCode, so equal objects hash alike.
        return Intrinsics.areEqual(url, o.url) && Double.compare(start, o.start) == 0 && Double.compare(duration, o.duration) == 0;
    }
    @Override public int hashCode() { return (url.hashCode() * 31 + Double.hashCode(start)) * 31 + Double.hashCode(duration); }
    @Override public String toString() { return "Segment(url=" + url + ", start=" + start + ", duration=" + duration + ")"; }
}
