/*
 * Immutable record of one history entry for a content id: optional display fields, a required last
 * event type, optional season and episode, a JSON payload, owner and account, two timestamps, a
 * nullable deletedAt, and source and syncState strings. The five-argument constructor builds a
 * minimal entry with fixed defaults. equals compares all fifteen fields, and hashCode folds them
 * in the same order, partly through HashUtils.
 */
package app.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.task.HashUtils;

import java.util.Objects;

public final class HistoryEntity {

    @NonNull
    public final String contentId;

    @Nullable
    public final String contentType;

    @Nullable
    public final String title;

    @Nullable
    public final String poster;

    /**
     * Required; the short constructor sets it to "opened".
     */
    @NonNull
    public final String lastEventType;

    /**
     * A boxed Integer, so a missing season is null rather than 0; episode is a String, not a
     * number.
     */
    @Nullable
    public final Integer season;

    @Nullable
    public final String episode;

    @NonNull
    public final String payloadJson;

    @NonNull
    public final String ownerType;

    @Nullable
    public final String accountId;

    /**
     * Compared with == in equals; the short constructor takes both timestamps from its caller.
     */
    public final long createdAt;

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

    /**
     * Stores its arguments with no null checks; a null contentId or syncState causes a
     * NullPointerException in hashCode later.
     */
    public HistoryEntity(@NonNull String contentId,
                         @Nullable String contentType,
                         @Nullable String title,
                         @Nullable String poster,
                         @NonNull String lastEventType,
                         @Nullable Integer season,
                         @Nullable String episode,
                         @NonNull String payloadJson,
                         @NonNull String ownerType,
                         @Nullable String accountId,
                         long createdAt,
                         long updatedAt,
                         @Nullable Long deletedAt,
                         @NonNull String source,
                         @NonNull String syncState) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.title = title;
        this.poster = poster;
        this.lastEventType = lastEventType;
        this.season = season;
        this.episode = episode;
        this.payloadJson = payloadJson;
        this.ownerType = ownerType;
        this.accountId = accountId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.source = source;
        this.syncState = syncState;
    }

    /**
     * The argument order (createdAt, updatedAt, contentId, payloadJson, source) differs from the
     * field order, and the two long values come first, so they are easy to swap by mistake. It
     * fills lastEventType "opened", ownerType "device", syncState "local_only", and null for all
     * optional fields.
     */
    public HistoryEntity(long createdAt,
                         long updatedAt,
                         @NonNull String contentId,
                         @NonNull String payloadJson,
                         @NonNull String source) {
        this(
                contentId,
                null,
                null,
                null,
                "opened",
                null,
                null,
                payloadJson,
                "device",
                null,
                createdAt,
                updatedAt,
                null,
                source,
                "local_only"
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryEntity)) {
            return false;
        }
        HistoryEntity other = (HistoryEntity) o;
        // Every field takes part, so two entries for the same content that differ only in
        // updatedAt or syncState are not equal.
        return Objects.equals(contentId, other.contentId)
                && Objects.equals(contentType, other.contentType)
                && Objects.equals(title, other.title)
                && Objects.equals(poster, other.poster)
                && Objects.equals(lastEventType, other.lastEventType)
                && Objects.equals(season, other.season)
                && Objects.equals(episode, other.episode)
                && Objects.equals(payloadJson, other.payloadJson)
                && Objects.equals(ownerType, other.ownerType)
                && Objects.equals(accountId, other.accountId)
                && createdAt == other.createdAt
                && updatedAt == other.updatedAt
                && Objects.equals(deletedAt, other.deletedAt)
                && Objects.equals(source, other.source)
                && Objects.equals(syncState, other.syncState);
    }

    @Override
    public int hashCode() {
        // Nullable fields add 0 when null; after each field the running value is multiplied by 31,
        // and syncState is added last with no multiply.
        int result = contentId.hashCode() * 31;
        result = (result + (contentType == null ? 0 : contentType.hashCode())) * 31;
        result = (result + (title == null ? 0 : title.hashCode())) * 31;
        result = (result + (poster == null ? 0 : poster.hashCode())) * 31;
        result = HashUtils.mixStringHash(lastEventType, result, 31);
        result = (result + (season == null ? 0 : season.hashCode())) * 31;
        result = (result + (episode == null ? 0 : episode.hashCode())) * 31;
        result = HashUtils.mixStringHash(payloadJson, result, 31);
        result = HashUtils.mixStringHash(ownerType, result, 31);
        result = (result + (accountId == null ? 0 : accountId.hashCode())) * 31;
        result = HashUtils.mixLongHash(createdAt, result, 31);
        result = HashUtils.mixLongHash(updatedAt, result, 31);
        result = (result + (deletedAt == null ? 0 : deletedAt.hashCode())) * 31;
        result = HashUtils.mixStringHash(source, result, 31);
        return syncState.hashCode() + result;
    }

    @Override
    public String toString() {
        // Prints all fields, including the full payloadJson; the final syncState value and ")" are
        // appended by HashUtils.appendAndBuild.
        return HashUtils.appendAndBuild(new StringBuilder("HistoryEntity(contentId=").append(contentId)
                .append(", contentType=").append(contentType)
                .append(", title=").append(title)
                .append(", poster=").append(poster)
                .append(", lastEventType=").append(lastEventType)
                .append(", season=").append(season)
                .append(", episode=").append(episode)
                .append(", payloadJson=").append(payloadJson)
                .append(", ownerType=").append(ownerType)
                .append(", accountId=").append(accountId)
                .append(", createdAt=").append(createdAt)
                .append(", updatedAt=").append(updatedAt)
                .append(", deletedAt=").append(deletedAt)
                .append(", source=").append(source)
                .append(", syncState="), syncState, ")");
    }
}
