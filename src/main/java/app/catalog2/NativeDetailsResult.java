/*
 * Pairs an API base URL with one NativeContentDetails, so equality and hashing of a result also
 * depend on all 24 fields of the details.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;

public final class NativeDetailsResult {
    public final String apiBaseUrl;
    public final NativeContentDetails details;

    public NativeDetailsResult(String apiBaseUrl, NativeContentDetails details) {
        this.apiBaseUrl = apiBaseUrl;
        this.details = details;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeDetailsResult)) {
            return false;
        }
        NativeDetailsResult nativeDetailsResult = (NativeDetailsResult) other;
        // Intrinsics.areEqual treats two null URLs, or two null details, as equal.
        return Intrinsics.areEqual(this.apiBaseUrl, nativeDetailsResult.apiBaseUrl) && Intrinsics.areEqual(this.details, nativeDetailsResult.details);
    }

    @Override
    public int hashCode() {
        // Adds the details hash to 31 times the URL hash, so any change to a detail field changes
        // the result hash.
        return this.details.hashCode() + (this.apiBaseUrl.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "NativeDetailsResult(apiBaseUrl=" + this.apiBaseUrl + ", details=" + this.details + ")";
    }
}
