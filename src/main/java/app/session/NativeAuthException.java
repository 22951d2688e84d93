/*
 * Exception that carries a machine-readable code next to the human-readable message; both must be
 * non-null.
 */
package app.session;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAuthException extends IllegalStateException {
    public final String code;

    public NativeAuthException(String code, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = code;
    }
}
