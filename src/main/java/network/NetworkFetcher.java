package network;

import imageload.ImageOptions;
import support.DefaultNetworkFetcher;

/**
 * Reads and writes [NetworkResponse]s for image requests.
 */

public interface NetworkFetcher {
    /**
     * Builds a [ReadResult] from a cached [NetworkResponse] and a [NetworkRequest].
     *
     * @param snapshot The cached [NetworkResponse], if any.
     * @param networkRequest The [NetworkRequest] for an image.
     */
    public abstract ReadResult fetch(NetworkResponse snapshot, NetworkRequest networkRequest);

    /**
     * Suspending write step for a response.
     *
     * @param cachedResponse The cached [NetworkResponse], if any.
     * @param request The [NetworkRequest] for an image.
     * @param response The [NetworkResponse] from the network.
     * @param options The [ImageOptions] of the source request.
     * @param continuation The continuation to resume.
     */
    public abstract Object execute(
            NetworkResponse cachedResponse, NetworkRequest request, NetworkResponse response,
            ImageOptions options, ConnectionContinuation continuation
    );

    /**
     * Interface fields are implicitly public static final. This single DefaultNetworkFetcher is
     * created when the interface is initialized and shared by every caller.
     */
    DefaultNetworkFetcher DEFAULT_CLIENT = new DefaultNetworkFetcher();
}
