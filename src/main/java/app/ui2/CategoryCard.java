/*
 * Immutable value pairing a FavoriteCategory with a count, with equality, hashing and text built
 * from both fields.
 */
package app.ui2;

import java.util.Objects;

public final class CategoryCard {
    public final FavoriteCategory category;
    public final int count;

    public CategoryCard(FavoriteCategory category, int count) {
        this.category = category;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else if (!(other instanceof CategoryCard)) {
            result = false;
        } else {
            CategoryCard local = (CategoryCard) other;
            FavoriteCategory fvCat = local.category;
            // Objects.equals also treats two null categories as equal.
            result = Objects.equals(this.category, fvCat);

            if (result) {
                result = this.count == local.count;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Combined as 31 times the category hash plus the count; a category hash of 10 with a
        // count of 3 gives 313.
        int result = this.category.hashCode();
        return Integer.hashCode(this.count) + result * 31;
    }

    @Override
    public final String toString() {
        return "CategoryCard(category=" + this.category + ", count=" + this.count + ")";
    }
}
