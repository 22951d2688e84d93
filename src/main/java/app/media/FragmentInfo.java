/*
 * Immutable triple of a time, an offset and a traf index, compared and hashed over all three
 * fields.
 */
package app.media;

import app.media3.ViewUtils;
import app.task.HashUtils;

public final class FragmentInfo {
    public final long time;
    public final long offset;
    public final int trafIndex;

    /**
     * Constructor order is time, trafIndex, offset, which differs from both the field order and
     * the order used in equals and hashCode. Swapping the two long arguments would still compile,
     * because the int sits between them.
     */
    public FragmentInfo(long time, int trafIndex, long offset) {
        this.time = time;
        this.offset = offset;
        this.trafIndex = trafIndex;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FragmentInfo)) {
            return false;
        }
        FragmentInfo fragment = (FragmentInfo) other;
        if (this.time != fragment.time) {
            return false;
        }
        if (this.offset != fragment.offset) {
            return false;
        }
        return this.trafIndex == fragment.trafIndex;
    }

    @Override
    public final int hashCode() {
        // The hash folds time, then offset, then trafIndex.
        return Integer.hashCode(this.trafIndex) + HashUtils.combineLong(this.offset, Long.hashCode(this.time) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Fragment(time=");
        sb.append(this.time);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", traf=");
        return ViewUtils.appendIntAndString(sb, this.trafIndex, ")");
    }
}
