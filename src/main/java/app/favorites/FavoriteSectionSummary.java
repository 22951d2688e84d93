/*
 * Immutable display row for one section: id, name and item count, with value equality across all
 * three.
 */
package app.favorites;

import androidx.annotation.NonNull;

import app.task.HashUtils;

import java.util.Objects;

public final class FavoriteSectionSummary {

    @NonNull
    public final String sectionId;

    @NonNull
    public final String name;

    public final int itemCount;

    /**
     * itemCount comes first here although it is the last field, so callers pass (count, id, name).
     */
    public FavoriteSectionSummary(
            int itemCount,
            @NonNull String sectionId,
            @NonNull String name
    ) {
        // Rejects a null id or name at once, which keeps the direct sectionId.hashCode() call in
        // hashCode from failing.
        this.sectionId = Objects.requireNonNull(sectionId);
        this.name = Objects.requireNonNull(name);
        this.itemCount = itemCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FavoriteSectionSummary)) {
            return false;
        }
        FavoriteSectionSummary other = (FavoriteSectionSummary) o;
        return Objects.equals(sectionId, other.sectionId)
                && Objects.equals(name, other.name)
                && itemCount == other.itemCount;
    }

    @Override
    public int hashCode() {
        // sectionId times 31, then name mixed in through HashUtils, then the count added with no
        // final multiply.
        int result = sectionId.hashCode() * 31;
        result = HashUtils.mixStringHash(name, result, 31);
        return Integer.hashCode(itemCount) + result;
    }

    @Override
    public String toString() {
        // The label prints "id=" for the sectionId field.
        return new StringBuilder("FavoriteSectionSummary(id=").append(sectionId)
                .append(", name=").append(name)
                .append(", itemCount=").append(itemCount).append(")").toString();
    }
}
