/*
 * Value key made of six fields: context, token, api, progress snapshot, upload id and deletion
 * time. equals, hashCode and toString all use these same six fields, so keys built from equal
 * parts compare equal and hash alike.
 */
package app.playback;

import android.content.Context;

import app.task.HashUtils;

public final class UploadKey {
    public final Context context;
    public final String token;
    public final String api;
    public final NativeProgressSyncSnapshot snapshot;
    public final int uploadId;
    public final long deletedAt;

    public UploadKey(Context context, String token, String api, NativeProgressSyncSnapshot nativeProgressSyncSnapshot, int uploadId, long deletedAt) {
        this.context = context;
        this.token = token;
        this.api = api;
        this.snapshot = nativeProgressSyncSnapshot;
        this.uploadId = uploadId;
        this.deletedAt = deletedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UploadKey)) {
            return false;
        }
        UploadKey uploadKey = (UploadKey) obj;
        // Object fields are compared through areEqual, which accepts nulls; the id and the
        // timestamp are compared by value.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.context, uploadKey.context) && kotlin.jvm.internal.Intrinsics.areEqual(this.token, uploadKey.token) && kotlin.jvm.internal.Intrinsics.areEqual(this.api, uploadKey.api) && kotlin.jvm.internal.Intrinsics.areEqual(this.snapshot, uploadKey.snapshot) && this.uploadId == uploadKey.uploadId && this.deletedAt == uploadKey.deletedAt;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the order context, token, api, snapshot, uploadId, deletedAt with
        // multiplier 31; a null snapshot contributes 0.
        int hash = HashUtils.combineHash(this.api, HashUtils.combineHash(this.token, this.context.hashCode() * 31, 31), 31);
        NativeProgressSyncSnapshot nativeProgressSyncSnapshot = this.snapshot;
        return Long.hashCode(this.deletedAt) + HashUtils.combineIntHash(this.uploadId, (hash + (nativeProgressSyncSnapshot == null ? 0 : nativeProgressSyncSnapshot.hashCode())) * 31, 31);
    }

    @Override
    public final String toString() {
        // The text names the type Upload and shows the uploadId field as id.
        return "Upload(context=" + this.context + ", token=" + this.token + ", api=" + this.api + ", snapshot=" + this.snapshot + ", id=" + this.uploadId + ", deletedAt=" + this.deletedAt + ")";
    }
}
