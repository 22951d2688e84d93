/*
 * Playback failure with a fixed user message, plus an optional technical message and cause passed
 * by the caller. Equality and hashing use all three fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class NotFoundError extends PlaybackFailure {
    public final Throwable cause;
    public final String technicalMessage;
    public final String userMessage;

    public NotFoundError(String technicalMessage2, Throwable cause2) {
        this.userMessage = "Видео не найдено";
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
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotFoundError)) {
            return false;
        }
        NotFoundError notFoundError = (NotFoundError) obj;
        // Returns false as soon as any of the three fields differs, using null-safe comparison.
        if (!Intrinsics.areEqual(this.userMessage, notFoundError.userMessage) || !Intrinsics.areEqual(this.technicalMessage, notFoundError.technicalMessage) || !Intrinsics.areEqual(this.cause, notFoundError.cause)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = this.userMessage.hashCode();
        // Computes ((user*31)+technical)*31 + cause, with null parts as 0, the same as
        // NetworkError's order.
        int result2 = ((result * 31) + (this.technicalMessage == null ? 0 : this.technicalMessage.hashCode())) * 31;
        Throwable th = this.cause;
        return result2 + (th == null ? 0 : th.hashCode());
    }

    public String toString() {
        return "NotFound(userMessage=" + this.userMessage + ", technicalMessage=" + this.technicalMessage + ", cause=" + this.cause + ")";
    }
}
