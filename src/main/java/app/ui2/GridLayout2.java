/*
 * Holds a column count and a card width as an immutable value; two layouts are equal and hash
 * alike when both ints match.
 */
package app.ui2;

import org.jetbrains.annotations.NotNull;

public final class GridLayout2 {
    public final int columns;
    public final int cardWidth;

    public GridLayout2(int columns, int cardWidth) {
        this.columns = columns;
        this.cardWidth = cardWidth;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GridLayout2)) return false;
        GridLayout2 o = (GridLayout2) other;
        if (this.columns != o.columns) return false;
        return this.cardWidth == o.cardWidth;
    }

    @Override
    public int hashCode() {
        int h = Integer.hashCode(this.columns);
        // Combines the fields with the multiply-by-31 scheme, so swapped values hash differently.
        // For (2, 3) the hash is 2*31+3 = 65, and for (3, 2) it is 3*31+2 = 95.
        return h * 31 + Integer.hashCode(this.cardWidth);
    }

    @NotNull
    @Override
    public String toString() {
        return "Layout(columns=" + this.columns + ", cardWidth=" + this.cardWidth + ")";
    }
}
