package app.download2

import android.content.Intent
import app.download.DownloadRepository
import app.download.NativeDownloadTarget
import io.lift.app.downloads.SeasonDownloadService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * The season queue of SeasonDownloadService: starts the download of each episode the intent lists
 * (LiftHelpers.queueSeasonDownload wrote it), one after another, with the picked quality, audio and
 * codec, and shows which episode is being added in the service's notification. An episode whose
 * download cannot start is skipped; the cancel action stops the queue between episodes, as does
 * the stop of all downloads (CoroutineHolder.started). However the queue ends, ServiceStopper then
 * clears the busy flag and stops the service.
 */
class SeasonEnqueueJob(private val service: SeasonDownloadService, private val intent: Intent) : suspend (CoroutineScope) -> Unit {
    /** The form SeasonDownloadService launches from onStartCommand. */
    constructor(service: SeasonDownloadService, intent: Intent, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(service, intent)

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            enqueue(scope)
        } finally {
            withContext(NonCancellable + Dispatchers.Main) {
                @Suppress("UNCHECKED_CAST")
                (ServiceStopper(service, null) as suspend (CoroutineScope) -> Any?).invoke(this)
            }
        }
    }

    private suspend fun enqueue(scope: CoroutineScope) {
        val target = seasonTarget(intent)
        val apiBaseUrl = intent.getStringExtra("api_base_url").orEmpty()
        val episodes: List<String> = intent.getStringArrayListExtra("episodes").orEmpty()
        val repository = DownloadRepository(service)
        var queued = 0
        for ((index, episode) in episodes.withIndex()) {
            scope.ensureActive()
            if (CoroutineHolder.started.get()) break
            SeasonDownloadService.updateStatus(service, "Серия $episode · ${index + 1} из ${episodes.size}")
            if (repository.downloadVideo(apiBaseUrl, NativeDownloadTarget.copy(target, episode)).isSuccess) queued++
            service.progress = index + 1
        }
        service.statusText = "Добавлено серий: $queued из ${episodes.size}"
    }

    companion object {
        /** The season's request as queueSeasonDownload put it into the intent (episode left blank). */
        @JvmStatic
        fun seasonTarget(intent: Intent): NativeDownloadTarget = NativeDownloadTarget(
            intent.getIntExtra("playlist_id", 0),
            if (intent.hasExtra("season")) intent.getIntExtra("season", 0) else null,
            "",
            intent.getIntExtra("quality", 1080),
            if (intent.hasExtra("audio_track")) intent.getIntExtra("audio_track", 0) else null,
            intent.getStringExtra("audio_title"),
            intent.getStringExtra("content_id").orEmpty(),
            if (intent.hasExtra("favorite_type")) intent.getIntExtra("favorite_type", 0) else null,
            intent.getStringExtra("title").orEmpty(),
            intent.getStringExtra("poster").orEmpty(),
            intent.getStringExtra("year").orEmpty(),
            intent.getStringExtra("file_codec"),
            false
        )
    }
}
