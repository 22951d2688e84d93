package app.playback

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

/**
 * Moves a streamed title to another video domain when its own does not answer: once before
 * playback starts (resolveInitial) and after a network-like player error (retry). Turned off
 * (enabled false) it keeps every playback as it is.
 */
class VideoDomainFailover(
    context: Context,
    val settings: PlayerSettingsRepository,
    val enabled: Boolean,
) {
    val domainResolver = DomainResolver(context)

    /** The running retry, if any. */
    var retryJob: Job? = null

    /**
     * The token of the current retry. cancel() changes it, so a retry still running finds it is
     * out of date and leaves the player alone.
     */
    var lastRetryAt: Long = 0L

    /** The token as the failover step compares it. */
    val scheduledPosition: Long get() = lastRetryAt

    fun cancel() {
        lastRetryAt += 1L
        val job = retryJob
        retryJob = null
        job?.cancel()
    }

    /**
     * Checks the start item's domain. When it fails, the items are moved to the first domain of
     * the entry's lists that answers; without one the playback stays as prepared.
     */
    suspend fun resolveInitial(prepared: PreparedPlayback, apiBaseUrl: String): PreparedPlayback {
        if (!enabled) {
            return prepared
        }
        val index = prepared.startIndex
        val url = itemUrl(prepared, index) ?: return prepared
        val domain = domainResolver.hostOf(url) ?: return prepared
        if (!domainResolver.isFailed(domain) && domainResolver.testDomain(domain, url) != null) {
            return prepared
        }
        return domainResolver.resolveFailover(index, prepared, apiBaseUrl) ?: prepared
    }

    /**
     * Asks the manifest of item index again for its duration: a copy of the playback with that
     * entry's duration, or null when the fetch or the parse fails.
     */
    suspend fun updateSyncPosition(playback: PreparedPlayback, index: Int): PreparedPlayback? {
        val url = itemUrl(playback, index) ?: return null
        if (index >= playback.entries.size) return null
        val manifest = domainResolver.fetchManifest(url) ?: return null
        val duration = MpdParser.INSTANCE.parseDurationMs(manifest.text)?.takeIf { it > 0L } ?: return null
        return playback.copy(
            entries = playback.entries.mapIndexed { i, entry -> if (i == index) entry.copy(durationMs = duration) else entry },
        )
    }

    /** Runs the failover for a player error of item index (see domainFailoverRecovery). */
    suspend fun retry(
        host: PlaybackHostController,
        token: Long,
        player: ExoPlayer,
        playback: PreparedPlayback,
        index: Int,
        failedItem: MediaItem?,
        error: PlaybackException,
        positionMs: Long,
    ) {
        if (failedItem == null) {
            host.scheduleRecoveryReset(false)
            host.playerError(error, "video_domain_failover")
            return
        }
        coroutineScope {
            domainFailoverRecovery(host, token, player, playback, index, failedItem, error, positionMs, this)
        }
    }

    companion object {
        /** The stream URL of item index, or null. */
        fun itemUrl(playback: PreparedPlayback, index: Int): String? =
            playback.mediaItems.getOrNull(index)?.localConfiguration?.uri?.toString()
    }
}

/**
 * A copy of the playback with its items moved to a working domain, or null when none answers.
 * The failed item's domain is marked failed; the entry's domains come first, then its reserve
 * domains, then the origin of fallbackBaseUrl. Every item on the failed origin is moved.
 */
suspend fun DomainResolver.resolveFailover(index: Int, playback: PreparedPlayback, fallbackBaseUrl: String): PreparedPlayback? {
    val failedUrl = VideoDomainFailover.itemUrl(playback, index) ?: return null
    val entry = playback.entries.getOrNull(index)
    val domains = entry?.videoDomains ?: emptyList()
    val reserve = entry?.videoDomainsReserve ?: emptyList()
    val manifestUrl = resolveFallback(LinkedHashSet(), domains, failedUrl, reserve, failedUrl, fallbackBaseUrl)
        ?: return null
    val failed = Uri.parse(failedUrl)
    val target = Uri.parse(manifestUrl)
    if (failed.scheme == target.scheme && failed.encodedAuthority == target.encodedAuthority) {
        return null
    }
    val items = playback.mediaItems.map { item ->
        val uri = item.localConfiguration?.uri
        if (uri != null && uri.scheme == failed.scheme && uri.encodedAuthority == failed.encodedAuthority) {
            val moved = uri.buildUpon().scheme(target.scheme).encodedAuthority(target.encodedAuthority).build()
            item.buildUpon().setUri(moved).build()
        } else {
            item
        }
    }
    return playback.copy(mediaItems = items)
}
