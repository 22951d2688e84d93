/*
 * Chooses a video codec from the preferred-codec setting and runs a request through staged
 * preparation on the IO dispatcher. resolveAndSync resolves a VideoRequest with
 * PrepareInitialCoroutine and feeds it to VideoCodecUpgrader; updateSyncPosition feeds the
 * upgrader's output to SegmentDurationUpdate. Every stage shares one DomainResolver built from the
 * application context.
 */
package app.playback

import android.content.Context
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class Category(
    context: Context,
    private val playbackConfig: Lookup,
    private val preferHardware: Boolean
) {

    private val repository: DomainResolver = DomainResolver(context.applicationContext)

    private var generation: Long = 0
    private var activeJob: Job? = null

    fun selectCodec(): VideoCodec? {
        // Lowercasing with Locale.ROOT lets "H264" or "Vp9" match on any device locale; unknown or
        // missing values leave explicit null for CodecUtils.
        val pref = playbackConfig.settings.preferredCodec?.lowercase(Locale.ROOT)
        val explicit = when (pref) {
            "h264" -> VideoCodec.H264
            "vp9" -> VideoCodec.VP9
            "av1" -> VideoCodec.AV1
            else -> null
        }
        return CodecUtils.selectCodec(explicit, preferHardware, true)
    }

    fun cancelJob() {
        generation++
        activeJob?.cancel()
        activeJob = null
    }

    private suspend fun ensureWorker(
        codec: VideoRequest,
        tmdbId: String
    ): Any? {
        return withContext(Dispatchers.IO, PrepareInitialCoroutine(repository, codec, tmdbId))
    }


    suspend fun resolveAndSync(
        codec: VideoRequest,
        tmdbId: String
    ): Any? {
        // The cast throws if the worker returns null or anything other than a VideoRequest.
        val resolved = ensureWorker(codec, tmdbId) as VideoRequest

        // The upgrader uses the resolved request's own port, not one from the caller.
        return withContext(
            Dispatchers.IO,
            VideoCodecUpgrader(
                config = playbackConfig.settings.upgradeCodec,
                (resolved),
                resolved.port,
                repository
            )
        )
    }

    suspend fun updateSyncPosition(
        codec: VideoRequest,
        port: Int
    ): Any? {
        // The caller's port is passed to both stages.
        val response = withContext(
            Dispatchers.IO,
            VideoCodecUpgrader(
                config = playbackConfig.settings.upgradeCodec,
                (codec),
                port,
                repository
            )
        ) as VideoRequest

        return withContext(
            Dispatchers.IO,
            SegmentDurationUpdate((response), port, repository)
        )
    }
}
