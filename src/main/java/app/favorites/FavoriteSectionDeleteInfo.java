/*
 * Immutable pair of counts with value equality; the constructor checks no ranges, so any int,
 * negative included, is stored as given.
 */
package app.favorites;


public final class FavoriteSectionDeleteInfo {

    public final int itemCount;

    public final int sharedItemCount;

    public FavoriteSectionDeleteInfo(
            int itemCount,
            int sharedItemCount
    ) {
        this.itemCount = itemCount;
        this.sharedItemCount = sharedItemCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FavoriteSectionDeleteInfo)) {
            return false;
        }
        FavoriteSectionDeleteInfo other = (FavoriteSectionDeleteInfo) o;
        return itemCount == other.itemCount
                && sharedItemCount == other.sharedItemCount;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so (2, 1) hashes to 2 * 31 + 1 = 63.
        int result = Integer.hashCode(itemCount) * 31;
        return Integer.hashCode(sharedItemCount) + result;
    }

    @Override
    public String toString() {
        return new StringBuilder("FavoriteSectionDeleteInfo(itemCount=").append(itemCount)
                .append(", sharedItemCount=").append(sharedItemCount).append(")").toString();
    }
}
