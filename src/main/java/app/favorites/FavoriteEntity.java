/*
 * Immutable value type for one favorite: a content id, optional favorite type and display fields,
 * a JSON payload, owner and account, two timestamps, a nullable deletedAt, and source and
 * syncState strings. The short constructor forwards to the full one with device-only defaults.
 * copyWithPayload builds a new instance that keeps everything except the favorite type, payload
 * and source. equals compares every field, and hashCode folds in the same fields in the same
 * order, partly through HashUtils, so equal instances hash alike.
 */
package app.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.task.HashUtils;

import java.util.Objects;

public final class FavoriteEntity {

    @NonNull
    public final String contentId;

    /**
     * Boxed so that "no type" (null) differs from 0; equals treats two nulls as equal and hashCode
     * counts null as 0.
     */
    @Nullable
    public final Integer favoriteType;

    @Nullable
    public final String contentType;

    @Nullable
    public final String title;

    @Nullable
    public final String poster;

    @Nullable
    public final String year;

    /**
     * Kept as an opaque string; copyWithPayload replaces it wholesale instead of editing it.
     */
    @NonNull
    public final String payloadJson;

    /**
     * The short constructor always sets this to "device".
     */
    @NonNull
    public final String ownerType;

    @Nullable
    public final String accountId;

    /**
     * Compared with == in equals; copyWithPayload carries this and updatedAt over unchanged.
     */
    public final long addedAt;

    public final long updatedAt;

    /**
     * Nullable, and left null by the short constructor.
     */
    @Nullable
    public final Long deletedAt;

    @NonNull
    public final String source;

    @NonNull
    public final String syncState;

    public FavoriteEntity(@NonNull String contentId,
                          @Nullable Integer favoriteType,
                          @Nullable String contentType,
                          @Nullable String title,
                          @Nullable String poster,
                          @Nullable String year,
                          @NonNull String payloadJson,
                          @NonNull String ownerType,
                          @Nullable String accountId,
                          long addedAt,
                          long updatedAt,
                          @Nullable Long deletedAt,
                          @NonNull String source,
                          @NonNull String syncState) {
        this.contentId = contentId;
        this.favoriteType = favoriteType;
        this.contentType = contentType;
        this.title = title;
        this.poster = poster;
        this.year = year;
        this.payloadJson = payloadJson;
        this.ownerType = ownerType;
        this.accountId = accountId;
        this.addedAt = addedAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.source = source;
        this.syncState = syncState;
    }

    /**
     * Fills ownerType "device", accountId null, deletedAt null and syncState "local_only"; the
     * caller still picks source.
     */
    public FavoriteEntity(@NonNull String contentId,
                          @Nullable Integer favoriteType,
                          @Nullable String contentType,
                          @Nullable String title,
                          @Nullable String poster,
                          @Nullable String year,
                          @NonNull String payloadJson,
                          long addedAt,
                          long updatedAt,
                          @NonNull String source) {
        this(
                contentId,
                favoriteType,
                contentType,
                title,
                poster,
                year,
                payloadJson,
                "device",
                null,
                addedAt,
                updatedAt,
                null,
                source,
                "local_only"
        );
    }

    /**
     * The parameter named source is the entity being copied, while syncSource becomes the new
     * object's source field. For example, copying an entity with source "a" and syncState
     * "local_only" using syncSource "b" gives source "b" with syncState still "local_only". The
     * timestamps are copied as they are, so updatedAt does not move.
     */
    @NonNull
    public static FavoriteEntity copyWithPayload(
            @NonNull FavoriteEntity source,
            @Nullable Integer favoriteType,
            @NonNull String payloadJson,
            @NonNull String syncSource
    ) {
        return new FavoriteEntity(
                source.contentId,
                favoriteType,
                source.contentType,
                source.title,
                source.poster,
                source.year,
                payloadJson,
                source.ownerType,
                source.accountId,
                source.addedAt,
                source.updatedAt,
                source.deletedAt,
                syncSource,
                source.syncState
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FavoriteEntity)) {
            return false;
        }
        FavoriteEntity other = (FavoriteEntity) o;
        return Objects.equals(contentId, other.contentId)
                && Objects.equals(favoriteType, other.favoriteType)
                && Objects.equals(contentType, other.contentType)
                && Objects.equals(title, other.title)
                && Objects.equals(poster, other.poster)
                && Objects.equals(year, other.year)
                && Objects.equals(payloadJson, other.payloadJson)
                && Objects.equals(ownerType, other.ownerType)
                && Objects.equals(accountId, other.accountId)
                && addedAt == other.addedAt
                && updatedAt == other.updatedAt
                && Objects.equals(deletedAt, other.deletedAt)
                && Objects.equals(source, other.source)
                && Objects.equals(syncState, other.syncState);
    }

    @Override
    public int hashCode() {
        // Each step adds the next field's hash (0 for null) and multiplies by 31, following the
        // field order that equals uses; syncState is added last without a multiply.
        int result = contentId.hashCode() * 31;
        result = (result + (favoriteType == null ? 0 : favoriteType.hashCode())) * 31;
        result = (result + (contentType == null ? 0 : contentType.hashCode())) * 31;
        result = (result + (title == null ? 0 : title.hashCode())) * 31;
        result = (result + (poster == null ? 0 : poster.hashCode())) * 31;
        result = (result + (year == null ? 0 : year.hashCode())) * 31;
        result = HashUtils.mixStringHash(payloadJson, result, 31);
        result = HashUtils.mixStringHash(ownerType, result, 31);
        result = (result + (accountId == null ? 0 : accountId.hashCode())) * 31;
        result = HashUtils.mixLongHash(addedAt, result, 31);
        result = HashUtils.mixLongHash(updatedAt, result, 31);
        result = (result + (deletedAt == null ? 0 : deletedAt.hashCode())) * 31;
        result = HashUtils.mixStringHash(source, result, 31);
        return syncState.hashCode() + result;
    }

    @Override
    public String toString() {
        // The final syncState value and the closing parenthesis go through
        // HashUtils.appendAndBuild instead of being appended inline; the full payloadJson appears
        // in the output.
        return HashUtils.appendAndBuild(new StringBuilder("FavoriteEntity(contentId=").append(contentId)
                .append(", favoriteType=").append(favoriteType)
                .append(", contentType=").append(contentType)
                .append(", title=").append(title)
                .append(", poster=").append(poster)
                .append(", year=").append(year)
                .append(", payloadJson=").append(payloadJson)
                .append(", ownerType=").append(ownerType)
                .append(", accountId=").append(accountId)
                .append(", addedAt=").append(addedAt)
                .append(", updatedAt=").append(updatedAt)
                .append(", deletedAt=").append(deletedAt)
                .append(", source=").append(source)
                .append(", syncState="), syncState, ")");
    }
}
