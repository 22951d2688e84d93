package app.p2p;

import app.torrent.TorrentPlaybackUtils;

import kotlin.jvm.functions.Function1;

import java.util.Comparator;

/**
 * Orders peers by their cached throughput score, highest first (kind 2 of
 * app.catalog.ui.TieBreakComparator). A key with no cached score counts as 0.
 */
public final class ChunkScoreComparator implements Comparator {
    public final ChunkScheduler scheduler; public final Function1 idOf;

    public ChunkScoreComparator(ChunkScheduler scheduler, Function1 idOf) {
        this.scheduler = scheduler; this.idOf = idOf;
    }

    @Override
    public final int compare(Object first, Object second) {
        // second is scored first and passed first, so higher scores sort earlier.
        Double cachedSecond = scheduler.cache.get(idOf.invoke(second));
        double scoreSecond = cachedSecond != null ? cachedSecond.doubleValue() : 0d;
        Double cachedFirst = scheduler.cache.get(idOf.invoke(first));
        double scoreFirst = cachedFirst != null ? cachedFirst.doubleValue() : 0d;
        return TorrentPlaybackUtils.compareNullable(scoreSecond, scoreFirst);
    }
}
