package app.playback;

/**
 * Why a playback could not start or stopped, in two texts: one to show the user and one with the
 * technical details for reports. {@link #getCause()} gives the underlying error, if any.
 */
public abstract class PlaybackFailure extends Exception {
    public abstract String getUserMessage();

    public abstract String getTechnicalMessage();

    /** The error report's names: the summary is the user text, the details the technical text. */
    public final String getSummary() {
        return getUserMessage();
    }

    public final String getDetails() {
        return getTechnicalMessage();
    }

    /** The underlying error, if any. */
    public final Throwable getError() {
        return getCause();
    }
}
