/*
 * Holds the outcome of an API call as an immutable value: success flag, status code, body, content
 * type, error text and whether it came from cache. It provides field-by-field equality, hashing
 * and a readable string form.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class AppApiResponse {
    public final boolean ok;
    public final int status;
    public final String body;
    public final String contentType;
    public final String error;
    public final boolean fromCache;

    public AppApiResponse(int status, String body, String contentType, String error, boolean ok) {
        // Passing mask 32 keeps contentType and error as given and always sets fromCache to false.
        this(status, 32, body, contentType, error, ok);
    }

    /**
     * Each mask bit overrides one argument: 8 replaces contentType with "", 0x10 replaces error
     * with null, and fromCache is true only when bit 32 is clear, so mask 0 yields a cached
     * response.
     */
    public AppApiResponse(int status, int mask, String body, String contentType, String error, boolean ok) {
        contentType = (mask & 8) != 0 ? "" : contentType;
        error = (mask & 0x10) != 0 ? null : error;
        boolean cached = (mask & 32) == 0;

        this.ok = ok;
        this.status = status;
        this.body = body;
        this.contentType = contentType;
        this.error = error;
        this.fromCache = cached;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AppApiResponse)) return false;

        AppApiResponse otherResponse = (AppApiResponse)other;
        if (this.ok != otherResponse.ok) return false;
        if (this.status != otherResponse.status) return false;
        if (!Intrinsics.areEqual(this.body, otherResponse.body)) return false;
        if (!Intrinsics.areEqual(this.contentType, otherResponse.contentType)) return false;
        if (!Intrinsics.areEqual(this.error, otherResponse.error)) return false;

        return this.fromCache == otherResponse.fromCache;
    }

    @Override
    public final int hashCode() {
        // Each field is folded into the running value in the same order that equals compares them,
        // with 31 passed as the multiplier, so responses that are equal also hash alike.
        int ok = Boolean.hashCode(this.ok) * 31;
        int s = HashUtils.hashInt(this.status, ok, 31);
        int b = HashUtils.hashString(this.body, s, 31);
        int ct = HashUtils.hashString(this.contentType, b, 31);

        Object error = this.error;
        // A null error contributes 0 before the final multiply.
        int err = (ct + (error == null ? 0 : error.hashCode())) * 31;

        return Boolean.hashCode(this.fromCache) + err;
    }

    @Override
    public final String toString() {
        return "AppApiResponse(ok=" + this.ok + ", status=" + this.status + ", body=" + this.body + ", contentType=" + this.contentType + ", error=" + this.error + ", fromCache=" + this.fromCache + ")";
    }
}
