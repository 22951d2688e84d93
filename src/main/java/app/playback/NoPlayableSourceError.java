/*
 * Playback failure in which the user message, technical message and cause are all supplied by the
 * caller. The other failure types here fix the user message instead.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class NoPlayableSourceError extends PlaybackFailure {
    public final Throwable cause;
    public final String technicalMessage;
    public final String userMessage;

    /**
     * No argument is null-checked, yet hashCode dereferences userMessage directly, so callers are
     * expected to pass a non-null one.
     */
    public NoPlayableSourceError(String userMessage2, String technicalMessage2, Throwable cause2) {
        this.userMessage = userMessage2;
        this.technicalMessage = technicalMessage2;
        this.cause = cause2;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NoPlayableSourceError)) return false;

        NoPlayableSourceError other = (NoPlayableSourceError) obj;
        return Intrinsics.areEqual(this.userMessage, other.userMessage)
                && Intrinsics.areEqual(this.technicalMessage, other.technicalMessage)
                && Intrinsics.areEqual(this.cause, other.cause);
    }

    public int hashCode() {
        // Uses the same 31-based fold as the other failure types, with a null technicalMessage or
        // cause counting as 0.
        int result = this.userMessage.hashCode();
        result = 31 * result + (this.technicalMessage == null ? 0 : this.technicalMessage.hashCode());
        result = 31 * result + (this.cause != null ? this.cause.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "NoPlayableSource(userMessage=" + this.userMessage
                + ", technicalMessage=" + this.technicalMessage
                + ", cause=" + this.cause + ")";
    }

    @Override
    public final String getUserMessage() {
        return this.userMessage;
    }

    @Override
    public final String getTechnicalMessage() {
        return this.technicalMessage;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

}
