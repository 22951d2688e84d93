package network;

/**
 * Exception that carries the [NetworkResponse] whose code it reports.
 */
public final class HttpException extends RuntimeException {
    /**
     * The [NetworkResponse] that was returned.
     */
    public final NetworkResponse response;
    public HttpException(NetworkResponse response) {
        // The message carries only the status code, for example "HTTP 404". A null response throws
        // here.
        super("HTTP " + response.code);
        this.response = response;
    }
}
