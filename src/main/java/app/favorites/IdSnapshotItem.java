/*
 * Immutable snapshot entry pairing an id with its update time and an optional JSON payload, with
 * value equality over all three fields.
 */
package app.favorites;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class IdSnapshotItem {
    public final String id;
    public final long updatedAt;
    public final String payloadJson;

    /**
     * Takes updatedAt before id, unlike the field order.
     */
    public IdSnapshotItem(long updatedAt, String id, String payloadJson) {
        this.id = id;
        this.updatedAt = updatedAt;
        this.payloadJson = payloadJson;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdSnapshotItem)) {
            return false;
        }
        IdSnapshotItem idSnapshotItem = (IdSnapshotItem) obj;
        return Intrinsics.areEqual(this.id, idSnapshotItem.id) && this.updatedAt == idSnapshotItem.updatedAt && Intrinsics.areEqual(this.payloadJson, idSnapshotItem.payloadJson);
    }

    public final int hashCode() {
        // id must be non-null here, since its hashCode is called directly.
        int partial = HashUtils.longHashStep(this.updatedAt, this.id.hashCode() * 31, 31);
        String payload = this.payloadJson;
        // A null payloadJson contributes 0 to the hash, and equals treats two null payloads as
        // equal.
        return partial + (payload == null ? 0 : payload.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("IdSnapshotItem(id=");
        sb.append(this.id);
        sb.append(", updatedAt=");
        sb.append(this.updatedAt);
        sb.append(", payloadJson=");
        return HashUtils.appendAndBuild(sb, this.payloadJson, ")");
    }
}
