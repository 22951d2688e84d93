/*
 * Immutable value that pairs a column count with a card width, and derives equality, hash and text
 * form from both fields.
 */
package app.catalog.ui;

public final class CategoryLayout {
    public final int columns;
    public final int cardWidth;

    public CategoryLayout(int columns, int cardWidth) {
        this.columns = columns;
        this.cardWidth = cardWidth;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CategoryLayout)) {
            return false;
        }
        CategoryLayout o = (CategoryLayout) object;
        if (this.columns != o.columns) {
            return false;
        }
        return this.cardWidth == o.cardWidth;
    }

    public int hashCode() {
        // Uses the usual multiply-by-31 combination, and Integer.hashCode returns the int itself;
        // columns 3 and width 200 give 3 * 31 + 200 = 293, so equal layouts always hash alike.
        return Integer.hashCode(this.cardWidth) + (Integer.hashCode(this.columns) * 31);
    }

    public String toString() {
        int i = this.columns;
        int i2 = this.cardWidth;
        StringBuilder stringBuilder = new StringBuilder("CategoryLayout(columns=");
        stringBuilder.append(i);
        stringBuilder.append(", cardWidth=");
        stringBuilder.append(i2);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
