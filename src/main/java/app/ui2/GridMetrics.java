package app.ui2;

/**
 * The grid's sizing for one width: how many columns fit and how wide each card is, in pixels.
 */
public final class GridMetrics {
    public final int columns;
    public final int itemWidth;

    public GridMetrics(int columns, int itemWidth) {
        this.columns = columns;
        this.itemWidth = itemWidth;
    }
}
