/*
 * An immutable value for one segment: a URL with start and end times in microseconds, compared and
 * hashed on all three fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

import app.task.HashUtils;

public final class Segment {
    public final long endUs;
    public final long startUs;
    public final String url;

    /**
     * Parameter order is start, url, end, which differs from the order used by toString.
     */
    public Segment(long startUs, String url, long endUs) {
        this.url = url;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Segment)) {
            return false;
        }
        Segment other = (Segment) obj;
        return Intrinsics.areEqual(this.url, other.url) && this.startUs == other.startUs && this.endUs == other.endUs;
    }

    public final int hashCode() {
        // url must be non-null to hash, although equals tolerates null. Fields are folded with
        // multiplier 31.
        int h = this.url.hashCode();
        int val = (h * 31);
        val = HashUtils.addLongHash(this.startUs, val, 31);
        return Long.hashCode(this.endUs) + val;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Segment(url=");
        sb.append(this.url);
        sb.append(", startUs=");
        sb.append(this.startUs);
        sb.append(", endUs=");
        sb.append(this.endUs);
        sb.append(")");
        return sb.toString();
    }
}
