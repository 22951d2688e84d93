/*
 * Playback failure for bad player parameters. It pairs a fixed user-facing message with a
 * technical message from the caller and never carries a cause.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class InvalidRequestError extends PlaybackFailure {
    public final String technicalMessage;
    public final String userMessage;

    /**
     * technicalMessage may be null, and equals, hashCode and toString all accept that.
     */
    public InvalidRequestError(String technicalMessage2) {
        this.userMessage = "Некорректные параметры плеера";
        this.technicalMessage = technicalMessage2;
    }

    @Override
    public final Throwable getCause() {
        // Always null, so the cause slot in hashCode and toString is a constant.
        return null;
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
        if (!(obj instanceof InvalidRequestError)) {
            return false;
        }

        InvalidRequestError that = (InvalidRequestError) obj;

        boolean userEquals        = this.userMessage.equals(that.userMessage);
        boolean technicalEquals  = Intrinsics.areEqual(this.technicalMessage, that.technicalMessage);

        return userEquals && technicalEquals;
    }

    public int hashCode() {
        // Folds userMessage and then technicalMessage with multiplier 31, then applies one more
        // multiply-and-add for the absent cause. This keeps the same shape as NetworkError and
        // NotFoundError, which do have a cause.
        int result = this.userMessage.hashCode();
        String str = this.technicalMessage;
        result = (31 * result) + (str == null ? 0 : str.hashCode());
        return (result * 31) + 0; // для cause:null
    }

    public String toString() {
        return "InvalidRequest(userMessage=" + this.userMessage + ", technicalMessage=" + this.technicalMessage + ", cause=" + ((Object) null) + ")";
    }
}
