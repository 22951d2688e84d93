/*
 * Represents one playback progress row: its identity (progress key, content id, type, kind,
 * optional season and episode), position and duration in milliseconds, a JSON payload, and owner,
 * account, timestamps, source and sync state. A short constructor builds a fresh row from a
 * defaults bitmask and delegates to the full constructor, which checks the required text fields.
 * Equality and hashing span all fifteen fields.
 */
package app.favorites;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackProgressEntity {
    public final String accountId;
    public final String contentId;
    public final String contentType;
    /**
     * Boxed so it can be null; the short constructor always leaves it null.
     */
    public final Long deletedAt;
    public final long durationMs;
    public final String episode;
    public final String kind;
    public final String ownerType;
    public final String payloadJson;
    public final long positionMs;
    public final String progressKey;
    /**
     * Boxed so it can be null; the short constructor sets it to null when bit 0x10 of defaults is
     * set.
     */
    public final Integer season;
    public final String source;
    public final String syncState;
    public final long updatedAt;

    // Bits 4, 0x10 and 0x20 of defaults replace contentType, season and episode with null.
    public PlaybackProgressEntity(String progressKey, String contentId, String contentType, String kind,
                                  Integer season, String episode, long positionMs, long durationMs,
                                  String payloadJson, long updatedAt, String source, int defaults) {
        // Delegates with fixed values for a fresh row: ownerType device, no accountId, no
        // deletedAt, and syncState local_only. Only bits 4, 0x10 and 0x20 are read, so with
        // defaults 0x14, contentType and season become null while episode is kept.
        this(progressKey, contentId, (defaults & 4) != 0 ? null : contentType, kind,
                (defaults & 0x10) != 0 ? null : season, (defaults & 0x20) != 0 ? null : episode,
                positionMs, durationMs, payloadJson, "device", null, updatedAt, null, source, "local_only");
    }

    public PlaybackProgressEntity(String progressKey, String contentId, String contentType, String kind,
                                  Integer season, String episode, long positionMs, long durationMs,
                                  String payloadJson, String ownerType, String accountId, long updatedAt,
                                  Long deletedAt, String source, String syncState) {
        // Six fields must not be null; contentType, kind, season, episode, accountId and deletedAt
        // may be, and hashCode follows this split when it skips null checks on the required ones.
        Intrinsics.checkNotNullParameter(progressKey, "progressKey");
        Intrinsics.checkNotNullParameter(contentId, "contentId");
        Intrinsics.checkNotNullParameter(payloadJson, "payloadJson");
        Intrinsics.checkNotNullParameter(ownerType, "ownerType");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(syncState, "syncState");
        this.progressKey = progressKey;
        this.contentId = contentId;
        this.contentType = contentType;
        this.kind = kind;
        this.season = season;
        this.episode = episode;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.payloadJson = payloadJson;
        this.ownerType = ownerType;
        this.accountId = accountId;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.source = source;
        this.syncState = syncState;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaybackProgressEntity)) return false;
        PlaybackProgressEntity o = (PlaybackProgressEntity) other;
        // All fifteen fields take part, so two rows with the same progressKey that differ only in
        // syncState or payloadJson compare unequal.
        if (!Intrinsics.areEqual(progressKey, o.progressKey)) return false;
        if (!Intrinsics.areEqual(contentId, o.contentId)) return false;
        if (!Intrinsics.areEqual(contentType, o.contentType)) return false;
        if (!Intrinsics.areEqual(kind, o.kind)) return false;
        if (!Intrinsics.areEqual(season, o.season)) return false;
        if (!Intrinsics.areEqual(episode, o.episode)) return false;
        if (positionMs != o.positionMs) return false;
        if (durationMs != o.durationMs) return false;
        if (!Intrinsics.areEqual(payloadJson, o.payloadJson)) return false;
        if (!Intrinsics.areEqual(ownerType, o.ownerType)) return false;
        if (!Intrinsics.areEqual(accountId, o.accountId)) return false;
        if (updatedAt != o.updatedAt) return false;
        if (!Intrinsics.areEqual(deletedAt, o.deletedAt)) return false;
        if (!Intrinsics.areEqual(source, o.source)) return false;
        return Intrinsics.areEqual(syncState, o.syncState);
    }

    public int hashCode() {
        // Required fields are hashed directly, and nullable ones add 0 when null, matching the
        // checks in the full constructor.
        int result = progressKey.hashCode();
        result = result * 31 + contentId.hashCode();
        result = result * 31 + (contentType != null ? contentType.hashCode() : 0);
        result = result * 31 + (kind != null ? kind.hashCode() : 0);
        result = result * 31 + (season != null ? season.hashCode() : 0);
        result = result * 31 + (episode != null ? episode.hashCode() : 0);
        result = result * 31 + Long.hashCode(positionMs);
        result = result * 31 + Long.hashCode(durationMs);
        result = result * 31 + payloadJson.hashCode();
        result = result * 31 + ownerType.hashCode();
        result = result * 31 + (accountId != null ? accountId.hashCode() : 0);
        result = result * 31 + Long.hashCode(updatedAt);
        result = result * 31 + (deletedAt != null ? deletedAt.hashCode() : 0);
        result = result * 31 + source.hashCode();
        result = result * 31 + syncState.hashCode();
        return result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("PlaybackProgressEntity(progressKey=");
        sb.append(progressKey).append(", contentId=").append(contentId)
          .append(", contentType=").append(contentType).append(", kind=").append(kind)
          .append(", season=").append(season).append(", episode=").append(episode)
          .append(", positionMs=").append(positionMs).append(", durationMs=").append(durationMs)
          .append(", payloadJson=").append(payloadJson).append(", ownerType=").append(ownerType)
          .append(", accountId=").append(accountId).append(", updatedAt=").append(updatedAt)
          .append(", deletedAt=").append(deletedAt).append(", source=").append(source)
          .append(", syncState=").append(syncState).append(")");
        return sb.toString();
    }
}
