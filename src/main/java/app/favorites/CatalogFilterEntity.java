/*
 * Immutable record of one keyed catalog filter value with its owner, timestamps, source and sync
 * state, compared, hashed and printed by every field.
 */
package app.favorites;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogFilterEntity {
    public final String key;
    public final String valueJson;
    public final String ownerType;
    public final String accountId;
    public final long updatedAt;
    public final Long deletedAt;
    public final String source;
    public final String syncState;

    /**
     * Shorthand for a device-owned entry: no accountId, no deletedAt, syncState "local_only". Here
     * updatedAt comes first, but in the full constructor it is fifth.
     */
    public CatalogFilterEntity(long updatedAt, String key, String valueJson, String source) {
        this(key, valueJson, "device", null, updatedAt, null, source, "local_only");
    }

    public CatalogFilterEntity(String key, String valueJson, String ownerType, String accountId, long updatedAt, Long deletedAt, String source, String syncState) {
        // key, valueJson, ownerType, source and syncState must be non-null, or construction fails;
        // accountId and deletedAt may be null.
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(valueJson, "valueJson");
        Intrinsics.checkNotNullParameter(ownerType, "ownerType");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(syncState, "syncState");
        this.key = key;
        this.valueJson = valueJson;
        this.ownerType = ownerType;
        this.accountId = accountId;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.source = source;
        this.syncState = syncState;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CatalogFilterEntity)) {
            return false;
        }
        CatalogFilterEntity catalogFilterEntity = (CatalogFilterEntity) obj;
        // All eight fields take part, with null-tolerant comparison for accountId and deletedAt,
        // so two entries that differ only in updatedAt are unequal.
        return Intrinsics.areEqual(this.key, catalogFilterEntity.key) && Intrinsics.areEqual(this.valueJson, catalogFilterEntity.valueJson) && Intrinsics.areEqual(this.ownerType, catalogFilterEntity.ownerType) && Intrinsics.areEqual(this.accountId, catalogFilterEntity.accountId) && this.updatedAt == catalogFilterEntity.updatedAt && Intrinsics.areEqual(this.deletedAt, catalogFilterEntity.deletedAt) && Intrinsics.areEqual(this.source, catalogFilterEntity.source) && Intrinsics.areEqual(this.syncState, catalogFilterEntity.syncState);
    }

    public final int hashCode() {
        // Folds the fields in the same order as equals with multiplier 31, so equal entities get
        // equal hashes; accountId and deletedAt add 0 when null.
        int ownerHash = HashUtils.stringHashStep(this.ownerType, HashUtils.stringHashStep(this.valueJson, this.key.hashCode() * 31, 31), 31);
        String account = this.accountId;
        int updatedHash = HashUtils.longHashStep(this.updatedAt, (ownerHash + (account == null ? 0 : account.hashCode())) * 31, 31);
        Long deleted = this.deletedAt;
        // syncState is added last without a further multiply.
        return this.syncState.hashCode() + HashUtils.stringHashStep(this.source, (updatedHash + (deleted != null ? deleted.hashCode() : 0)) * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CatalogFilterEntity(key=");
        sb.append(this.key);
        sb.append(", valueJson=");
        sb.append(this.valueJson);
        sb.append(", ownerType=");
        sb.append(this.ownerType);
        sb.append(", accountId=");
        sb.append(this.accountId);
        sb.append(", updatedAt=");
        sb.append(this.updatedAt);
        sb.append(", deletedAt=");
        sb.append(this.deletedAt);
        sb.append(", source=");
        sb.append(this.source);
        sb.append(", syncState=");
        return HashUtils.appendAndBuild(sb, this.syncState, ")");
    }
}
