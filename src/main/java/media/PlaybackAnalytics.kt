package media

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.media3.common.Player
import app.playback.PlaybackSession
import app.playback.PlaybackTracker
import app.playback.PlayerFeatureFlags

/**
 * Playback events of the host: the stats setup (scope, feature flags, context) for the tracker
 * that each opened title gets, and track(), which sends an event through that tracker. Without a
 * tracker (before the first open, or for an offline title's blank stats URL) nothing is sent.
 */
class PlaybackAnalytics {
    lateinit var scope: LifecycleCoroutineScope
    lateinit var auth: PlayerFeatureFlags
    lateinit var appContext: Context
    var reporter: PlaybackTracker? = null

    fun track(event: String, platform: String, session: PlaybackSession?, player: Player?, params: Map<String, String>) {
        reporter?.reportPlaybackEvent(event, platform, session, player, params)
    }
}
