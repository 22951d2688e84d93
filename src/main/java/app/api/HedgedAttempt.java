/*
 * Records one request sent to a single API base URL: the response it returned and how many
 * milliseconds it took. Equality covers all three fields.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class HedgedAttempt {
    public final String apiBaseUrl;
    public final AppApiResponse response;
    public final long elapsedMs;

    public HedgedAttempt(String apiBaseUrl, AppApiResponse response, long elapsedMs) {
        this.apiBaseUrl = apiBaseUrl;
        this.response = response;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof HedgedAttempt)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.apiBaseUrl, ((HedgedAttempt)other).apiBaseUrl)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.response, ((HedgedAttempt)other).response)) {
            return false;
        }
        return this.elapsedMs == ((HedgedAttempt)other).elapsedMs;
    }

    @Override
    public int hashCode() {
        // Computes 31 * (31 * hash(url) + hash(response)) + hash(elapsed). apiBaseUrl and response
        // are dereferenced directly, so hashCode expects both to be non-null.
        return Long.hashCode(this.elapsedMs) + (this.response.hashCode() + this.apiBaseUrl.hashCode() * 0x1F) * 0x1F;
    }

    @Override
    public String toString() {
        return "HedgedAttempt(apiBaseUrl=" + this.apiBaseUrl + ", response=" + this.response + ", elapsedMs=" + this.elapsedMs + ")";
    }
}
