package app.notify;

import java.util.Objects;

/** One episode of a title, as the release updates and the notification store key it: season and episode label. */
public final class PriceEntry {
    public final int season;
    public final String episode;

    public PriceEntry(int season, String episode) {
        this.season = season;
        this.episode = episode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PriceEntry)) return false;
        PriceEntry that = (PriceEntry) other;
        return season == that.season && Objects.equals(episode, that.episode);
    }

    @Override
    public int hashCode() {
        return season * 31 + Objects.hashCode(episode);
    }

    @Override
    public String toString() {
        return "PriceEntry(season=" + season + ", episode=" + episode + ")";
    }
}
