package app.media3;

import app.media.model.PlaybackParams;

public interface PlaybackController {
    /**
     * Implementations that never skip silence can keep this default of false.
     */
    default boolean hasSkippedSilenceSinceLastCall() {
        return false;
    }

    PlaybackParams getPlaybackParameters();

    long getPositionUs();

    void setPlaybackParameters(PlaybackParams params);
}
