/*
 * Zero-argument function that returns an empty string when blank is set, and otherwise
 * request.apiBaseUrl; every kind gives this same result.
 */
package app.playback;

public final class OptionalTextSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final boolean blank;
    public final NativePlaybackOpenRequest request;

    public OptionalTextSupplier(boolean blank, NativePlaybackOpenRequest request, int kind) {
        this.kind = kind;
        this.blank = blank;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // When blank is true, request is not read, so it may be null in that case.
                return this.blank ? "" : this.request.apiBaseUrl;
            default:
                return this.blank ? "" : this.request.apiBaseUrl;
        }
    }
}
