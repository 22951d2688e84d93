/*
 * Pairs a season number with an episode DTO. EngineCallback scans lists of these to find an
 * episode by season and compacted episode key, and equality needs both parts to match.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackEpisodeRef {
    public final int season;
    public final PlaybackEpisodeDto episode;
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackEpisodeRef)) {
            return false;
        }
        PlaybackEpisodeRef playbackEpisodeRef = (PlaybackEpisodeRef) obj;
        if (this.season != playbackEpisodeRef.season) {
            return false;
        }
        return Intrinsics.areEqual(this.episode, playbackEpisodeRef.episode);
    }

    public final int hashCode() {
        // Hash is season * 31 + episode hash; episode needs no null guard because the constructor
        // rejects null.
        return this.episode.hashCode() + Integer.hashCode(this.season) * 31;
    }

    public final String toString() {
        return "PlaybackEpisodeRef(season=" + this.season + ", episode=" + this.episode + ")";
    }

    public PlaybackEpisodeRef(int season, PlaybackEpisodeDto episode) {
        Intrinsics.checkNotNullParameter(episode, "episode");
        this.season = season;
        this.episode = episode;
    }
}
