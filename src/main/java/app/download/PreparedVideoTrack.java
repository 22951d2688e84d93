package app.download;



import androidx.media3.common.Tracks;
import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable value that pairs a Media3 Tracks.Group with a track index inside it and that track's
 * width, height and bitrate. equals and hashCode cover all five fields.
 */
public final class PreparedVideoTrack {
    public final Tracks.Group group;
    public final int trackIndex;
    public final int width;
    public final int height;
    public final int bitrate;

    /**
     * group is not null-checked. equals tolerates a null group, but hashCode calls group.hashCode
     * and throws NullPointerException on it.
     */
    public PreparedVideoTrack(Tracks.Group group, int trackIndex, int width, int height, int bitrate) {
        this.group = group;
        this.trackIndex = trackIndex;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PreparedVideoTrack)) return false;
        PreparedVideoTrack o = (PreparedVideoTrack) other;
        return Intrinsics.areEqual(this.group, o.group)
                && this.trackIndex == o.trackIndex
                && this.width == o.width
                && this.height == o.height
                && this.bitrate == o.bitrate;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier chain in field order, so two tracks that differ only in bitrate
        // hash differently by exactly that bitrate difference.
        int r = this.group.hashCode();
        int r2 = 31 * r + Integer.hashCode(this.trackIndex);
        int r3 = 31 * r2 + Integer.hashCode(this.width);
        int r4 = 31 * r3 + Integer.hashCode(this.height);
        return Integer.hashCode(this.bitrate) + r4 * 31;
    }

    @Override
    public final String toString() {
        return "PreparedVideoTrack(group=" + group + ", trackIndex=" + trackIndex
                + ", width=" + width + ", height=" + height + ", bitrate=" + bitrate + ")";
    }
}
