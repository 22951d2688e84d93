/*
 * Comparator whose kind decides how base and context are used. Cases 0, 1 and 5 and the default
 * case run a primary comparator held in base and, only on a tie, compare episode numbers parsed
 * from each item's metadata with a parser owned by context. Case 2 orders items by cached
 * scheduler scores, case 3 orders numeric ids by computed weights, and case 4 runs another
 * TieBreakComparator with a score lookup as the tie-breaker. base and context are cast for each
 * kind, so the constructor arguments must match the kind.
 */
package app.catalog.ui;

import app.compat.ViewComparator;
import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.download.OfflineEntry;
import app.download.QueryMapper;
import app.p2p.ChunkScheduler;
import app.p2p.P2pRuntime;
import app.torrent.TorrentPlaybackUtils;
import app.ui2.DownloadOrderComparator;
import app.ui2.DownloadsRenderer;
import io.lift.app.mobile.OfflineDownloadsActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;

public final class TieBreakComparator implements Comparator {
    public final int kind;
    /**
     * Holds the primary comparator for the tie-break kinds, a ChunkScheduler for kind 2 and an
     * ArrayList for kind 3.
     */
    public final Object base;
    /**
     * Holds the parser owner for the tie-break kinds, a QueryMapper for kind 2, a LinkedHashMap
     * for kind 3 and a P2pRuntime for kind 4.
     */
    public final Object context;

    public TieBreakComparator(Object base, int kind, Object context) {
        this.kind = kind;
        this.base = base;
        this.context = context;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                {
                int result = ((ItemComparator) base).compare(first, second);
                if (result == 0) {
                    DownloadMetadata metadata = ((DownloadItem) first).metadata;
                    // Missing metadata gives a null episode, which is passed to parseDecimal as
                    // is; the two parsed Doubles are then compared with compareNullable.
                    String episodeA = metadata != null ? metadata.episode : null;
                    DownloadsView view = (DownloadsView) context;
                    Double numberA = DownloadsView.parseDecimal(view, episodeA);

                    metadata = ((DownloadItem) second).metadata;
                    String episodeB = metadata != null ? metadata.episode : null;
                    Double numberB = DownloadsView.parseDecimal(view, episodeB);

                    result = TorrentPlaybackUtils.compareNullable(numberA, numberB);
                }
                return result;
            }
        case 1:
            {
                int result = ((ViewComparator) base).compare(first, second);
                if (result == 0) {
                    DownloadMetadata metadata = ((OfflineEntry) first).metadata;
                    OfflineDownloadsActivity channel = (OfflineDownloadsActivity) context;
                    // Reads episode straight from each entry's metadata and parses it with
                    // OfflineDownloadsActivity.parseNumber.
                    Double keyA = OfflineDownloadsActivity.parseNumber(channel, metadata.episode);

                    metadata = ((OfflineEntry) second).metadata;
                    Double keyB = OfflineDownloadsActivity.parseNumber(channel, metadata.episode);

                    result = TorrentPlaybackUtils.compareNullable(keyA, keyB);
                }
                return result;
            }
        case 2:
            {
                ChunkScheduler scheduler = (ChunkScheduler) base;
                LinkedHashMap cache = scheduler.cache;
                QueryMapper mapper = (QueryMapper) context;

                // Each item is mapped to a cache key through QueryMapper, and a missing entry
                // scores 0. The second item's score is passed first, so with first cached at 2.0
                // and second uncached, compareNullable receives 0.0 and then 2.0.
                Double cachedSecond = (Double) cache.get(mapper.invoke(second));
                double scoreSecond = cachedSecond != null ? cachedSecond.doubleValue() : 0d;

                Double cachedFirst = (Double) scheduler.cache.get(mapper.invoke(first));
                double scoreFirst = cachedFirst != null ? cachedFirst.doubleValue() : 0d;

                return TorrentPlaybackUtils.compareNullable(scoreSecond, scoreFirst);
            }
        case 3:
            {
                long id = ((Number) first).longValue();
                ArrayList items = (ArrayList) base;
                LinkedHashMap cache = (LinkedHashMap) context;

                // Both arguments must be Number ids; their weights come from
                // P2pRuntime.countWeight over items and cache and are compared first to second.
                Double countFirst = P2pRuntime.countWeight(items, cache, id);
                Double countSecond = P2pRuntime.countWeight(items, cache, ((Number) second).longValue());

                return TorrentPlaybackUtils.compareNullable(countFirst, countSecond);
            }
        case 4:
            {
                // Delegates first to the TieBreakComparator in base; the score lookup only breaks
                // ties.
                int result = ((TieBreakComparator) base).compare(first, second);
                if (result == 0) {
                    long id = ((Number) first).longValue();
                    P2pRuntime runtime = (P2pRuntime) context;

                    Double scoreFirst = runtime.scores.getScore(id);
                    // An id with no score becomes Double.MAX_VALUE, so it is treated as larger
                    // than any real score.
                    if (scoreFirst == null) scoreFirst = Double.MAX_VALUE;

                    Double scoreSecond = runtime.scores.getScore(((Number) second).longValue());
                    if (scoreSecond == null) scoreSecond = Double.MAX_VALUE;

                    result = TorrentPlaybackUtils.compareNullable(scoreFirst, scoreSecond);
                }
                return result;
            }
        case 5:
            {
                int result = ((ViewComparator) base).compare(first, second);
                if (result == 0) {
                    // Same tie-break as case 1 but for DownloadItem values, where null metadata
                    // gives a null episode.
                    DownloadMetadata metadata = ((DownloadItem) first).metadata;
                    String episodeA = metadata != null ? metadata.episode : null;
                    OfflineDownloadsActivity activity = (OfflineDownloadsActivity) context;
                    Double numberA = OfflineDownloadsActivity.parseNumber(activity, episodeA);

                    metadata = ((DownloadItem) second).metadata;
                    String episodeB = metadata != null ? metadata.episode : null;
                    Double numberB = OfflineDownloadsActivity.parseNumber(activity, episodeB);

                    result = TorrentPlaybackUtils.compareNullable(numberA, numberB);
                }
                return result;
            }
        default:
            {
                // Used for any kind above 5 or below 0: DownloadOrderComparator first, then
                // episode numbers parsed by DownloadsRenderer.
                int result = ((DownloadOrderComparator) base).compare(first, second);
                if (result == 0) {
                    DownloadMetadata metadata = ((DownloadItem) first).metadata;
                    String episodeA = metadata != null ? metadata.episode : null;
                    DownloadsRenderer renderer = (DownloadsRenderer) context;
                    Double numberA = DownloadsRenderer.parseNumber(renderer, episodeA);

                    metadata = ((DownloadItem) second).metadata;
                    String episodeB = metadata != null ? metadata.episode : null;
                    Double numberB = DownloadsRenderer.parseNumber(renderer, episodeB);

                    result = TorrentPlaybackUtils.compareNullable(numberA, numberB);
                }
                return result;
            }
        }
    }
}
