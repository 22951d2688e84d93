package app.favorites;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class UserListSyncOperation {
    public final SyncKind kind;
    public final SyncAction action;
    public final String contentId;
    public final long updatedAt;
    public final String parentId;
    public final String name;

    public UserListSyncOperation(SyncKind kind, SyncAction action, String contentId, long updatedAt, String parentId, String name, int mask) {
        this(kind, action, contentId, updatedAt, (mask & 16) != 0 ? null : parentId, (mask & 32) != 0 ? null : name);
    }

    public UserListSyncOperation(SyncKind kind, SyncAction action, String contentId, long updatedAt, String parentId, String name) {
        Intrinsics.checkNotNullParameter(contentId, "contentId");
        this.kind = kind;
        this.action = action;
        this.contentId = contentId;
        this.updatedAt = updatedAt;
        this.parentId = parentId;
        this.name = name;
    }

    public final String compositeKey() {
        String parent = this.parentId;
        return String.join("\u0000", kotlin.collections.CollectionsKt.listOf(new String[]{this.kind.wireName, parent == null ? "" : parent, this.contentId}));
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserListSyncOperation)) {
            return false;
        }
        UserListSyncOperation userListSyncOperation = (UserListSyncOperation) obj;
        return this.kind == userListSyncOperation.kind && this.action == userListSyncOperation.action && Intrinsics.areEqual(this.contentId, userListSyncOperation.contentId) && this.updatedAt == userListSyncOperation.updatedAt && Intrinsics.areEqual(this.parentId, userListSyncOperation.parentId) && Intrinsics.areEqual(this.name, userListSyncOperation.name);
    }

    public final int hashCode() {
        int partial = HashUtils.longHashStep(this.updatedAt, HashUtils.stringHashStep(this.contentId, (this.action.hashCode() + this.kind.hashCode() * 31) * 31, 31), 31);
        String parent = this.parentId;
        int hashCode = (partial + (parent == null ? 0 : parent.hashCode())) * 31;
        String operationName = this.name;
        return hashCode + (operationName != null ? operationName.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("UserListSyncOperation(kind=");
        sb.append(this.kind);
        sb.append(", action=");
        sb.append(this.action);
        sb.append(", contentId=");
        sb.append(this.contentId);
        sb.append(", updatedAt=");
        sb.append(this.updatedAt);
        sb.append(", parentId=");
        sb.append(this.parentId);
        sb.append(", name=");
        return HashUtils.appendAndBuild(sb, this.name, ")");
    }
}
