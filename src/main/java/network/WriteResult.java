package network;

import kotlin.jvm.internal.Intrinsics;

/**
 * A wrapper for an optional [NetworkResponse] produced by a write.
 */
public final class WriteResult {
    /**
     * Creates a new [WriteResult].
     */
    public WriteResult(NetworkResponse response) {
        this.response = response;
    }
    /**
     * Same as passing null. EMPTY is built this way.
     */
    public WriteResult() {
        this.response = null;
    }

    /**
     * The [NetworkResponse], or null if there is none.
     */
    public final NetworkResponse response;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof final WriteResult that) {
            return Intrinsics.areEqual(this.response, that.response);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Starting at 0 makes the hash equal to response.hashCode(), or 0 when there is no
        // response, so EMPTY hashes to 0.
        int result = 0;
        result = 31 * result + (response != null ? response.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "WriteResult(response=" + response + ")";
    }

    /**
     * A [WriteResult] without a response.
     */
    public static final WriteResult EMPTY = new WriteResult();
}
