/*
 * Holds a playback position plus audio and subtitle choices as an immutable value, with
 * field-by-field equality, a matching hash and a readable string form.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class MovieItem extends PlaybackItem {
    public final long positionMs;
    public final String audioTitle;
    public final Integer audioTrack;
    public final String subtitleLabel;
    public final boolean subtitlesDisabled;

    /**
     * No null checks here: audioTitle, audioTrack and subtitleLabel may be null, and equals,
     * hashCode and toString all allow for that.
     */
    public MovieItem(long positionMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled) {
        this.positionMs = positionMs;
        this.audioTitle = audioTitle;
        this.audioTrack = audioTrack;
        this.subtitleLabel = subtitleLabel;
        this.subtitlesDisabled = subtitlesDisabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MovieItem)) {
            return false;
        }
        MovieItem movieItem = (MovieItem) obj;
        // Two items are equal only when all five fields match; Intrinsics.areEqual treats two
        // nulls as equal.
        if (this.positionMs != movieItem.positionMs || !Intrinsics.areEqual(this.audioTitle, movieItem.audioTitle) || !Intrinsics.areEqual(this.audioTrack, movieItem.audioTrack) || !Intrinsics.areEqual(this.subtitleLabel, movieItem.subtitleLabel) || this.subtitlesDisabled != movieItem.subtitlesDisabled) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier chain in field order, with a null field contributing 0, so items
        // that are equal under equals always share a hash.
        int positionHash = Long.hashCode(this.positionMs) * 31;
        String title = this.audioTitle;
        int titleHash = (positionHash + (title == null ? 0 : title.hashCode())) * 31;
        Integer track = this.audioTrack;
        int trackHash = (titleHash + (track == null ? 0 : track.hashCode())) * 31;
        String subtitle = this.subtitleLabel;
        return Boolean.hashCode(this.subtitlesDisabled) + ((trackHash + (subtitle != null ? subtitle.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        long position = this.positionMs;
        String title = this.audioTitle;
        Integer track = this.audioTrack;
        String subtitle = this.subtitleLabel;
        boolean disabled = this.subtitlesDisabled;
        // Produces, for example, Movie(positionMs=5000, audioTitle=null, audioTrack=2,
        // subtitleLabel=null, subtitlesDisabled=true).
        StringBuilder sb = new StringBuilder("Movie(positionMs=");
        sb.append(position);
        sb.append(", audioTitle=");
        sb.append(title);
        sb.append(", audioTrack=");
        sb.append(track);
        sb.append(", subtitleLabel=");
        sb.append(subtitle);
        sb.append(", subtitlesDisabled=");
        sb.append(disabled);
        sb.append(")");
        return sb.toString();
    }
}
