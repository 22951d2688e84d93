package app.catalog.ui;

import app.download.DownloadItem;
import app.torrent.TorrentPlaybackUtils;

import java.util.Comparator;

/**
 * The base order of download items, with ties broken by downloadId, so items that the base order
 * holds equal keep one stable order across reloads.
 */
public final class DownloadIdTieBreak implements Comparator {
    public final Comparator base;

    public DownloadIdTieBreak(Comparator base) {
        this.base = base;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result = this.base.compare(first, second);
        if (result != 0) {
            return result;
        }
        return TorrentPlaybackUtils.compareNullable(((DownloadItem) first).downloadId, ((DownloadItem) second).downloadId);
    }
}
