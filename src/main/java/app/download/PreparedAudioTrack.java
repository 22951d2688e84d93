/*
 * Immutable value that pairs a Media3 Tracks.Group with a track index inside that group, plus a
 * manifest index, a playlist index and a channel count. equals and hashCode cover all five fields,
 * so two values built from an equal group and the same numbers compare equal.
 */
package app.download;



import androidx.media3.common.Tracks;
import kotlin.jvm.internal.Intrinsics;

public final class PreparedAudioTrack {
    public final Tracks.Group group;
    public final int trackIndex;
    public final int manifestTrackIndex;
    public final int playlistTrackIndex;
    public final int channelCount;

    /**
     * group is not null-checked. equals tolerates a null group through Intrinsics.areEqual, but
     * hashCode calls group.hashCode and throws NullPointerException on it.
     */
    public PreparedAudioTrack(Tracks.Group group, int trackIndex, int manifestTrackIndex, int playlistTrackIndex, int channelCount) {
        this.group = group;
        this.trackIndex = trackIndex;
        this.manifestTrackIndex = manifestTrackIndex;
        this.playlistTrackIndex = playlistTrackIndex;
        this.channelCount = channelCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PreparedAudioTrack)) return false;
        PreparedAudioTrack o = (PreparedAudioTrack) other;
        // Groups are compared with Tracks.Group.equals, so equal groups from different Tracks
        // instances still match.
        return Intrinsics.areEqual(this.group, o.group)
                && this.trackIndex == o.trackIndex
                && this.manifestTrackIndex == o.manifestTrackIndex
                && this.playlistTrackIndex == o.playlistTrackIndex
                && this.channelCount == o.channelCount;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier chain seeded with the group hash. Adding a field means extending
        // equals, this chain and toString together.
        int r = this.group.hashCode();
        int r2 = 31 * r + Integer.hashCode(this.trackIndex);
        int r3 = 31 * r2 + Integer.hashCode(this.manifestTrackIndex);
        int r4 = 31 * r3 + Integer.hashCode(this.playlistTrackIndex);
        return Integer.hashCode(this.channelCount) + r4 * 31;
    }

    @Override
    public final String toString() {
        return "PreparedAudioTrack(group=" + group + ", trackIndex=" + trackIndex
                + ", manifestTrackIndex=" + manifestTrackIndex + ", playlistTrackIndex=" + playlistTrackIndex
                + ", channelCount=" + channelCount + ")";
    }
}
