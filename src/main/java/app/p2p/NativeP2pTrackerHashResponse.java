/*
 * Immutable value holding one tracker answer about a file: path, lookup status, size, digest
 * algorithm, digest text and error text. equals, hashCode and toString all cover the six fields in
 * declaration order.
 */
package app.p2p;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class NativeP2pTrackerHashResponse {
    public final String path;
    public final HashStatus status;
    public final long size;
    public final HashAlgorithm algorithm;
    public final String hash;
    public final String error;

    /**
     * Each set bit of defaults replaces one argument: bit 4 zeroes size, bit 8 nulls algorithm,
     * bit 16 empties hash and bit 32 empties error. For example, defaults 36 (4 or 32) keeps
     * algorithm and hash but forces size 0 and an empty error. Path and status are never
     * defaulted.
     */
    public NativeP2pTrackerHashResponse(String path, HashStatus status, long size, HashAlgorithm algorithm, String hash, String error, int defaults) {
        size = (defaults & 4) != 0 ? 0L : size;
        algorithm = (defaults & 8) != 0 ? null : algorithm;
        hash = (defaults & 16) != 0 ? "" : hash;
        error = (defaults & 32) != 0 ? "" : error;
        this.path = path;
        this.status = status;
        this.size = size;
        this.algorithm = algorithm;
        this.hash = hash;
        this.error = error;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NativeP2pTrackerHashResponse)) return false;
        NativeP2pTrackerHashResponse resp = (NativeP2pTrackerHashResponse) obj;
        if (!Intrinsics.areEqual(this.path, resp.path)) return false;
        if (this.status != resp.status) return false;
        if (this.size != resp.size) return false;
        if (this.algorithm != resp.algorithm) return false;
        if (!Intrinsics.areEqual(this.hash, resp.hash)) return false;
        return Intrinsics.areEqual(this.error, resp.error);
    }

    /**
     * Folds the fields with multiplier 31 through the HashUtils helpers. path, status and error
     * are dereferenced directly, so a null in any of them throws, while a null algorithm
     * contributes 0.
     */
    public final int hashCode() {
        int res = this.path.hashCode() * 31;
        int hash = this.status.hashCode();
        int result = HashUtils.hashLong(this.size, (res + hash) * 31, 31);
        int algHash = this.algorithm == null ? 0 : this.algorithm.hashCode();
        int hashed = HashUtils.hashString(this.hash, (result + algHash) * 31, 31);
        int errHash = this.error.hashCode();
        return hashed + errHash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("NativeP2pTrackerHashResponse(path=").append(this.path);
        sb.append(", status=").append(this.status);
        sb.append(", size=").append(this.size);
        sb.append(", algorithm=").append(this.algorithm);
        sb.append(", hash=").append(this.hash);
        sb.append(", error=");
        return HashUtils.finishString(sb, this.error, ")");
    }
}
