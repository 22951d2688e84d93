/*
 * Playback failure for connection problems. It combines a fixed user message with an optional
 * technical message and cause from the caller, and all three take part in equality and hashing.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkError extends PlaybackFailure {
    public final Throwable cause;
    public final String technicalMessage;
    public final String userMessage;

    public NetworkError(String technicalMessage2, Throwable cause2) {
        this.userMessage = "Проблема с подключением";
        this.technicalMessage = technicalMessage2;
        this.cause = cause2;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    @Override
    public final String getTechnicalMessage() {
        return this.technicalMessage;
    }

    @Override
    public final String getUserMessage() {
        return this.userMessage;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NetworkError)) return false;
        NetworkError that = (NetworkError) obj;
        // areEqual is null-safe for technicalMessage and cause. Throwable does not override
        // equals, so causes compare by identity unless a subclass defines otherwise.
        return Intrinsics.areEqual(this.userMessage, that.userMessage)
                && Intrinsics.areEqual(this.technicalMessage, that.technicalMessage)
                && Intrinsics.areEqual(this.cause, that.cause);
    }

    public int hashCode() {
        // userMessage is fixed by the constructor and is never null, while a null technicalMessage
        // or cause adds 0.
        int result = this.userMessage.hashCode();
        result = 31 * result + (this.technicalMessage == null ? 0 : this.technicalMessage.hashCode());
        result = 31 * result + (this.cause == null ? 0 : this.cause.hashCode());
        return result;
    }

    public String toString() {
        return "Network(userMessage=" + this.userMessage + ", technicalMessage=" + this.technicalMessage + ", cause=" + this.cause + ")";
    }
}
