/*
 * Records a batch of responses received from one API base URL together with the elapsed
 * milliseconds.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class HedgedBatchAttempt {
    public final String apiBaseUrl;
    public final ArrayList responses;
    public final long elapsedMs;

    /**
     * The parameter order (elapsedMs, apiBaseUrl, responses) differs from the field order, so
     * callers must pass elapsedMs first.
     */
    public HedgedBatchAttempt(long elapsedMs, String apiBaseUrl, ArrayList responses) {
        this.apiBaseUrl = apiBaseUrl;
        this.responses = responses;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        // Calls equals on apiBaseUrl directly, so a null base URL throws here instead of comparing
        // unequal.
        if(other instanceof HedgedBatchAttempt && this.apiBaseUrl.equals(((HedgedBatchAttempt)other).apiBaseUrl) && Intrinsics.areEqual(this.responses, ((HedgedBatchAttempt)other).responses)) {
            return this.elapsedMs == ((HedgedBatchAttempt)other).elapsedMs;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.elapsedMs) + (this.responses.hashCode() + this.apiBaseUrl.hashCode() * 0x1F) * 0x1F;
    }

    @Override
    public String toString() {
        return "HedgedBatchAttempt(apiBaseUrl=" + this.apiBaseUrl + ", responses=" + this.responses + ", elapsedMs=" + this.elapsedMs + ")";
    }
}
