/*
 * Builds chained comparators. Each kind asks a base comparator first and compares one more field
 * only on a tie, so stacked instances add tie-breakers in order. Kinds 0 to 2 order
 * ScheduledEpisodeCard values, and any other kind orders DownloadItem values by episode.
 */
package app.ui2;

import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.torrent.TorrentPlaybackUtils;
import java.util.Comparator;
import kotlin.text.StringsKt;

public final class CompositeComparator implements java.util.Comparator {
    public final Comparator base;
    public final int kind;

    public CompositeComparator(Comparator base, int kind) {
        this.kind = kind;
        this.base = base;
    }

    public int compare(Object first, Object second) {
        switch (kind) {
            case 0: {
                // Kind 0 needs base to be a SortComparator, and it breaks ties by season.
                int cmp = ((SortComparator) base).compare(first, second);
                if (cmp == 0) {
                    cmp = TorrentPlaybackUtils.compareNullable(
                            ((ScheduledEpisodeCard) first).season,
                            ((ScheduledEpisodeCard) second).season);
                }
                return cmp;
            }
            case 1: {
                // Kind 1 needs a CompositeComparator as its base. Episode text is parsed as a
                // number, so "9" is compared as 9.0 against 10.0 instead of by character.
                int cmp = ((CompositeComparator) base).compare(first, second);
                if (cmp == 0) {
                    Double firstEpisode = StringsKt.toDoubleOrNull(((ScheduledEpisodeCard) first).episode);
                    // Episode text that does not parse, such as "" or "special", becomes
                    // Double.MAX_VALUE and so is compared as the largest number.
                    Double firstNumber = firstEpisode == null ? Double.MAX_VALUE : firstEpisode;
                    Double secondEpisode = StringsKt.toDoubleOrNull(((ScheduledEpisodeCard) second).episode);
                    Double secondNumber = secondEpisode == null ? Double.MAX_VALUE : secondEpisode;
                    cmp = TorrentPlaybackUtils.compareNullable(firstNumber, secondNumber);
                }
                return cmp;
            }
            case 2: {
                int cmp = ((CompositeComparator) base).compare(first, second);
                if (cmp == 0) {
                    // Kind 2 compares the raw episode strings. This still separates cards whose
                    // parsed numbers tied, such as "1" and "1.0".
                    cmp = TorrentPlaybackUtils.compareNullable(
                            ((ScheduledEpisodeCard) first).episode,
                            ((ScheduledEpisodeCard) second).episode);
                }
                return cmp;
            }
            default: {
                int cmp = base.compare(first, second);
                if (cmp == 0) {
                    // Missing metadata or a missing episode is compared as "", so items with no
                    // episode data still get a defined order.
                    DownloadMetadata firstMetadata = ((DownloadItem) first).metadata;
                    String firstEpisode = firstMetadata != null
                            ? firstMetadata.episode
                            : null;
                    String firstText = firstEpisode == null ? "" : firstEpisode;
                    DownloadMetadata secondMetadata = ((DownloadItem) second).metadata;
                    String secondEpisode = secondMetadata != null
                            ? secondMetadata.episode
                            : null;
                    String secondText = secondEpisode == null ? "" : secondEpisode;
                    cmp = TorrentPlaybackUtils.compareNullable(firstText, secondText);
                }
                return cmp;
            }
        }
    }
}
