/*
 * Checks the user's subscriptions for newly released episodes, records them, and posts one
 * notification per title that gained episodes. `run` reads the notification settings from
 * `NotificationStore`, fetches updates through `ReleaseUpdatesFetcher`, then compares each title's
 * episode list against the stored snapshot. Snapshot and recent-episode JSON is read and rewritten
 * under `NotificationStore.LOCK`. The first sighting of a title only saves a snapshot, so
 * notifications fire only for later changes. Stored content for titles that are no longer
 * subscribed is pruned at the end.
 */
package app.notify

import android.Manifest
import android.app.PendingIntent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.ListenableWorker
import app.player.PlayerUtils
import io.lift.app.R
import io.lift.app.release.NativeReleaseNotificationWorker
import org.json.JSONObject

internal class NewEpisodeNotifier(private val worker: NativeReleaseNotificationWorker) {

    /**
     * Returns success whenever nothing is left to do, and returns retry only for fetch failures
     * during the first three attempts; `skipNotification` holds the worker's application context.
     */
    suspend fun run(): ListenableWorker.Result {
        val skipNotification = worker.applicationContext

        val store = NotificationStore(skipNotification)
        // The mode, quality and subscription set are captured before the network call so they can
        // be compared again once the fetch returns.
        val baseline = store.notificationMode
        val minimumQuality = store.minimumQuality
        val subscriptions = store.effectiveSubscriptions
        if (subscriptions.isEmpty()) {
            // With no subscriptions, passing an empty set prunes stored content for every title.
            store.pruneStaleContent(emptySet())
            return ListenableWorker.Result.success()
        }

        val updates = try {
            ReleaseUpdatesFetcher(skipNotification).fetchUpdates(subscriptions, minimumQuality)
        } catch (error: Throwable) {
            // `runAttemptCount` starts at 0, so attempts 0, 1 and 2 retry; the fourth failure
            // reports success, which ends the run without notifying. A quality mismatch thrown by
            // the fetcher takes this path too.
            return if (worker.runAttemptCount < 3) {
                ListenableWorker.Result.retry()
            } else {
                ListenableWorker.Result.success()
            }
        }

        // If any setting changed while the fetch was running, the results match stale settings and
        // are dropped without touching snapshots.
        if (
            store.notificationMode != baseline ||
            store.minimumQuality != minimumQuality ||
            store.effectiveSubscriptions != subscriptions
        ) {
            return ListenableWorker.Result.success()
        }

        updates.forEach { item ->
            val snapshotKey = NotificationStore.normalizeContentId(item.contentId)
            // Null means there is no baseline: either the id does not normalize or no snapshot
            // exists yet.
            val baseline = if (snapshotKey == null) {
                null
            } else {
                synchronized(NotificationStore.LOCK) {
                    val snapshots = store.episodeSnapshots
                    if (!snapshots.has(snapshotKey)) {
                        null
                    } else {
                        NotificationStore.parseEpisodes(snapshots.optJSONArray(snapshotKey))
                    }
                }
            }
            // On first sighting only the snapshot is stored, so a new subscription does not
            // announce its whole back catalogue.
            if (baseline == null) {
                store.saveSnapshot(item.contentId, item.episodes)
                return@forEach
            }

            // This is set difference: if the stored episodes are {(1,"1"),(1,"2")} and the fetched
            // ones add (1,"3"), only (1,"3") remains.
            val newEpisodes = item.episodes - baseline
            // The snapshot is saved before the empty check, so a list that shrinks also becomes
            // the new baseline.
            store.saveSnapshot(item.contentId, item.episodes)
            if (newEpisodes.isEmpty()) {
                return@forEach
            }

            // Records the detected episodes; an entry older than 30 days starts over.
            val recentKey = NotificationStore.normalizeContentId(item.contentId)
            if (recentKey != null && newEpisodes.isNotEmpty()) {
                synchronized(NotificationStore.LOCK) {
                    val recent = store.recentEpisodes
                    val previous = recent.optJSONObject(recentKey)
                    val detectedAt = previous?.optLong("detectedAt", 0L) ?: 0L
                    // Example: an entry detected 31 days ago gives `isFresh` false, so both the
                    // known and unread lists are rebuilt from `newEpisodes` alone.
                    val isFresh = detectedAt >= System.currentTimeMillis() - 2592000000L
                    val knownEpisodes: Set<PriceEntry> = if (isFresh) {
                        NotificationStore.parseEpisodes(previous?.optJSONArray("episodes"))
                    } else {
                        emptySet()
                    }
                    val unreadEpisodes: Set<PriceEntry> = if (isFresh && previous != null) {
                        NotificationStore.episodesFromObject(previous)
                    } else {
                        emptySet()
                    }
                    val entry = JSONObject()
                    // A blank fetched title keeps the title stored in the previous entry, falling
                    // back to an empty string.
                    val title = if (item.title.isBlank()) previous?.optString("title") ?: "" else item.title
                    recent.put(
                        recentKey,
                        entry.put("title", title)
                            .put("episodes", NotificationStore.toJsonArray(knownEpisodes + newEpisodes))
                            .put("unread", NotificationStore.toJsonArray(unreadEpisodes + newEpisodes))
                            .put("detectedAt", System.currentTimeMillis()),
                    )
                    // The write happens inside the lock, so a concurrent reader cannot see a
                    // half-updated entry.
                    store.prefs.edit().putString("recent_episodes", recent.toString()).apply()
                }
            }

            // Snapshot and recent entries are already saved at this point, so episodes found while
            // permission is denied are never announced later.
            if (Build.VERSION.SDK_INT >= 33) {
                val hasNotificationPermission = ContextCompat.checkSelfPermission(
                    worker.applicationContext,
                    Manifest.permission.POST_NOTIFICATIONS,
                ) == PackageManager.PERMISSION_GRANTED
                if (!hasNotificationPermission) {
                    return@forEach
                }
            }

            NotificationChannels.ensureChannels(worker.applicationContext)
            // Sorting orders episodes by season and then by episode; for a single episode, the
            // summary shows the first element.
            val sortedEpisodes = newEpisodes.sortedWith(
                compareBy<PriceEntry> { it.season }.thenBy { it.episode },
            )

            // Only the four listed heights get a suffix; any other value, including 0, leaves the
            // text plain.
            val qualitySuffix = when (minimumQuality) {
                2160 -> " в 4K"
                1080 -> " в 1080p и выше"
                720 -> " в 720p и выше"
                480 -> " в 480p и выше"
                else -> ""
            }

            val summary = if (sortedEpisodes.size == 1) {
                val episode = sortedEpisodes.first()
                "${episode.season} сезон, ${episode.episode} серия уже доступна$qualitySuffix"
            } else {
                "Доступно новых серий: ${sortedEpisodes.size}$qualitySuffix"
            }

            val content = item.contentId.toIntOrNull()
            // A non-numeric id falls back to its hash with the sign bit cleared; for example, a
            // hash of -5 becomes 2147483643.
            val notificationId = content ?: (item.contentId.hashCode() and 0x7fffffff)
            val intent = PlayerUtils.createDetailsIntent(worker.applicationContext, item.contentId, "")
            // Using the notification id as the request code keeps intents for different titles
            // apart, and `FLAG_UPDATE_CURRENT` replaces the extras on a reused intent.
            val pendingIntent = PendingIntent.getActivity(
                worker.applicationContext,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

            // Because the id is reused per title, a later update replaces that title's
            // notification, and `setOnlyAlertOnce` keeps the replacement silent.
            val notification = NotificationCompat.Builder(worker.applicationContext, "new_episodes")
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(item.title.ifBlank { "Новая серия" })
                .setContentText(summary)
                .setStyle(NotificationCompat.BigTextStyle().bigText(summary))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                .build()

            NotificationManagerCompat.from(worker.applicationContext).notify(notificationId, notification)
        }

        // Pruning runs only after the loop, and it is skipped on every early return above except
        // the empty-subscription case.
        store.pruneStaleContent(subscriptions)
        return ListenableWorker.Result.success()
    }
}
