/*
 * Describes a playback failure as an immutable value: a fixed user-facing message plus an optional
 * technical message and cause. getters expose them through the PlaybackFailure overrides, and
 * equals, hashCode and toString cover all three fields.
 */
package app.playback;


public final class PlaybackError extends PlaybackFailure {
    /**
     * The constructor always sets the same literal, so two instances differ only in
     * technicalMessage and cause.
     */
    public final String userMessage;
    public final String technicalMessage;
    public final Throwable cause;

    public PlaybackError(String technicalMessage, Throwable cause) {
        this.userMessage = "Ошибка воспроизведения";
        this.technicalMessage = technicalMessage;
        this.cause = cause;
    }

    @Override // PlaybackFailure
    public final Throwable getCause() {
        return this.cause;
    }

    @Override // PlaybackFailure
    public final String getTechnicalMessage() {
        return this.technicalMessage;
    }

    @Override // PlaybackFailure
    public final String getUserMessage() {
        return this.userMessage;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaybackError)) {
            return false;
        }
        PlaybackError playbackError = (PlaybackError) other;
        // Intrinsics.areEqual compares null-safely, so two null technical messages or causes count
        // as equal.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.userMessage, playbackError.userMessage) || !kotlin.jvm.internal.Intrinsics.areEqual(this.technicalMessage, playbackError.technicalMessage) || !kotlin.jvm.internal.Intrinsics.areEqual(this.cause, playbackError.cause)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // userMessage is never null here, so it is hashed directly, while a null technicalMessage
        // or cause adds 0.
        int hashCode = this.userMessage.hashCode() * 31;
        String str = this.technicalMessage;
        int iHashCode = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        Throwable th = this.cause;
        return iHashCode + (th != null ? th.hashCode() : 0);
    }

    public final String toString() {
        return "Playback(userMessage=" + this.userMessage + ", technicalMessage=" + this.technicalMessage + ", cause=" + this.cause + ")";
    }
}
