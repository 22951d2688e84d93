/*
 * Builds and shows the confirmation for turning on data sync and warns about plan limits. It reads
 * the cached limits, then loads local ids, a server snapshot and the queued sync operations off
 * the main thread. From these it estimates how many favorites, sections and progress records a
 * merge would hold. It then picks one message: expired premium, excess over the limits, or a plain
 * prompt. Confirming passes the same limits to SyncLauncher.
 */
package app.session

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.favorites.LocalSyncRepository
import app.favorites.SyncAction
import app.favorites.SyncKind
import app.favorites.UserListSyncOperation
import app.host.HostActivity
import app.sync.FavoriteSyncManager
import app.sync.SyncPullFetcher
import app.favorites.FavoriteSyncPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SessionSyncJob {
    suspend fun runSessionSync(
        context: Context,
        activity: HostActivity,
        dataSource: LocalSyncRepository,
        lifecycleOwner: LifecycleCoroutineScope,
        onSync: () -> Unit
    ) {
        // The state is read once before the awaits below, so the message and SyncLauncher use the
        // same values even if AuthSessionState changes meanwhile.
        val expired = AuthSessionState.sessionExpired
        val favoriteLimit = AuthSessionState.pageSize
        val sectionLimit = AuthSessionState.retryCount
        val localIds = withContext(Dispatchers.IO) { dataSource.loadLocalIds() }
        FavoriteSyncManager.init(context)
        // A null snapshot is treated as empty server sets, and it adds the offline note to the
        // message.
        val serverSnapshot = withContext(Dispatchers.IO) { SyncPullFetcher().fetch() }
        val operations = withContext(Dispatchers.IO) { dataSource.readSyncQueue().filterIsInstance<UserListSyncOperation>() }
        // Ids queued for removal on this device are subtracted from the server sets, so items
        // about to be removed are not counted against the limits.
        val pendingRemovedFavorites = operations
            .filter { it.kind == SyncKind.FAVORITES && it.action == SyncAction.REMOVE }
            .map { it.contentId }
            .toSet()
        val pendingRemovedSections = operations
            .filter { it.kind == SyncKind.FAVORITE_SECTIONS && it.action == SyncAction.REMOVE }
            .map { it.contentId }
            .toSet()
        // These ids are converted with toString so they can be subtracted from the server progress
        // id set.
        val pendingProgressDeletes =
            FavoriteSyncPrefs.INSTANCE.getPendingProgressDeletes(context).map { it.toString() }.toSet()
        // Merged size = local items plus server items not pending removal on this device
        val mergedFavorites =
            (localIds.first + ((serverSnapshot?.favoriteIds ?: emptySet()) - pendingRemovedFavorites)).size
        val mergedSections =
            (localIds.second + ((serverSnapshot?.sectionIds ?: emptySet()) - pendingRemovedSections)).size
        val mergedProgress =
            (localIds.third + ((serverSnapshot?.progressIds ?: emptySet()) - pendingProgressDeletes)).size
        val progressLimit = AuthSessionState.batchSize
        // Excess is clamped at zero. With 60 merged progress records and a limit of 50,
        // excessProgress is 10; with 40 records it is 0.
        val excessProgress = (mergedProgress - progressLimit).coerceAtLeast(0)
        val excessFavorites = (mergedFavorites - favoriteLimit).coerceAtLeast(0)
        val excessSections = (mergedSections - sectionLimit).coerceAtLeast(0)
        val serverNote = if (serverSnapshot == null) {
            "\n\nСервер недоступен: оценка лимитов основана только на локальных данных. " +
                "После подключения к сети может обнаружиться дополнительное превышение."
        } else {
            ""
        }
        // Expired premium takes precedence: its text is shown even when limits are exceeded, and
        // no excess counts are listed.
        val text = when {
            expired ->
                "Premium истёк. Локальные данные сохранятся без обрезки, а сервер продолжит " +
                    "применять ограничения Free. Изменения, не прошедшие лимиты, останутся на устройстве."
            excessFavorites > 0 || excessSections > 0 || excessProgress > 0 ->
                "Лимиты тарифа: $favoriteLimit избранных, $sectionLimit разделов, " +
                    "$progressLimit записей прогресса.\n\nПри объединении сверх лимита: " +
                    "$excessFavorites избранных, $excessSections разделов, " +
                    "$excessProgress записей прогресса.\nНичего не будет удалено с устройства. " +
                    "Сервер может отклонить сверхлимитные записи, пока лимит не увеличится " +
                    "или данные не будут сокращены."
            else ->
                "Включить синхронизацию данных на этом устройстве? Локальные изменения будут " +
                    "отправлены на сервер и объединены с данными других устройств."
        }
        val message = text + serverNote
        // The dialog is shown only while the activity is alive, since the awaits above can outlast
        // it. Otherwise nothing is shown and the callback is dropped.
        if (!activity.isFinishing && !activity.isDestroyed) {
            NativeDialogs.showConfirm(
                activity,
                "Синхронизация данных",
                message,
                "Включить",
                SyncLauncher(
                    lifecycleOwner,
                    context,
                    favoriteLimit,
                    sectionLimit,
                    progressLimit,
                    activity,
                    onSync
                )
            )
        }
    }
}
