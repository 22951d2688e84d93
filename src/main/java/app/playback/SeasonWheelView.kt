/*
 * Runs AutoRemoveFinishedFavorite on the IO dispatcher when the instance is invoked, passing the
 * host activity's application context, the session, forceSync, the source and "tv" or "mobile"
 * from config.isTv.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeasonWheelView(
    private val config: PlaybackHostController,
    private val item: PlaybackSession,
    private val forceSync: Boolean,
    private val source: String
) {

    suspend operator fun invoke() {
        withContext(
            Dispatchers.IO
        ) {
            AutoRemoveFinishedFavorite(
                config.hostActivity.applicationContext,
                item,
                forceSync,
                source,
                if (config.isTv) "tv" else "mobile"
            ).run()
        }
    }
}
