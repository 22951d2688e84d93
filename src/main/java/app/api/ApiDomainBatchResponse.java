/*
 * Value holder pairing an API base URL with a list of responses, with value-based equality,
 * hashing and a readable string form.
 */
package app.api;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ApiDomainBatchResponse {

    public final String apiBaseUrl;

    public final ArrayList responses;

    public ApiDomainBatchResponse(String str, ArrayList arrayList) {
        // The list is null-checked on entry, but the base URL is stored as given.
        Intrinsics.checkNotNullParameter(arrayList, "responses");
        this.apiBaseUrl = str;
        this.responses = arrayList;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ApiDomainBatchResponse) {
                ApiDomainBatchResponse other = (ApiDomainBatchResponse) obj;
                // Equal only when the base URL strings match and the two lists are equal, which
                // for lists means the same elements in the same order.
                if (this.apiBaseUrl.equals(other.apiBaseUrl) && Intrinsics.areEqual(this.responses, other.responses)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // URL hash times 31 plus the list hash, so equal objects always produce equal hashes.
        int hashCode = this.apiBaseUrl.hashCode() * 31;
        return this.responses.hashCode() + hashCode;
    }

    public final String toString() {
        return "AppApiDomainBatchResponse(apiBaseUrl=" + this.apiBaseUrl + ", responses=" + this.responses + ")";
    }
}
