/*
 * Value holder that pairs a season number with an episode string and is compared and hashed by
 * both fields.
 */
package app.playback;

public final class PlaybackCurrentDto {
    public final int season;
    public final String episode;

    /**
     * equals and hashCode both tolerate a null episode.
     */
    public PlaybackCurrentDto(int season, String episode) {
        this.season = season;
        this.episode = episode;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PlaybackCurrentDto)) return false;
        PlaybackCurrentDto other = (PlaybackCurrentDto) obj;
        // The cheap int check runs first; areEqual then compares the episodes with equals and
        // counts two nulls as a match.
        if (this.season != other.season) return false;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.episode, other.episode);
    }

    public final int hashCode() {
        int acc = Integer.hashCode(this.season);
        // A null episode hashes to 0.
        return (acc * 31) + (this.episode == null ? 0 : this.episode.hashCode());
    }

    public final String toString() {
        return "PlaybackCurrentDto(season=" + this.season + ", episode=" + this.episode + ")";
    }
}
