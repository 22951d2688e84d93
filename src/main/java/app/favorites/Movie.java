/*
 * Holds the playback extras for a film: the resume position in milliseconds plus the chosen audio
 * track and subtitle state. It is an immutable value whose equality, hash and text form cover all
 * five fields.
 */
package app.favorites;

import kotlin.jvm.internal.Intrinsics;

public final class Movie extends DetailsExtras {
    public final String audioTitle;
    /**
     * Boxed so that a missing track index can be null; equals treats two nulls as a match, and
     * hashCode hashes null as 0.
     */
    public final Integer audioTrack;
    public final long positionMs;
    public final String subtitleLabel;
    public final boolean subtitlesDisabled;

    public Movie(long positionMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled) {
        this.positionMs = positionMs;
        this.audioTitle = audioTitle;
        this.audioTrack = audioTrack;
        this.subtitleLabel = subtitleLabel;
        this.subtitlesDisabled = subtitlesDisabled;
    }

    /**
     * Compares the fields one by one and returns false at the first difference; the nullable
     * fields go through null-safe equality, so two movies with a null audioTitle are equal when
     * the rest match.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Movie)) return false;
        Movie o = (Movie) other;
        if (positionMs != o.positionMs) return false;
        if (!Intrinsics.areEqual(audioTitle, o.audioTitle)) return false;
        if (!Intrinsics.areEqual(audioTrack, o.audioTrack)) return false;
        if (!Intrinsics.areEqual(subtitleLabel, o.subtitleLabel)) return false;
        return subtitlesDisabled == o.subtitlesDisabled;
    }

    public int hashCode() {
        int result = Long.hashCode(positionMs);
        result = result * 31 + (audioTitle != null ? audioTitle.hashCode() : 0);
        result = result * 31 + (audioTrack != null ? audioTrack.hashCode() : 0);
        result = result * 31 + (subtitleLabel != null ? subtitleLabel.hashCode() : 0);
        result = result * 31 + Boolean.hashCode(subtitlesDisabled);
        return result;
    }

    public String toString() {
        return "Movie(positionMs=" + positionMs + ", audioTitle=" + audioTitle
                + ", audioTrack=" + audioTrack + ", subtitleLabel=" + subtitleLabel
                + ", subtitlesDisabled=" + subtitlesDisabled + ")";
    }
}
