/*
 * Immutable record of a named section with creation and update times, a nullable deletedAt, and
 * source and syncState strings. Unlike the favorite and history entities, it rejects null for its
 * required fields at construction. equals compares all seven fields, and hashCode folds them in
 * the same order.
 */
package app.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.task.HashUtils;

import java.util.Objects;

public final class FavoriteSectionEntity {

    @NonNull
    public final String sectionId;

    @NonNull
    public final String name;

    public final long createdAt;

    public final long updatedAt;

    /**
     * The only nullable field; equals treats two nulls as equal and hashCode counts null as 0.
     */
    @Nullable
    public final Long deletedAt;

    @NonNull
    public final String source;

    @NonNull
    public final String syncState;

    public FavoriteSectionEntity(
            @NonNull String sectionId,
            @NonNull String name,
            long createdAt,
            long updatedAt,
            @Nullable Long deletedAt,
            @NonNull String source,
            @NonNull String syncState
    ) {
        // requireNonNull throws a NullPointerException here, at construction, so the direct
        // sectionId.hashCode() and syncState.hashCode() calls later cannot fail.
        this.sectionId = Objects.requireNonNull(sectionId);
        this.name = Objects.requireNonNull(name);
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
        if (!(o instanceof FavoriteSectionEntity)) {
            return false;
        }
        FavoriteSectionEntity other = (FavoriteSectionEntity) o;
        return Objects.equals(sectionId, other.sectionId)
                && Objects.equals(name, other.name)
                && createdAt == other.createdAt
                && updatedAt == other.updatedAt
                && Objects.equals(deletedAt, other.deletedAt)
                && Objects.equals(source, other.source)
                && Objects.equals(syncState, other.syncState);
    }

    @Override
    public int hashCode() {
        // Starts from sectionId times 31 and mixes each later field through HashUtils in equals
        // order; syncState is added last with no final multiply.
        int result = sectionId.hashCode() * 31;
        result = HashUtils.mixStringHash(name, result, 31);
        result = HashUtils.mixLongHash(createdAt, result, 31);
        result = HashUtils.mixLongHash(updatedAt, result, 31);
        result = (result + (deletedAt == null ? 0 : deletedAt.hashCode())) * 31;
        result = HashUtils.mixStringHash(source, result, 31);
        return syncState.hashCode() + result;
    }

    @Override
    public String toString() {
        // Every field is printed; the last value and ")" are handed to HashUtils.appendAndBuild to
        // finish the string.
        return HashUtils.appendAndBuild(new StringBuilder("FavoriteSectionEntity(sectionId=").append(sectionId)
                .append(", name=").append(name)
                .append(", createdAt=").append(createdAt)
                .append(", updatedAt=").append(updatedAt)
                .append(", deletedAt=").append(deletedAt)
                .append(", source=").append(source)
                .append(", syncState="), syncState, ")");
    }
}
