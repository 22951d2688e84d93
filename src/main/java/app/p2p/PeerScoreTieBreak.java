package app.p2p;

import app.torrent.TorrentPlaybackUtils;

import java.util.Comparator;

/**
 * Orders peer ids by base and, on a tie, by their cached score, lowest first (kind 4 of
 * app.catalog.ui.TieBreakComparator). Ids without a score get Double.MAX_VALUE, so unscored ids
 * sort after scored ones.
 */
public final class PeerScoreTieBreak implements Comparator {
    public final Comparator base; public final P2pRuntime runtime;

    public PeerScoreTieBreak(Comparator base, P2pRuntime runtime) {
        this.base = base; this.runtime = runtime;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result = base.compare(first, second);
        if (result == 0) {
            Double scoreFirst = runtime.scores.getCached(((Number) first).longValue());
            if (scoreFirst == null) scoreFirst = Double.MAX_VALUE;
            Double scoreSecond = runtime.scores.getCached(((Number) second).longValue());
            if (scoreSecond == null) scoreSecond = Double.MAX_VALUE;
            result = TorrentPlaybackUtils.compareNullable(scoreFirst, scoreSecond);
        }
        return result;
    }
}
