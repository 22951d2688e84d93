package network;

import kotlin.jvm.internal.Intrinsics;

/**
 * A wrapper for the result of reading from a [NetworkFetcher].
 */
public final class ReadResult {
    /**
     * Creates a new [ReadResult] that holds a [NetworkRequest].
     */
    public ReadResult(NetworkRequest request) {
        // Holds a request only, and response stays null. Nothing here rejects a null request, so
        // both fields can end up null.
        this.request = request;
        this.response = null;
    }

    /**
     * Creates a new [ReadResult] that holds a [NetworkResponse].
     */
    public ReadResult(NetworkResponse response) {
        this.request = null;
        this.response = response;
    }

    /**
     * The [NetworkRequest], or null if this result holds a response.
     */
    public final NetworkRequest request;

    /**
     * The [NetworkResponse], or null if this result holds a request.
     */
    public final NetworkResponse response;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof final ReadResult that) {
            return Intrinsics.areEqual(this.request, that.request) && Intrinsics.areEqual(this.response, that.response);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // A null field hashes as 0, matching equals, which treats two nulls as equal. The 31
        // multiplier keeps the request and response positions distinct.
        int result = request != null ? request.hashCode() : 0;
        result = 31 * result + (response != null ? response.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "ReadResult(request=" + request + ", response=" + response + ")";
    }
}
