/*
 * Picks the default TimeSource once, at class load: PlayerLauncher(0) for a known API level below
 * 26, and PlaybackUtils otherwise, including when the level is null.
 */
package app.time;

import app.platform.PlatformVersion;
import app.playback2.PlaybackUtils;
import app.player.PlayerLauncher;

public abstract class TimeSourceProvider {

    public static final TimeSource DEFAULT_SOURCE;

    static {
        TimeSource timeSource;
        Integer num = PlatformVersion.apiLevel;
        if (num != null && num.intValue() < 26) {
            timeSource = new PlayerLauncher(0);
        } else {
            timeSource = new PlaybackUtils();
        }
        DEFAULT_SOURCE = timeSource;
    }
}
