/*
 * Wraps another comparator and breaks its ties by how far a PosterViewHolder's grid column or row
 * lies from an anchor. The column or row comes from the owner's span count. Positions are shifted
 * down by one first, matching the one-based positions RefreshTask also assumes.
 */
package app.cards;

import java.util.Comparator;

import app.torrent.TorrentPlaybackUtils;

/* Breaks ties of the previous comparator by distance from the anchor column (mode 0) or row (other modes). */
public final class DistanceComparator implements Comparator {
    public final int mode;
    public final Comparator previous;
    public final int anchor;
    public final CatalogGridAdapter owner;

    @Override
    public int compare(Object first, Object second) {
        switch (mode) {
            case 0: {
                int result = this.previous.compare(first, second);
                if (result == 0) {
                    // The column is (position - 1) mod span count. For example, position 7 with 3
                    // columns is column 0, so with anchor 2 its distance is 2.
                    int firstColumn = (((PosterViewHolder) first).getPosition() - 1) % this.owner.gridManager.getSpanCount();
                    result = TorrentPlaybackUtils.compareNullable(Math.abs(firstColumn - this.anchor),
                            Math.abs((((PosterViewHolder) second).getPosition() - 1) % this.owner.gridManager.getSpanCount() - this.anchor));
                }
                return result;
            }
            default: {
                int result = this.previous.compare(first, second);
                if (result == 0) {
                    // The row is (position - 1) / span count. For example, position 7 with 3
                    // columns is row 2, so with anchor 0 it sorts after a holder in row 1.
                    int firstRow = (((PosterViewHolder) first).getPosition() - 1) / this.owner.gridManager.getSpanCount();
                    result = TorrentPlaybackUtils.compareNullable(Math.abs(firstRow - this.anchor),
                            Math.abs((((PosterViewHolder) second).getPosition() - 1) / this.owner.gridManager.getSpanCount() - this.anchor));
                }
                return result;
            }
        }
    }

    public DistanceComparator(Comparator previous, CatalogGridAdapter owner, int anchor, int mode) {
        super();
        this.mode = mode;
        this.previous = previous;
        this.owner = owner;
        this.anchor = anchor;
    }
}
