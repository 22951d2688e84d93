/*
 * Identifies one episode by season number and episode string, for use as a map or set key through
 * its value-based equals and hashCode.
 */
package app.favorites;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackEpisodeKey {
    public final String episode;
    public final int season;

    public PlaybackEpisodeKey(int season, String episode) {
        // Episode must not be null; a null fails here, which lets hashCode call episode.hashCode
        // without a check.
        Intrinsics.checkNotNullParameter(episode, "episode");
        this.season = season;
        this.episode = episode;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaybackEpisodeKey)) return false;
        PlaybackEpisodeKey o = (PlaybackEpisodeKey) other;
        if (season != o.season) return false;
        return Intrinsics.areEqual(episode, o.episode);
    }

    public int hashCode() {
        int result = Integer.hashCode(season);
        result = result * 31 + episode.hashCode();
        return result;
    }

    public String toString() {
        return "PlaybackEpisodeKey(season=" + season + ", episode=" + episode + ")";
    }
}
