/*
 * Immutable record that pairs a sectionId with a contentId, with its own creation and update
 * times, a nullable deletedAt, and source and syncState strings. Its constructor rejects null for
 * every required field. equals and hashCode cover all seven fields in the same order, so two rows
 * for the same pair with different timestamps or states are not equal.
 */
package app.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.task.HashUtils;

import java.util.Objects;

public final class FavoriteSectionItemEntity {

    @NonNull
    public final String sectionId;

    @NonNull
    public final String contentId;

    public final long createdAt;

    public final long updatedAt;

    /**
     * Nullable; both equals and hashCode treat null as a distinct value, with null counted as 0 in
     * the hash.
     */
    @Nullable
    public final Long deletedAt;

    @NonNull
    public final String source;

    @NonNull
    public final String syncState;

    public FavoriteSectionItemEntity(
            @NonNull String sectionId,
            @NonNull String contentId,
            long createdAt,
            long updatedAt,
            @Nullable Long deletedAt,
            @NonNull String source,
            @NonNull String syncState
    ) {
        // Failing fast here means a missing id or state is reported when the object is built
        // rather than later, when it is first hashed.
        this.sectionId = Objects.requireNonNull(sectionId);
        this.contentId = Objects.requireNonNull(contentId);
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.source = Objects.requireNonNull(source);
        this.syncState = Objects.requireNonNull(syncState);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FavoriteSectionItemEntity)) {
            return false;
        }
        FavoriteSectionItemEntity other = (FavoriteSectionItemEntity) o;
        return Objects.equals(sectionId, other.sectionId)
                && Objects.equals(contentId, other.contentId)
                && createdAt == other.createdAt
                && updatedAt == other.updatedAt
                && Objects.equals(deletedAt, other.deletedAt)
                && Objects.equals(source, other.source)
                && Objects.equals(syncState, other.syncState);
    }

    @Override
    public int hashCode() {
        // Same folding scheme as FavoriteSectionEntity, with contentId in place of name.
        int result = sectionId.hashCode() * 31;
        result = HashUtils.mixStringHash(contentId, result, 31);
        result = HashUtils.mixLongHash(createdAt, result, 31);
        result = HashUtils.mixLongHash(updatedAt, result, 31);
        result = (result + (deletedAt == null ? 0 : deletedAt.hashCode())) * 31;
        result = HashUtils.mixStringHash(source, result, 31);
        return syncState.hashCode() + result;
    }

    @Override
    public String toString() {
        // Prints all seven fields; HashUtils.appendAndBuild appends syncState and the closing
        // parenthesis.
        return HashUtils.appendAndBuild(new StringBuilder("FavoriteSectionItemEntity(sectionId=").append(sectionId)
                .append(", contentId=").append(contentId)
                .append(", createdAt=").append(createdAt)
                .append(", updatedAt=").append(updatedAt)
                .append(", deletedAt=").append(deletedAt)
                .append(", source=").append(source)
                .append(", syncState="), syncState, ")");
    }
}
