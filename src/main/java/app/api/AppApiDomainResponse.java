/*
 * Pairs an AppApiResponse with an optional base URL, giving value equality, hashing and a readable
 * toString over both fields.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class AppApiDomainResponse {
    /**
     * May be null, unlike response, because the constructor checks only response.
     */
    public final String apiBaseUrl;
    public final AppApiResponse response;

    public AppApiDomainResponse(String apiBaseUrl, AppApiResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        this.apiBaseUrl = apiBaseUrl;
        this.response = response;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppApiDomainResponse)) {
            return false;
        }
        AppApiDomainResponse appApiDomainResponse = (AppApiDomainResponse) obj;
        return Intrinsics.areEqual(this.apiBaseUrl, appApiDomainResponse.apiBaseUrl) && Intrinsics.areEqual(this.response, appApiDomainResponse.response);
    }

    public final int hashCode() {
        // A null apiBaseUrl contributes 0, so the hash is 31 times the URL hash plus the response
        // hash, consistent with the null-tolerant comparison in equals.
        return this.response.hashCode() + ((this.apiBaseUrl == null ? 0 : this.apiBaseUrl.hashCode()) * 31);
    }

    public final String toString() {
        return "AppApiDomainResponse(apiBaseUrl=" + this.apiBaseUrl + ", response=" + this.response + ")";
    }
}
