/*
 * Playback clock contract: a position, getting and setting playback parameters, and a silence-skip
 * query that defaults to false.
 */
package app.media3;

import androidx.media3.common.PlaybackParameters;

public interface PlaybackController {
    default boolean hasSkippedSilenceSinceLastCall() {
        return false;
    }

    PlaybackParameters getPlaybackParameters();

    long getPositionUs();

    void setPlaybackParameters(PlaybackParameters params);
}
