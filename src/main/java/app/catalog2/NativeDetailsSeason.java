/*
 * Groups the episodes of one season under its number; SeasonComparator sorts these objects by that
 * number.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class NativeDetailsSeason {
    public final int season;
    public final List<NativeDetailsEpisode> episodes;

    public NativeDetailsSeason(int season, List episodes) {
        this.season = season;
        this.episodes = episodes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeDetailsSeason)) {
            return false;
        }
        NativeDetailsSeason nativeDetailsSeason = (NativeDetailsSeason) other;
        // Two seasons are equal only when the numbers match and the episode lists hold equal
        // elements in the same order.
        return this.season == nativeDetailsSeason.season && Intrinsics.areEqual(this.episodes, nativeDetailsSeason.episodes);
    }

    @Override
    public int hashCode() {
        // Adds the episodes hash to 31 times the season hash; for season 2 the starting value is
        // 62.
        return this.episodes.hashCode() + (Integer.hashCode(this.season) * 31);
    }

    @Override
    public String toString() {
        return "NativeDetailsSeason(season=" + this.season + ", episodes=" + this.episodes + ")";
    }
}
