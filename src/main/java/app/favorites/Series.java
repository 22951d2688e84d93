/*
 * Holds the per-episode playback extras for a series: season, episode, resume position, and the
 * audio and subtitle choices. It is an immutable value with equality, hash and text form over all
 * seven fields.
 */
package app.favorites;

import kotlin.jvm.internal.Intrinsics;

public final class Series extends DetailsExtras {
    public final String audioTitle;
    public final Integer audioTrack;
    public final String episode;
    public final long positionMs;
    public final int season;
    public final String subtitleLabel;
    public final boolean subtitlesDisabled;

    public Series(int season, String episode, long positionMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled) {
        // Episode is required; a null fails here, so hashCode can call episode.hashCode directly,
        // while audioTitle, audioTrack and subtitleLabel stay nullable.
        Intrinsics.checkNotNullParameter(episode, "episode");
        this.season = season;
        this.episode = episode;
        this.positionMs = positionMs;
        this.audioTitle = audioTitle;
        this.audioTrack = audioTrack;
        this.subtitleLabel = subtitleLabel;
        this.subtitlesDisabled = subtitlesDisabled;
    }

    /**
     * Season, episode and position are compared before the optional audio and subtitle fields, and
     * any difference returns false at once; null-safe equality treats two null values as equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Series)) return false;
        Series o = (Series) other;
        if (season != o.season) return false;
        if (!Intrinsics.areEqual(episode, o.episode)) return false;
        if (positionMs != o.positionMs) return false;
        if (!Intrinsics.areEqual(audioTitle, o.audioTitle)) return false;
        if (!Intrinsics.areEqual(audioTrack, o.audioTrack)) return false;
        if (!Intrinsics.areEqual(subtitleLabel, o.subtitleLabel)) return false;
        return subtitlesDisabled == o.subtitlesDisabled;
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, with null optional fields adding
     * 0; for example, season 1 starts the result at Integer.hashCode(1), which is 1.
     */
    public int hashCode() {
        int result = Integer.hashCode(season);
        result = result * 31 + episode.hashCode();
        result = result * 31 + Long.hashCode(positionMs);
        result = result * 31 + (audioTitle != null ? audioTitle.hashCode() : 0);
        result = result * 31 + (audioTrack != null ? audioTrack.hashCode() : 0);
        result = result * 31 + (subtitleLabel != null ? subtitleLabel.hashCode() : 0);
        result = result * 31 + Boolean.hashCode(subtitlesDisabled);
        return result;
    }

    public String toString() {
        return "Series(season=" + season + ", episode=" + episode
                + ", positionMs=" + positionMs + ", audioTitle=" + audioTitle
                + ", audioTrack=" + audioTrack + ", subtitleLabel=" + subtitleLabel
                + ", subtitlesDisabled=" + subtitlesDisabled + ")";
    }
}
