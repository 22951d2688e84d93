/*
 * Immutable value for one audio track choice (track number, title, channel count, selected flag),
 * with equals, hashCode and toString over all four fields, so the same track selected and
 * unselected compare unequal.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class NativeDownloadAudioOption {

    public final int track;

    public final String title;

    public final int channelCount;

    public final boolean selected;

    /**
     * Argument order differs from field order because channelCount comes before title, so callers
     * must keep the two int arguments in the order track, then channelCount.
     */
    public NativeDownloadAudioOption(int track, int channelCount, String title, boolean selected) {
        this.track = track;
        this.title = title;
        this.channelCount = channelCount;
        this.selected = selected;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NativeDownloadAudioOption)) return false;
        NativeDownloadAudioOption that = (NativeDownloadAudioOption) other;
        if (track != that.track) return false;
        if (!Intrinsics.areEqual(title, that.title)) return false;
        if (channelCount != that.channelCount) return false;
        return selected == that.selected;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(track);
        // title is dereferenced here, so hashing needs a non-null title even though equals accepts
        // two nulls as equal.
        result = 31 * result + title.hashCode();
        result = 31 * result + Integer.hashCode(channelCount);
        result = 31 * result + Boolean.hashCode(selected);
        return result;
    }

    @Override
    public final String toString() {
        return "NativeDownloadAudioOption(" +
            "track=" + track + ", " +
            "title=" + title + ", " +
            "channelCount=" + channelCount + ", " +
            "selected=" + selected +
            ")";
    }
}
