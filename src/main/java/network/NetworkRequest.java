package network;

import app.task.HashUtils;
import imagecore.RequestExtras;
import kotlin.jvm.internal.Intrinsics;

/**
 * An HTTP request to a remote server.
 */
public final class NetworkRequest {
    /**
     * The url to request the image from.
     */
    public final String url;

    /**
     * The HTTP method.
     */
    public final String method;

    /**
     * The HTTP headers for the request.
     */
    public final NetworkHeaders headers;

    /**
     * The extras for the request.
     */
    public final RequestExtras extras;

    /**
     * Creates a new network [NetworkRequest].
     *
     * @param url The url to fetch image data from.
     * @param method The HTTP method.
     * @param headers The HTTP headers.
     * @param extras The request extras.
     */
    public NetworkRequest(String url, String method, NetworkHeaders headers, RequestExtras extras) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.extras = extras;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NetworkRequest)) return false;

        NetworkRequest that = (NetworkRequest) o;
        // Headers compare through their maps, so two requests with identical header lists are
        // equal.
        return Intrinsics.areEqual(this.url, that.url)
                && Intrinsics.areEqual(this.method, that.method)
                && Intrinsics.areEqual(this.headers, that.headers)
                && Intrinsics.areEqual(this.extras, that.extras);
    }

    @Override
    public final int hashCode() {
        // The hash follows the order of equals: url, method, headers, an absent body, extras. url,
        // headers and extras must be non-null here, or this throws.
        int result = this.url.hashCode() * 31;
        result = HashUtils.combineString(this.method, result, 31);
        // 961 = 31 * 31: the always-null body adds 0 between headers and extras.
        result = (this.headers.map.hashCode() + result) * 961;
        return this.extras.data.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The body is always printed as null because this class has no body field.
        return "NetworkRequest(url=" + this.url + ", method=" + this.method + ", headers=" + this.headers + ", body=null, extras=" + this.extras + ")";
    }
}
