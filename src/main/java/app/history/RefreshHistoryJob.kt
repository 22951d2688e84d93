package app.history

import app.sync.FavoriteSyncManager
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class RefreshHistoryJob(
    private val activity: NativeTvHistoryActivity,
) : suspend (CoroutineScope) -> Unit {
    // The form the activity starts it in: a coroutine block, its continuation slot unused.
    constructor(activity: NativeTvHistoryActivity, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) : this(activity)

    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends until cancelled; every favourites sync signal triggers a refresh.
        FavoriteSyncManager.events.collect {
            activity.refresh()
        }
    }
}
