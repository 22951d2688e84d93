package app.p2p;

import app.torrent.TorrentPlaybackUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Orders peer ids by how many of the upcoming requests only they can serve (P2pRuntime.countWeight),
 * lowest first (kind 3 of app.catalog.ui.TieBreakComparator). No tiebreak here.
 */
public final class PeerCoverageComparator implements Comparator {
    public final ArrayList requests; public final LinkedHashMap available;

    public PeerCoverageComparator(ArrayList requests, LinkedHashMap available) {
        this.requests = requests; this.available = available;
    }

    @Override
    public final int compare(Object first, Object second) {
        Integer countFirst = P2pRuntime.countWeight(requests, available, ((Number) first).longValue());
        Integer countSecond = P2pRuntime.countWeight(requests, available, ((Number) second).longValue());
        return TorrentPlaybackUtils.compareNullable(countFirst, countSecond);
    }
}
