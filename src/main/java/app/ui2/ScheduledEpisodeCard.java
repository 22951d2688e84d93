/*
 * Immutable record of one scheduled episode: season, episode text and an optional release date.
 * Equality and hashing cover all three fields. SortComparator and CompositeComparator order these
 * cards by release date, season and episode.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ScheduledEpisodeCard {
    public final int season;
    public final String episode;
    public final String releaseDate;

    public ScheduledEpisodeCard(int season, @NotNull String episode, String releaseDate) {
        this.season = season;
        this.episode = episode;
        this.releaseDate = releaseDate;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ScheduledEpisodeCard)) return false;
        ScheduledEpisodeCard o = (ScheduledEpisodeCard) other;
        if (this.season != o.season) return false;
        if (!Intrinsics.areEqual(this.episode, o.episode)) return false;
        return Intrinsics.areEqual(this.releaseDate, o.releaseDate);
    }

    @Override
    public int hashCode() {
        int h = Integer.hashCode(this.season);
        h = h * 31 + this.episode.hashCode();
        // releaseDate may be null and then contributes 0 to the hash, whereas episode must be
        // non-null.
        return h * 31 + (this.releaseDate == null ? 0 : this.releaseDate.hashCode());
    }

    @NotNull
    @Override
    public String toString() {
        return "ScheduledEpisodeCard(season=" + this.season + ", episode=" + this.episode + ", releaseDate=" + this.releaseDate + ")";
    }
}
