/*
 * PlaybackFailure for a video that could not be opened. It carries a fixed user-facing message
 * plus a technical message and a cause, either of which may be null, and all three take part in
 * equality, hashing and the string form.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class VideoOpenFailure extends PlaybackFailure {

    public final String technicalMessage;
    /**
     * Every instance holds the same constant, so in practice it never changes the result of
     * equals.
     */
    public final String userMessage = "Не удалось открыть видео";
    public final Throwable cause;

    /**
     * Neither argument is checked; either may be null, and equals and hashCode handle null values.
     */
    public VideoOpenFailure(String technicalMessage, Throwable cause) {
        this.technicalMessage = technicalMessage;
        this.cause = cause;
    }

    @Override // PlaybackFailure
    public Throwable getCause() {
        return this.cause;
    }

    @Override // PlaybackFailure
    public String getTechnicalMessage() {
        return this.technicalMessage;
    }

    @Override // PlaybackFailure
    public String getUserMessage() {
        return this.userMessage;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoOpenFailure)) {
            return false;
        }
        VideoOpenFailure videoOpenFailure = (VideoOpenFailure) obj;
        // areEqual matches nulls, and cause is compared with Throwable's equals, which is identity
        // unless a subclass overrides it.
        return Intrinsics.areEqual(this.userMessage, videoOpenFailure.userMessage) && Intrinsics.areEqual(this.technicalMessage, videoOpenFailure.technicalMessage) && Intrinsics.areEqual(this.cause, videoOpenFailure.cause);
    }

    public int hashCode() {
        int userHash = this.userMessage.hashCode() * 31;
        String technical = this.technicalMessage;
        // A null technical message and a null cause each contribute 0; for example, both null
        // gives userMessage.hashCode() * 961.
        int technicalHash = (userHash + (technical == null ? 0 : technical.hashCode())) * 31;
        Throwable cause = this.cause;
        return technicalHash + (cause != null ? cause.hashCode() : 0);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Unknown(userMessage=");
        sb.append(this.userMessage);
        sb.append(", technicalMessage=");
        sb.append(this.technicalMessage);
        sb.append(", cause=");
        sb.append(this.cause);
        sb.append(")");
        return sb.toString();
    }
}
