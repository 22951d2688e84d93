/*
 * Watches a single update download and, when it stalls or fails with a retryable reason, probes
 * alternate API domains for a mirror that serves the same version code, then hands the outcome to
 * UpdateManager. The run loop polls the download state every two seconds. It exits once the
 * download id changes, mirrors are marked exhausted, the download succeeds or it fails with a
 * reason that is not retryable. Sources and download URLs already tried start from the saved sets
 * and are written back to shared preferences while this download is still the current one.
 * NetworkUtils.retryingDownloadId flags the download under search and is reset after each search
 * and on exit.
 */
package app.update

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.coroutines.DomainRepository
import app.watchdog.StallTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

/**
 * Background watchdog for mirror fallback.
 *
 * While the primary download stalls or fails, alternate domains are probed
 * for a working mirror and the download is restarted from the first one found.
 */
class MirrorWatchdog(
    private val savedSources: Set<String>,
    private val savedUrls: Set<String>,
    private val context: Context,
    private val config: UpdateInfo,
    private val downloadId: Long,
) : suspend (CoroutineScope) -> Unit {
    /**
     * One resolver supplies both the config client and the domain lists, so probes and domain
     * refreshes use the same source set.
     */
    private val resolver = DomainRepository(context, UpdateSources.sources)
    private val updateClient = UpdateConfigClient(context, resolver)

    /**
     * Delegates to run, so an instance can be passed wherever a suspend function taking a scope is
     * expected.
     */
    override suspend fun invoke(p1: CoroutineScope) = run(p1)

    suspend fun run(scope: CoroutineScope) {
        // Mutable copies collect new entries without touching the constructor sets, and these
        // copies are what get persisted.
        val triedSources = savedSources.toMutableSet()
        val triedUrls = savedUrls.toMutableSet()
        val stallTracker = StallTracker(0)
        // Both fields are set to -1 here and again after every search, so each search window
        // starts from the same tracker state.
        stallTracker.lastCheckTime = -1L
        stallTracker.lastBytes = -1L

        try {
            // Re-check every 2 seconds while the download is still running.
            while (scope.isActive) {
                val downloadState = UpdateManager.INSTANCE.getDownloadState(context, config.versionCode)
                // Any of these means there is nothing left to watch, so the loop ends without
                // searching.
                if (downloadState.downloadId != downloadId || downloadState.mirrorsExhausted ||
                    downloadState.state == DownloadState.SUCCESSFUL ||
                    (downloadState.state == DownloadState.FAILED && !NetworkUtils.isRetryableStatus(downloadState.reason))
                ) {
                    break
                }

                // Firstly, handle primary timeouts if they occur.
                val now = SystemClock.elapsedRealtime()
                if (stallTracker.shouldSearch(
                        now,
                        downloadState.downloadedBytes,
                        NetworkUtils.shouldAttemptDownload(context, downloadState),
                        downloadState.state == DownloadState.FAILED
                    )
                ) {
                    NetworkUtils.retryingDownloadId = downloadId

                    // Then we search for mirrors.
                    val primaryStartedBytes = downloadState.downloadedBytes
                    var foundMirror: UpdateInfo? = null
                    // Set to false when the search is abandoned, which skips marking the mirrors
                    // as exhausted.
                    var keepSearching = true

                    // Returns early when a mirror is found or the search must stop, and skips
                    // sources that were already tried.
                    suspend fun tryAlternateDomains(urls: List<String>) {
                        for (domain in urls) {
                            coroutineContext.ensureActive()
                            val state = UpdateManager.INSTANCE.getDownloadState(context, config.versionCode)
                            // Stop once the primary download changed or made progress.
                            if (state.downloadId != downloadId || state.downloadedBytes != primaryStartedBytes ||
                                !NetworkUtils.shouldAttemptDownload(context, state)
                            ) {
                                keepSearching = false
                                return
                            }

                            // Trimming a trailing slash makes the same source match its entry in
                            // triedSources either way.
                            val mirrorSource = resolver.buildApiBaseUrl(domain).trimEnd('/')
                            if (mirrorSource in triedSources) continue

                            val checkResult = try {
                                // Each probe is capped at 40 seconds, and it yields null on
                                // timeout or when the fetched versionCode differs.
                                withTimeoutOrNull(40000L) {
                                    UpdateConfigClient.fetchConfig(updateClient, "$mirrorSource/app/update.json", mirrorSource)
                                        .takeIf { it.versionCode == config.versionCode }
                                }
                            } catch (e: CancellationException) {
                                // Cancellation is rethrown so the generic catch below cannot
                                // swallow it.
                                throw e
                            } catch (e: Exception) {
                                null
                            }

                            coroutineContext.ensureActive()
                            // With no connection the failure says nothing about the mirror, so the
                            // search stops without recording it.
                            if (!NetworkUtils.hasInternet(context)) {
                                keepSearching = false
                                return
                            }

                            // A mirror is accepted only if its download URL has not been tried
                            // already.
                            if (checkResult != null && checkResult.downloadUrl !in triedUrls) {
                                foundMirror = checkResult
                                return
                            }

                            // if we could not obtain an update but there was no connection,
                            // it is worth coming back to this source later.
                            if (NetworkUtils.isNotRoaming(context)) {
                                // A source is recorded as tried only when not roaming, so it can
                                // be retried later.
                                triedSources += mirrorSource
                                // Locking UpdateManager.INSTANCE keeps the id check and the write
                                // together against other code that holds the same lock.
                                synchronized(UpdateManager.INSTANCE) {
                                    val prefs = context.getSharedPreferences("app_update_download", Context.MODE_PRIVATE)
                                    // Persist only while this download is still the current one.
                                    if (prefs.getLong("download_id", -1L) == downloadId) {
                                        context.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).edit()
                                            .putStringSet("tried_sources", triedSources.toSet())
                                            .putStringSet("tried_urls", triedUrls.toSet())
                                            .apply()
                                    }
                                }
                            }
                        }
                    }

                    // Known domains first, then a refreshed list if nothing was found yet.
                    tryAlternateDomains(resolver.getDomains())
                    if (foundMirror == null && keepSearching) {
                        val urls = coroutineScope { resolver.refreshDomains() }
                        tryAlternateDomains(urls)
                    }

                    coroutineContext.ensureActive()
                    // Finding nothing while roaming is not treated as exhaustion.
                    if (foundMirror == null && !NetworkUtils.isNotRoaming(context)) {
                        keepSearching = false
                    }

                    // A true result ends the watchdog; otherwise the flag and tracker are reset
                    // and polling resumes.
                    if (keepSearching && UpdateManager.INSTANCE.markDownloadMirrorsExhausted(
                            context, downloadId, config, primaryStartedBytes, foundMirror, triedSources, triedUrls
                        )
                    ) {
                        // we will not reschedule the watchdog job.
                        break
                    }

                    NetworkUtils.retryingDownloadId = -1L
                    stallTracker.lastCheckTime = -1L
                    stallTracker.lastBytes = -1L
                }

                delay(2000L)
            }
        } catch (e: CancellationException) {
            // Cancellation propagates unchanged, while any other error ends the watchdog with a
            // warning.
            throw e
        } catch (e: Exception) {
            Log.w("UpdateMirror", "Update mirror watchdog stopped", e)
        } finally {
            // Clears the flag only if it still names this download, leaving any other download's
            // flag untouched.
            if (NetworkUtils.retryingDownloadId == downloadId) {
                NetworkUtils.retryingDownloadId = -1L
            }
        }
    }
}
