package app.task;

import android.widget.GridLayout;

import app.ui2.GridMetrics;

/**
 * Sizes the mobile poster grid: cards of about cardWidth pixels with spacing pixels between them
 * (half on each side of a card, as the catalog list's cards have), as many columns as fit.
 */
public class GridLayoutPlanner {
    /** The card width aimed at, in pixels. */
    public final int cardWidth;
    /** The gap between two cards, in pixels: the left margin gets half, the right the rest. */
    public final int spacing;
    /** The width used when the caller has none (0): the screen's, without the side insets. */
    public final int defaultWidth;
    /** The columns and card width at defaultWidth. */
    public final int columns;
    public final int itemWidth;

    public GridLayoutPlanner(int cardWidth, int spacing, int defaultWidth) {
        this.cardWidth = Math.max(1, cardWidth);
        this.spacing = Math.max(0, spacing);
        this.defaultWidth = Math.max(1, defaultWidth);
        GridMetrics metrics = plan(this, this.defaultWidth, 0, true);
        this.columns = metrics.columns;
        this.itemWidth = metrics.itemWidth;
    }

    /**
     * The columns and card width for width pixels (0 or less: the default width). At least one
     * column; the cards share the width left after the spacing. For example, 1080 px with cards of
     * 290 and spacing 24 gives 3 columns of 336 px. count and fillRows don't change the result.
     */
    public static GridMetrics plan(GridLayoutPlanner planner, int width, int count, boolean fillRows) {
        int available = width > 0 ? width : planner.defaultWidth;
        int columns = Math.max(1, available / (planner.cardWidth + planner.spacing));
        int itemWidth = Math.max(1, (available - (planner.spacing * columns)) / columns);
        return new GridMetrics(columns, itemWidth);
    }

    /** Gives the card at index its horizontal margins: spacing / 2 on the left, the rest right. */
    public final void applyPosition(GridLayout.LayoutParams params, int index, int columns) {
        params.leftMargin = this.spacing / 2;
        params.rightMargin = this.spacing - params.leftMargin;
    }
}
