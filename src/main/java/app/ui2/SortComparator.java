/*
 * Base comparators chosen by kind. Kind 0 orders ScheduledEpisodeCard by release date, 1 orders
 * video options by height, 2 orders ContentEntry by timestamp, and any other kind orders
 * DownloadItem by season.
 */
package app.ui2;

import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.download.NativeDownloadVideoOption;
import app.torrent.TorrentPlaybackUtils;

public final class SortComparator implements java.util.Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    public int compare(Object first, Object second) {
        switch (kind) {
            case 0: {
                return TorrentPlaybackUtils.compareNullable(
                        ((ScheduledEpisodeCard) first).releaseDate,
                        ((ScheduledEpisodeCard) second).releaseDate);
            }
            case 1: {
                // The arguments are passed in swapped order, which reverses the ordering so larger
                // heights come first.
                return TorrentPlaybackUtils.compareNullable(
                        ((NativeDownloadVideoOption) second).height,
                        ((NativeDownloadVideoOption) first).height);
            }
            case 2: {
                // Also swapped, so the entry with the larger timestamp comes first.
                return TorrentPlaybackUtils.compareNullable(
                        ((ContentEntry) second).timestamp,
                        ((ContentEntry) first).timestamp);
            }
            default: {
                DownloadMetadata firstMetadata = ((DownloadItem) first).metadata;
                // Missing metadata or a missing season counts as season 0, so such items sort
                // together with season 0.
                Integer firstSeason = (firstMetadata == null || firstMetadata.season == null) ? 0 : firstMetadata.season;
                DownloadMetadata secondMetadata = ((DownloadItem) second).metadata;
                Integer secondSeason = (secondMetadata == null || secondMetadata.season == null) ? 0 : secondMetadata.season;
                return TorrentPlaybackUtils.compareNullable(firstSeason, secondSeason);
            }
        }
    }
}
