/*
 * Compares two NativeDetailsSeason objects by their season field through
 * TorrentPlaybackUtils.compareNullable; the variant fixed at construction is checked on every
 * call.
 */
package app.catalog2;

import app.torrent.TorrentPlaybackUtils;
import java.util.Comparator;

public final class SeasonComparator implements Comparator {
    public final int variant;

    public SeasonComparator(int variant) {
        this.variant = variant;
    }

    // Every variant orders seasons by their season number
    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast to NativeDetailsSeason, so any other type throws
        // ClassCastException.
        switch (variant) {
            case 0:
                return TorrentPlaybackUtils.compareNullable(((NativeDetailsSeason) obj).season, ((NativeDetailsSeason) obj2).season);
            default:
                return TorrentPlaybackUtils.compareNullable(((NativeDetailsSeason) obj).season, ((NativeDetailsSeason) obj2).season);
        }
    }
}
