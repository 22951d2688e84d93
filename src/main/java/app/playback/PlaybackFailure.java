package app.playback;

/**
 * A playback failure as the player shows it: a user-facing text, a technical message for the
 * error report and the cause (Throwable.getCause()).
 */
public abstract class PlaybackFailure extends Exception {
    public abstract String getUserMessage();

    public abstract String getTechnicalMessage();
}
