package app.catalog.ui;

import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.torrent.TorrentPlaybackUtils;

import java.util.Comparator;

/**
 * The episode order of a downloaded series: the base order (season) first, then, on a tie, the
 * episode number as DownloadsView.parseDecimal reads it, so "2" comes before "10" and "5,5"
 * between "5" and "6". A missing metadata or episode sorts last within its season.
 */
public final class SeriesItemComparator implements Comparator {
    public final Comparator base;
    public final DownloadsView view;

    public SeriesItemComparator(Comparator base, DownloadsView view) {
        this.base = base;
        this.view = view;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result = this.base.compare(first, second);
        if (result != 0) {
            return result;
        }
        DownloadMetadata metadata = ((DownloadItem) first).metadata;
        Double numberA = DownloadsView.parseDecimal(this.view, metadata != null ? metadata.episode : null);
        metadata = ((DownloadItem) second).metadata;
        Double numberB = DownloadsView.parseDecimal(this.view, metadata != null ? metadata.episode : null);
        return TorrentPlaybackUtils.compareNullable(numberA, numberB);
    }
}
