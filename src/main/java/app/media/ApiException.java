/*
 * Carries the HTTP status code of a failed post along with the error message.
 */
package app.media;

public final class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
