/*
 * Immutable record of a cached HTTP response: status code, body text and content type, with value
 * equality, hashing and a string form.
 */
package app.api;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class CachedApiResponse {

    public final String body;

    public final String contentType;
    public final int status;

    public CachedApiResponse(int i3, String str, String str2) {
        this.status = i3;
        this.body = str;
        this.contentType = str2;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CachedApiResponse) {
                CachedApiResponse other = (CachedApiResponse) obj;
                // The status is compared with ==. Body and content type go through areEqual, which
                // treats two nulls as equal.
                if (this.status == other.status && Intrinsics.areEqual(this.body, other.body) && Intrinsics.areEqual(this.contentType, other.contentType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hashCode = Integer.hashCode(this.status) * 31;
        // The status hash times 31 is passed with the body to HashUtils.combineHash, and the
        // content-type hash is added to that result.
        return this.contentType.hashCode() + HashUtils.combineHash(this.body, hashCode, 31);
    }

    public final String toString() {
        // Builds the AppCachedApiResponse(status=…, body=…, contentType=…) text, handing the
        // content type and closing parenthesis to HashUtils.appendWithSuffix.
        return HashUtils.appendWithSuffix(new StringBuilder("AppCachedApiResponse(status=").append(this.status)
                .append(", body=").append(this.body).append(", contentType="), this.contentType, ")");
    }
}
