/*
 * Runs a throttled health sweep over API base URLs. sweepIfDue checks a timestamp kept in private
 * shared preferences, then discoverDomains gathers candidates from the domain manager, the
 * repository's start URLs, remotely fetched domain lists and local hosts. It probes each candidate
 * through probeHost, picks a base URL, and posts one stats report per host plus any discovery
 * error. The timestamp is written after every attempted sweep, whether or not it succeeded.
 */
package app.api

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.coroutines.DomainRepository
import app.playback3.StatsSender
import app.update.UpdateSources
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.util.concurrent.atomic.AtomicBoolean

/** Pings the known API base URLs in the background and reports the results to the stats endpoint. */
internal object ApiDomainPinger {
    private const val TAG = "AppApiDomainPingStats"
    private const val PREF_NAME = "api_domain_ping_stats"
    private const val KEY_LAST_SWEEP_AT = "last_sweep_at_ms"
    private const val READ_TIMEOUT_MS = 5_000L
    private const val CONNECT_TIMEOUT_MS = 5_000L
    private const val WRITE_TIMEOUT_MS = 5_000L
    private const val PING_TIMEOUT_MS = 5_000L
    private const val PING_CONCURRENCY = 5
    private const val REPORT_CONCURRENCY = 3
    /**
     * 30 minutes, that is 1,800,000 ms.
     */
    private const val SWEEP_INTERVAL_MS = 30L * 60L * 1000L

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    @JvmField internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @JvmField internal var sweepJob: Job? = null
    @JvmField internal var sweepCount = 0
    @JvmField internal val sweepLock = Any()
    private val sweepRunning = AtomicBoolean(false)

    // Skips the sweep when the previous one ran less than the sweep interval ago.
    suspend fun sweepIfDue(context: Context) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val lastSweepAt = prefs.getLong(KEY_LAST_SWEEP_AT, 0L)
        val sweepNow = System.currentTimeMillis()
        // A clock set back before the stored time also forces a sweep. For example, stored
        // 1,000,000 and now 1,600,000 gives a 600,000 ms gap, which is under 1,800,000, so it
        // returns early.
        if (lastSweepAt > 0L && sweepNow >= lastSweepAt && sweepNow - lastSweepAt < SWEEP_INTERVAL_MS) return
        try {
            discoverDomains(context)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w(TAG, "API ping sweep failed", error)
        }
        // Stored even when the sweep threw, so a failing sweep waits a full interval before
        // running again; cancellation skips this because it is rethrown above.
        prefs.edit().putLong(KEY_LAST_SWEEP_AT, System.currentTimeMillis()).apply()
    }

    private suspend fun discoverDomains(context: Context) {
        val repository = DomainRepository(context, UpdateSources.sources)
        val manager = AppApiDomainManager.getInstance(context)
        val remoteResults: List<app.update.DomainsFetchResult> = try {
            // Both fetches run one after the other; if either throws, neither result is kept and
            // the list is empty.
            coroutineScope { listOf(repository.fetchGistDomains(), repository.fetchSourcecraftDomains()) }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w(TAG, "Remote API domain discovery failed", error)
            emptyList()
        }
        val remoteDomains = remoteResults.flatMap { it.domains.map(Any?::toString) }
        // Joined text of all per-source errors, empty when no source reported one.
        val remoteError = remoteResults.mapNotNull { it.error }.joinToString("; ")
        val httpCandidates = manager.buildCandidates(null)
        // Order matters: distinct below keeps the first occurrence, so manager candidates come
        // first, then start URLs, remote domains and local hosts.
        val baseUrl = httpCandidates + repository.getPrimaryStartUrls().map { repository.buildApiBaseUrl(it) } + remoteDomains.map { repository.buildApiBaseUrl(it) } + UrlPolicy.localHosts.map { it.toString() }
        val hostCandidates = baseUrl
            .map { it.trim().trimEnd('/') }
            .filter { it.isNotEmpty() }
            .filter { it != "http://127.0.0.1:8080" && it != "http://127.0.0.2:8080" }
            .distinct()
        // With nothing to probe no report is sent, though the caller still records the sweep time.
        if (hostCandidates.isEmpty()) return

        val healthClient = ApiClient(context, READ_TIMEOUT_MS, CONNECT_TIMEOUT_MS, WRITE_TIMEOUT_MS)
        val pingSemaphore = Semaphore(PING_CONCURRENCY)
        // At most five probes run at once, and awaitAll returns results in candidate order.
        val sweepResults = coroutineScope {
            hostCandidates.map { domain ->
                async {
                    pingSemaphore.withPermit { probeHost(healthClient, domain) }
                }
            }.awaitAll()
        }

        // Fastest healthy host, otherwise the first configured candidate.
        val selected = sweepResults.filter { it.error == null }.minByOrNull { it.elapsedMs }?.baseUrl
        // When no host answered healthily and the manager offers no candidates, the sweep ends
        // without reporting anything.
        val selectedBase = selected ?: manager.buildCandidates(null).firstOrNull() ?: return
        val reporter = StatsSender(context)
        val reportSemaphore = Semaphore(REPORT_CONCURRENCY)
        val reportLock = Mutex()
        coroutineScope {
            sweepResults.map { result ->
                async {
                    // Up to three reports run at once, all sharing one mutex and the chosen base
                    // URL.
                    reportSemaphore.withPermit { PingStatsReporter(reportLock, result, reporter, selectedBase).invoke() }
                }
            }.awaitAll()
        }
        if (!remoteError.isNullOrBlank()) {
            val statsUrl = "$selectedBase/stats"
            // Error text is capped at 160 characters.
            val errStr = "source=remote_domains; error=" + remoteError.take(160)
            reporter.sendStats(statsUrl, "api_domain_ping", "discovery_error", mapOf("description" to errStr))
        }
        val totalCount = sweepResults.size
        val healthyCount = sweepResults.count { it.error == null }
        Log.i(TAG, "API ping sweep completed: $totalCount hosts, $healthyCount healthy")
    }

    /**
     * Every outcome becomes a PingResult. The error is null only for an ok response whose body is
     * a JSON object or array, and timeouts and exceptions carry status 0.
     */
    internal suspend fun probeHost(client: ApiClient, baseUrl: String): PingResult {
        val startedAt = SystemClock.elapsedRealtime()
        return try {
            val response = withTimeoutOrNull(PING_TIMEOUT_MS) {
                ApiClient.get(client, baseUrl)
            }
            // elapsedRealtime is monotonic, and the clamp keeps the duration non-negative.
            val responseMs = (SystemClock.elapsedRealtime() - startedAt).coerceAtLeast(0L)
            when {
                // withTimeoutOrNull returns null instead of throwing once the 5 s limit passes.
                response == null -> PingResult(
                    0,
                    responseMs,
                    baseUrl,
                    "timeout_5000ms"
                )
                // A missing error message falls back to the status, so 503 gives "http_503".
                !response.ok -> PingResult(
                    response.status,
                    responseMs,
                    baseUrl,
                    response.error ?: "http_${response.status}"
                )
                // An ok response whose body is a plain string, a number or empty still counts as
                // unhealthy.
                !isValidJson(response.body) -> PingResult(
                    response.status,
                    responseMs,
                    baseUrl,
                    "invalid_json_response"
                )
                else -> PingResult(
                    response.status,
                    responseMs,
                    baseUrl,
                    null
                )
            }
        } catch (error: CancellationException) {
            // Rethrown so that cancelling the sweep stops it instead of being recorded as a failed
            // ping.
            throw error
        } catch (error: Exception) {
            PingResult(
                0,
                (SystemClock.elapsedRealtime() - startedAt).coerceAtLeast(0L),
                baseUrl,
                "exception_${error::class.java.simpleName}"
            )
        }
    }

    /**
     * Only the first JSON value is parsed, so trailing text is ignored; any parse exception yields
     * false.
     */
    private fun isValidJson(body: String): Boolean {
        return runCatching {
            when (JSONTokener(body).nextValue()) {
                is JSONObject, is JSONArray -> true
                else -> false
            }
        }.getOrDefault(false)
    }
}
