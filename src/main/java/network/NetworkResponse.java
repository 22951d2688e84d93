/*
 * Immutable record of one HTTP response: status code, send and receive times in milliseconds,
 * headers, an optional body and the underlying HttpResponse. Equality compares all six fields, and
 * hashCode folds them in the same order with multiplier 31, counting a null body or delegate as 0.
 * copyWithHeaders builds a new response with replaced headers and uses a flag bit to decide
 * whether the body carries over.
 */
package network;

import app.task.HashUtils;
import httpclient.HttpResponse;
import kotlin.jvm.internal.Intrinsics;

/**
 * A network response for a single image request.
 */
public final class NetworkResponse {
    /**
     * No argument is checked, but headers must be non-null because hashCode reads headers.map.
     */
    public NetworkResponse(int code, long requestMillis, long responseMillis, NetworkHeaders headers, SourceResponseBody body, HttpResponse delegate) {
        this.code = code;
        this.requestMillis = requestMillis;
        this.responseMillis = responseMillis;
        this.headers = headers;
        this.body = body;
        this.delegate = delegate;
    }

    /**
     * The response status code.
     */
    public final int code;

    /**
     * The time in milliseconds when the request was sent.
     */
    public final long requestMillis;

    /**
     * The time in milliseconds when the response was received.
     */
    public final long responseMillis;

    /**
     * The HTTP headers for the response.
     */
    public final NetworkHeaders headers;

    /**
     * The response body, or null if there is none.
     */
    public final SourceResponseBody body;

    /**
     * The [HttpResponse] delegate.
     */
    public final HttpResponse delegate;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NetworkResponse)) return false;

        NetworkResponse that = (NetworkResponse) o;
        return this.code == that.code
                && this.requestMillis == that.requestMillis
                && this.responseMillis == that.responseMillis
                && Intrinsics.areEqual(this.headers, that.headers)
                && Intrinsics.areEqual(this.body, that.body)
                && Intrinsics.areEqual(this.delegate, that.delegate);
    }

    @Override
    public final int hashCode() {
        int result = this.code * 31;
        result = HashUtils.combineLong(this.requestMillis, result, 31);
        result = HashUtils.combineLong(this.responseMillis, result, 31);
        result = (this.headers.map.hashCode() + result) * 31;
        // body.source.hashCode() is the value SourceResponseBody.hashCode returns, so bodies that
        // are equal by source also hash alike.
        result = (result + (this.body == null ? 0 : this.body.source.hashCode())) * 31;
        return result + (this.delegate != null ? this.delegate.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "NetworkResponse(code=" + this.code + ", requestMillis=" + this.requestMillis + ", responseMillis=" + this.responseMillis + ", headers=" + this.headers + ", body=" + this.body + ", delegate=" + this.delegate + ")";
    }

    /**
     * Bit 16 of flags keeps the body: flags 16 copies original.body, while flags 0 leaves the copy
     * with a null body; code, both times and delegate are always copied.
     */
    public static NetworkResponse copyWithHeaders(NetworkResponse original, NetworkHeaders headers, int flags) {
        int code = original.code;
        long requestMillis = original.requestMillis;
        long responseMillis = original.responseMillis;
        SourceResponseBody body = (flags & 16) != 0 ? original.body : null;
        HttpResponse delegate = original.delegate;
        return new NetworkResponse(code, requestMillis, responseMillis, headers, body, delegate);
    }
}
