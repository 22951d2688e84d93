/*
 * Immutable value describing one audio choice: a track number, a non-null title, a channel count,
 * a manifest track index and a UI order position. equals and hashCode cover all five fields, so
 * two options with identical values collapse into one in sets and map keys.
 */
package app.download;


import kotlin.jvm.internal.Intrinsics;
public final class PreparedAudioOption {
    public final int track;
    public final String title;
    public final int channelCount;
    public final int manifestTrackIndex;
    public final int uiOrder;

    public PreparedAudioOption(int track, String title, int channelCount, int manifestTrackIndex, int uiOrder) {
        // Kotlin's check throws NullPointerException for a null title, which lets hashCode call
        // title.hashCode without a guard.
        Intrinsics.checkNotNullParameter(title, "title");
        this.track = track;
        this.title = title;
        this.channelCount = channelCount;
        this.manifestTrackIndex = manifestTrackIndex;
        this.uiOrder = uiOrder;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PreparedAudioOption)) return false;
        PreparedAudioOption o = (PreparedAudioOption) other;
        return this.track == o.track
                && Intrinsics.areEqual(this.title, o.title)
                && this.channelCount == o.channelCount
                && this.manifestTrackIndex == o.manifestTrackIndex
                && this.uiOrder == o.uiOrder;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier chain in field order. For example, track 1, title "A" (hash 65) and
        // zeros elsewhere give ((1*31+65)*31)*31*31 = 2859936.
        int r = Integer.hashCode(this.track);
        int r4 = 31 * r + this.title.hashCode();
        int r5 = 31 * r4 + Integer.hashCode(this.channelCount);
        int r6 = 31 * r5 + Integer.hashCode(this.manifestTrackIndex);
        return Integer.hashCode(this.uiOrder) + r6 * 31;
    }

    @Override
    public final String toString() {
        return "PreparedAudioOption(track=" + track + ", title=" + title
                + ", channelCount=" + channelCount + ", manifestTrackIndex=" + manifestTrackIndex
                + ", uiOrder=" + uiOrder + ")";
    }
}
