/*
 * Ranks each holder 0 when its position lies in the inclusive range and 1 otherwise, then compares
 * the ranks, so in-range holders sort first. Ties stay ties for a later comparator such as
 * DistanceComparator. Mode 0 reads app.cards PosterViewHolder, and every other mode reads
 * app.melnenia.PosterViewHolder.
 */
package app.cards;

import java.util.Comparator;

import app.torrent.TorrentPlaybackUtils;

/* Orders holders inside [rangeStart, rangeEnd] before the ones outside it. */
public final class RangeComparator implements Comparator {
    public final int rangeEnd;
    public final int rangeStart;
    public final int mode;

    @Override
    public int compare(Object first, Object second) {
        switch (mode) {
            case 0: {
                int firstPosition = ((PosterViewHolder) first).getPosition();
                Integer outside = 1;
                Integer inside = 0;
                // For example, with range 4..9, positions 4 and 9 rank 0 and position 10 ranks 1.
                // A holder at 9 therefore compares below one at 10, and two in-range holders
                // compare equal.
                Integer firstRank = this.rangeStart <= firstPosition && firstPosition <= this.rangeEnd ? inside : outside;
                int secondPosition = ((PosterViewHolder) second).getPosition();
                // The boxed ranks go to compareNullable as Comparables; neither is ever null here.
                return TorrentPlaybackUtils.compareNullable((Comparable) firstRank,
                        (Comparable) (this.rangeStart <= secondPosition && secondPosition <= this.rangeEnd ? inside : outside));
            }
            default: {
                // Non-zero modes cast to the melnenia holder type; other holders throw
                // ClassCastException.
                int firstPosition = ((app.melnenia.PosterViewHolder) first).getPosition();
                Integer outside = 1;
                Integer inside = 0;
                Integer firstRank = this.rangeStart <= firstPosition && firstPosition <= this.rangeEnd ? inside : outside;
                int secondPosition = ((app.melnenia.PosterViewHolder) second).getPosition();
                return TorrentPlaybackUtils.compareNullable((Comparable) firstRank,
                        (Comparable) (this.rangeStart <= secondPosition && secondPosition <= this.rangeEnd ? inside : outside));
            }
        }
    }

    public RangeComparator(
            int rangeStart,
            int rangeEnd, int mode
    ){
        super();
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.mode = mode;
    }
}
