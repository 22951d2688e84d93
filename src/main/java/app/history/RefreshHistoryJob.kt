package app.history

import app.sync.CloudSyncApp
import app.sync.CloudSyncManager
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity

class RefreshHistoryJob(
    private val activity: NativeTvHistoryActivity,
) {
    suspend operator fun invoke() {
        // collect suspends until cancelled; only FAVORITES and ALL events trigger a refresh.
        CloudSyncManager.syncEvents.collect { app ->
            when (app) {
                CloudSyncApp.FAVORITES, CloudSyncApp.ALL -> activity.refresh()
            }
        }
    }
}
