/*
 * Holds the outcome of one request against a base URL: the URL, the elapsed time in milliseconds,
 * an integer status and an optional error text. Equality, hashing and toString cover all four
 * fields.
 */
package app.api;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PingResult {
    public final String baseUrl;
    public final long elapsedMs;
    public final String error;
    public final int status;

    /**
     * The parameter order (status, elapsedMs, baseUrl, error) differs from the field order, so
     * callers pass status first; only baseUrl is checked for null.
     */
    public PingResult(int status, long elapsedMs, String baseUrl, String error) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        this.baseUrl = baseUrl;
        this.elapsedMs = elapsedMs;
        this.status = status;
        this.error = error;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PingResult)) {
            return false;
        }
        PingResult pingResult = (PingResult) obj;
        if (!Intrinsics.areEqual(this.baseUrl, pingResult.baseUrl)) {
            return false;
        }
        if (this.elapsedMs != pingResult.elapsedMs) {
            return false;
        }
        return this.status == pingResult.status && Intrinsics.areEqual(this.error, pingResult.error);
    }

    public final int hashCode() {
        // Folds baseUrl, elapsedMs and status together through the HashUtils helpers, then adds
        // the error's hash, or 0 when error is null, matching equals, which treats two null errors
        // as equal.
        int d = HashUtils.d(this.status, HashUtils.f(this.elapsedMs, this.baseUrl.hashCode() * 31, 31), 31);
        String str = this.error;
        return d + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        return "PingResult(baseUrl=" + this.baseUrl + ", elapsedMs=" + this.elapsedMs + ", status=" + this.status + ", error=" + this.error + ")";
    }
}
