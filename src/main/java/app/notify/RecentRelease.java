package app.notify;

import java.util.Set;

/** A subscribed title with episodes detected in the last 30 days (the "recent" list). */
public final class RecentRelease {
    public final String contentId;
    public final String title;
    public final Set<PriceEntry> episodes;
    public final long detectedAt;
    /** The recent screen's names for contentId, episodes and detectedAt. */
    public final String id;
    public final Set<PriceEntry> items;
    public final long timestamp;

    public RecentRelease(String contentId, String title, Set<PriceEntry> episodes, long detectedAt) {
        this.contentId = contentId;
        this.title = title;
        this.episodes = episodes;
        this.detectedAt = detectedAt;
        this.id = contentId;
        this.items = episodes;
        this.timestamp = detectedAt;
    }

    @Override
    public String toString() {
        return "RecentRelease(contentId=" + contentId + ", title=" + title + ", episodes=" + episodes
                + ", detectedAt=" + detectedAt + ")";
    }
}
