/*
 * Immutable value describing one signed-in device session: a required id, optional text fields for
 * agent, address and timestamps, and whether it is the current device. equals compares all seven
 * fields. hashCode folds the same seven fields in the same order, so equal objects always hash
 * alike. toString lists every field by name.
 */
package app.session;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAuthDeviceSession {
    public final String id;
    public final String userAgent;
    public final String ip;
    public final String createdAt;
    public final String lastSeenAt;
    public final String expiresAt;
    public final boolean current;

    public NativeAuthDeviceSession(
            String id, String userAgent, String ip, String createdAt,
            String lastSeenAt, String expiresAt, boolean current) {
        // Only id is null-checked. The other strings may be null, and equals handles null on
        // either side through Intrinsics.areEqual.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.userAgent = userAgent;
        this.ip = ip;
        this.createdAt = createdAt;
        this.lastSeenAt = lastSeenAt;
        this.expiresAt = expiresAt;
        this.current = current;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NativeAuthDeviceSession)) return false;
        NativeAuthDeviceSession that = (NativeAuthDeviceSession)obj;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.userAgent, that.userAgent)) return false;
        if (!Intrinsics.areEqual(this.ip, that.ip)) return false;
        if (!Intrinsics.areEqual(this.createdAt, that.createdAt)) return false;
        if (!Intrinsics.areEqual(this.lastSeenAt, that.lastSeenAt)) return false;
        if (!Intrinsics.areEqual(this.expiresAt, that.expiresAt)) return false;
        return this.current == that.current;
    }

    public final int hashCode() {
        // id is non-null, so its hashCode is called directly. Each later string is folded in by
        // HashUtils.mixString with multiplier 31.
        int hash = this.id.hashCode() * 31;
        hash = HashUtils.mixString(this.userAgent, hash, 31);
        hash = HashUtils.mixString(this.ip, hash, 31);
        hash = HashUtils.mixString(this.createdAt, hash, 31);
        hash = HashUtils.mixString(this.lastSeenAt, hash, 31);
        hash = HashUtils.mixString(this.expiresAt, hash, 31);
        // current is added last, after all the strings have been mixed in.
        return Boolean.hashCode(this.current) + hash;
    }

    public final String toString() {
        return "NativeAuthDeviceSession(id=" + this.id
            + ", userAgent=" + this.userAgent
            + ", ip=" + this.ip
            + ", createdAt=" + this.createdAt
            + ", lastSeenAt=" + this.lastSeenAt
            + ", expiresAt=" + this.expiresAt
            + ", current=" + this.current + ")";
    }
}
