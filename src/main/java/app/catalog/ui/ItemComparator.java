/*
 * Comparator whose kind picks one of three orderings. Kind 0 compares LibraryEntry sort keys, kind
 * 1 compares DownloadItem seasons, and any other kind compares DownloadItem creation times. Each
 * case casts its arguments, so elements of the wrong type for the chosen kind fail with
 * ClassCastException.
 */
package app.catalog.ui;

import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.torrent.TorrentPlaybackUtils;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        switch (this.kind) {
            case 0:
                LibraryEntry libraryEntry = (LibraryEntry) t;
                LibraryEntry libraryEntry2 = (LibraryEntry) t2;
                // The second entry's key is passed first, which reverses the order compareNullable
                // would give for the same two keys.
                return TorrentPlaybackUtils.compareNullable(
                        Long.valueOf(libraryEntry2.sortKey), Long.valueOf(libraryEntry.sortKey));
            case 1:
                DownloadMetadata downloadMetadata = ((DownloadItem) t).metadata;
                Integer num;
                // Missing metadata and a missing season both count as season 0, so such items sort
                // together with season-0 items.
                if (downloadMetadata == null || (num = downloadMetadata.season) == null) {
                    num = 0;
                }
                DownloadMetadata downloadMetadata2 = ((DownloadItem) t2).metadata;
                Integer num2;
                if (downloadMetadata2 == null || (num2 = downloadMetadata2.season) == null) {
                    num2 = 0;
                }
                return TorrentPlaybackUtils.compareNullable(num, num2);
            // Handles every kind other than 0 and 1, including negative values; createdAt is also
            // compared with the arguments swapped.
            default:
                DownloadItem downloadItem3 = (DownloadItem) t;
                DownloadItem downloadItem4 = (DownloadItem) t2;
                return TorrentPlaybackUtils.compareNullable(
                        downloadItem4.createdAt, downloadItem3.createdAt);
        }
    }
}
