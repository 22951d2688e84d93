package app.ui2

import app.sync.FavoriteSyncManager

/**
 * The home screen's job for its lifetime, launched from HomeScreenController's constructor: the
 * first load of the home rows, then a reload for every favourites change (ReloadAction kind 2
 * reloads at once while home shows and marks it paused otherwise).
 */
class StartupJob(private val controller: HomeScreenController) {
    suspend fun run() {
        controller.refresh(false)
        FavoriteSyncManager.events.collect(ReloadAction(2, controller))
    }
}
