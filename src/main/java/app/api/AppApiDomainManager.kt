package app.api

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.util.Log
import app.coroutines.DomainRepository
import app.update.UpdateSources
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Picks the API base URL. Candidates come, in this order, from the caller's hint, the base that
 * last answered, the saved domains, the built-in sites (UpdateSources, as `https://api.<site>`),
 * the domains found in the remote domain lists, and UrlPolicy.localHosts. Only https bases and the
 * two local hosts are allowed. A base that fails is slowed down (15 s doubling up to 5 min, see
 * RetryPolicy) and tried after the healthy ones. Requests are hedged across the candidates
 * (HedgedGetRequest, HedgedBatchPoster); the first usable reply wins and its base becomes active.
 */
class AppApiDomainManager private constructor(val context: Context) {
    val domainStore = DomainStore(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE))

    /** Bases that failed lately, with their failure count and the time they may be tried again. */
    @JvmField
    val slowedDomains: MutableMap<String, FailureState> = ConcurrentHashMap()

    private val startLock = Mutex()
    private val refreshLock = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var started = false

    @Volatile
    private var discovered: List<String> = emptyList()

    @Volatile
    private var discoveredAtMs = 0L

    /** The bases to try, best first: see the class comment. [preferred] goes first if allowed. */
    fun buildCandidates(preferred: String?): ArrayList<String> {
        val ordered = LinkedHashSet<String>()
        normalizeDomain(preferred)?.let(ordered::add)
        domainStore.activeUrl()?.let(ordered::add)
        domainStore.savedEntries().mapNotNull { normalizeDomain(domainStore.toDomain(it)) }.forEach(ordered::add)
        defaultDomains().forEach(ordered::add)
        discovered.forEach(ordered::add)
        UrlPolicy.localHosts.mapNotNull { normalizeDomain(it as String?) }.forEach(ordered::add)
        val now = SystemClock.elapsedRealtime()
        // Bases still waiting out a failure go last, the one free soonest first.
        val (waiting, ready) = ordered.partition { (slowedDomains[it]?.retryAtMs ?: 0L) > now }
        return ArrayList(ready + waiting.sortedBy { slowedDomains[it]?.retryAtMs ?: 0L })
    }

    fun baseUrls(): List<String> = buildCandidates(null)

    fun getApiDomains(preferred: String?): ArrayList<String> = buildCandidates(preferred)

    fun getBaseUrls(preferred: String?): ArrayList<String> = buildCandidates(preferred)

    fun getDomains(preferred: String?): ArrayList<String> = buildCandidates(preferred)

    fun listBaseUrls(preferred: String?): ArrayList<String> = buildCandidates(preferred)

    /** The bases to try first for [baseUrl] (it first when allowed), as the progress sync calls them. */
    fun activeServers(baseUrl: String?): List<String> = buildCandidates(baseUrl)

    /** The next bases once [tried] all failed: the candidates after a domain-list refresh. */
    suspend fun authorizeServers(tried: List<String>): List<String> = refreshDomains(tried)

    /** Waits for the start-up probe on a first start (see [ensureStarted]). */
    suspend fun waitForStartupDelay() = ensureStarted()

    /** The built-in sites as API bases. */
    fun defaultDomains(): List<String> =
        UpdateSources.sources.mapNotNull { normalizeDomain(repository().buildApiBaseUrl(it)) }.distinct()

    fun currentBaseUrl(): String = domainStore.activeUrl() ?: buildCandidates(null).firstOrNull().orEmpty()

    fun setActiveUrl(baseUrl: String) {
        val base = normalizeDomain(baseUrl) ?: return
        domainStore.setActive(base)
    }

    fun save(baseUrl: String) {
        val base = normalizeDomain(baseUrl) ?: return
        domainStore.save(base)
        domainStore.setActive(base)
    }

    fun reportSuccess(baseUrl: String) {
        val base = normalizeDomain(baseUrl) ?: return
        slowedDomains.remove(base)
        save(base)
    }

    /** A failed base waits before it is tried first again. [response] is null for a reply that was received but not usable. */
    fun reportFailure(baseUrl: String, response: AppApiResponse?) {
        val base = normalizeDomain(baseUrl) ?: return
        val policy = RetryPolicy(SystemClock.elapsedRealtime(), 0)
        slowedDomains.compute(base) { key, old -> policy.invoke(key, old) as FailureState }
        Log.d(TAG, "API base failed domain=$base status=${response?.status} error=${response?.error}")
    }

    /** The winner of a hedged GET; the attempts still in flight ([inFlight], start times) are left alone. */
    fun handleSuccess(baseUrl: String, startedAt: Long, inFlight: Map<String, Long>) {
        Log.d(TAG, "API base ok domain=$baseUrl elapsed_ms=${SystemClock.elapsedRealtime() - startedAt} others=${inFlight.size}")
        reportSuccess(baseUrl)
    }

    fun recordSuccess(baseUrl: String, startedAt: Long, inFlight: Map<String, Long>) = handleSuccess(baseUrl, startedAt, inFlight)

    fun recordFailure(baseUrl: String, response: AppApiResponse?) = reportFailure(baseUrl, response)

    fun isNetworkError(response: AppApiResponse): Boolean = response.status == 0

    /** No reply, a timeout, throttling or a server error: another base may do better. */
    fun isRetryableStatus(response: AppApiResponse): Boolean =
        response.status == 0 || response.status == 408 || response.status == 429 || response.status >= 500

    /** Another base is tried after a failure unless the server gave a final answer (4xx other than 408/429). */
    fun canTryNextDomain(response: AppApiResponse): Boolean = !response.ok && isRetryableStatus(response)

    /** A 2xx reply whose body is a JSON object or array. */
    fun isJsonSuccess(response: AppApiResponse): Boolean {
        if (!response.ok) return false
        val body = response.body.trim()
        return runCatching {
            when {
                body.startsWith("{") -> JSONObject(body)
                body.startsWith("[") -> JSONArray(body)
                else -> return false
            }
            true
        }.getOrDefault(false)
    }

    /** The bases found so far by a probe, fastest first: the fastest becomes active. */
    fun publishProbeProgress(bases: List<*>?) {
        val fastest = bases?.firstOrNull() as? String ?: return
        reportSuccess(fastest)
    }

    /**
     * Probes each base with `GET <base>/country` (five at a time) for at most [timeoutMs]. Healthy
     * bases come back fastest first; [onBatch] hears of them as they come.
     */
    suspend fun probeDomainsFast(domains: List<String>, timeoutMs: Long, onBatch: (List<String>?) -> Unit): ProbeRanking {
        val bases = domains.mapNotNull { normalizeDomain(it) }.distinct()
        val collected = ArrayList<HedgedAttempt>()
        if (bases.isNotEmpty()) {
            withTimeoutOrNull(timeoutMs) {
                BatchRunCoroutine(bases, collected, this@AppApiDomainManager, onBatch, probeClient()).run()
            }
        }
        val attempts = synchronized(collected) { collected.toList() }
        val healthy = attempts.filter { isJsonSuccess(it.response) }.sortedBy { it.elapsedMs }.map { it.apiBaseUrl }
        attempts.filterNot { isJsonSuccess(it.response) }.forEach { reportFailure(it.apiBaseUrl, it.response) }
        return ProbeRanking(healthy, bases - healthy.toSet())
    }

    /** Reads the remote domain lists (gist and domains.txt) and turns each site into its API base. */
    suspend fun discoverDomains(known: List<String>): List<String> {
        val repository = repository()
        val found = coroutineScope {
            val gist = async { runCatching { repository.fetchGistDomains().domains.map { it.toString() } }.getOrDefault(emptyList()) }
            val list = async { runCatching { repository.fetchSourcecraftDomains().domains.map { it.toString() } }.getOrDefault(emptyList()) }
            gist.await() + list.await()
        }
        val bases = (repository.getPrimaryStartUrls() + found)
            .mapNotNull { normalizeDomain(repository.buildApiBaseUrl(it)) }
            .distinct()
        discovered = bases
        discoveredAtMs = SystemClock.elapsedRealtime()
        return bases - known.toSet()
    }

    /** Fetches the domain lists again (at most once a minute) and returns the new candidate list. */
    suspend fun refreshDomains(previous: List<String>?): List<String> {
        refreshLock.withLock {
            if (discoveredAtMs == 0L || SystemClock.elapsedRealtime() - discoveredAtMs > 60_000L) {
                runCatching { discoverDomains(previous.orEmpty()) }
                    .onFailure { Log.w(TAG, "API domain refresh failed", it) }
            }
        }
        val candidates = buildCandidates(null)
        // Bases not tried before go first.
        val tried = previous.orEmpty().toSet()
        return candidates.filterNot { it in tried } + candidates.filter { it in tried }
    }

    /** The probe of stored, built-in and discovered bases; the fastest reachable one becomes active. */
    suspend fun runInitialProbe() {
        val ranking = DomainProbeCollector(this).run()
        val healthy = ranking.healthy as List<*>
        (healthy.firstOrNull() as? String)?.let(::reportSuccess)
        Log.i(TAG, "API probe done: ${healthy.size} reachable")
    }

    /**
     * Runs the initial probe once per process. With a base that answered before it runs in the
     * background; on the very first start the caller waits for it.
     */
    suspend fun ensureStarted() {
        if (started) return
        startLock.withLock {
            if (started) return
            if (domainStore.activeUrl() != null) {
                started = true
                scope.launch { runCatching { runInitialProbe() }.onFailure { Log.w(TAG, "API probe failed", it) } }
            } else {
                runCatching { runInitialProbe() }.onFailure { Log.w(TAG, "API probe failed", it) }
                started = true
            }
        }
    }

    /**
     * Hedged GET of [path] over the candidates; if none gives a reply that [isSuccess] accepts and
     * [retry] is set, once more over the refreshed candidates. Gives the winning reply, else the
     * last reply received, else null.
     */
    suspend fun resolveWithRetry(
        client: ApiClient,
        path: String,
        baseUrl: String?,
        headers: Map<String, String>,
        auth: ApiAuth,
        retry: Boolean,
        isSuccess: (AppApiResponse) -> Boolean
    ): AppApiDomainResponse? {
        val route = if (path.startsWith("/")) path else "/$path"
        val first = Ref.ObjectRef<Any?>()
        val candidates = buildCandidates(baseUrl)
        (HedgeBatchRunner(candidates, first, client, route, headers, auth, this, false, isSuccess).run() as AppApiDomainResponse?)
            ?.let { return it }
        if (!retry) return first.element as AppApiDomainResponse?
        val last = Ref.ObjectRef<Any?>()
        val refreshed = ArrayList(refreshDomains(candidates))
        return HedgeBatchRunner(refreshed, last, client, route, headers, auth, this, true, isSuccess).run() as AppApiDomainResponse?
            ?: (last.element ?: first.element) as AppApiDomainResponse?
    }

    /**
     * Hedged POST of each body to [path] (read-only batch endpoints); a base wins only when it
     * accepts every body. Gives the winner, else the last replies received, else null.
     */
    suspend fun selectApiBaseUrl(
        client: ApiClient,
        path: String,
        bodies: List<String>,
        baseUrl: String?,
        auth: ApiAuth,
        isSuccess: (AppApiResponse) -> Boolean
    ): ApiDomainBatchResponse? {
        val route = if (path.startsWith("/")) path else "/$path"
        val holder = Ref.ObjectRef<Any?>()
        val candidates = buildCandidates(baseUrl)
        return PingAllServers(candidates, holder, bodies, this, route, client, auth, isSuccess).run() as ApiDomainBatchResponse?
            ?: holder.element as ApiDomainBatchResponse?
    }

    /** One GET through the hedge, serialised per path in the client pool. */
    suspend fun sendRequest(
        client: ApiClient,
        path: String,
        baseUrl: String?,
        auth: ApiAuth = AnonymousAuth.INSTANCE,
        isSuccess: (AppApiResponse) -> Boolean = ::isJsonSuccess
    ): AppApiDomainResponse? {
        val slot = (("GET|$path").hashCode() and 0x7fffffff) % clientPool.size
        return probeTask(slot, this, client, path, baseUrl, auth, true, isSuccess)
    }

    /** Saved bases, newest first, and the base that answered last, in the prefs [PREFS]. */
    class DomainStore(private val prefs: SharedPreferences) {
        fun savedEntries(): List<String> = runCatching {
            val array = JSONArray(prefs.getString(KEY_SAVED, "[]") ?: "[]")
            (0 until array.length()).map { array.optString(it) }.filter { it.isNotBlank() }
        }.getOrDefault(emptyList())

        fun toDomain(entry: String): String = entry.trim()

        @Synchronized
        fun save(baseUrl: String) {
            val entries = listOf(baseUrl) + savedEntries().filter { toDomain(it) != baseUrl }
            prefs.edit().putString(KEY_SAVED, JSONArray(entries.take(MAX_SAVED)).toString()).apply()
        }

        fun activeUrl(): String? = normalizeDomain(prefs.getString(KEY_ACTIVE, null))

        fun setActive(baseUrl: String) {
            if (prefs.getString(KEY_ACTIVE, null) != baseUrl) prefs.edit().putString(KEY_ACTIVE, baseUrl).apply()
        }
    }

    private fun repository() = DomainRepository(context, UpdateSources.sources)

    private fun probeClient() = ApiClient(context, 4_000L, 5_000L, 7_000L, false)

    companion object {
        private const val TAG = "AppApiDomainManager"
        private const val PREFS = "app_api_domains"
        private const val KEY_SAVED = "saved_domains"
        private const val KEY_ACTIVE = "active_base_url"
        private const val MAX_SAVED = 10

        @Volatile
        private var instance: AppApiDomainManager? = null

        /** The process-wide HTTP client holder. */
        @JvmField
        val httpFactory: AppHttpFactory = AppHttpFactory.instance

        @JvmField
        val lock: AppHttpFactory = AppHttpFactory.instance

        @JvmField
        val companion: AppHttpFactory = AppHttpFactory.instance

        /** Locks of the GET requests, by a hash of the path. */
        @JvmField
        val clientPool: Array<Mutex> = Array(8) { Mutex() }

        /** Locks of the POST batches, by a hash of path and bodies. */
        @JvmField
        val batchSlots: Array<Mutex> = Array(8) { Mutex() }

        @JvmStatic
        fun getInstance(context: Context): AppApiDomainManager =
            instance ?: synchronized(this) {
                instance ?: AppApiDomainManager(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        fun getProbeRepository(context: Context): AppApiDomainManager = getInstance(context)

        /** `https://host[:port]` or one of the local hosts, without the trailing slash; else null. */
        @JvmStatic
        fun normalizeDomain(raw: String?): String? {
            val base = raw?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: return null
            return base.takeIf { UrlPolicy.isAllowedBaseUrl(it) }
        }

        @JvmStatic
        fun onDomainsLoaded(manager: AppApiDomainManager, bases: List<*>) = manager.publishProbeProgress(bases)

        @JvmStatic
        suspend fun runInitialProbe(manager: AppApiDomainManager) = manager.runInitialProbe()

        @JvmStatic
        suspend fun selectApiBaseUrl(
            manager: AppApiDomainManager,
            client: ApiClient,
            path: String,
            bodies: List<String>,
            baseUrl: String?,
            auth: ApiAuth,
            isSuccess: (AppApiResponse) -> Boolean
        ): ApiDomainBatchResponse? = manager.selectApiBaseUrl(client, path, bodies, baseUrl, auth, isSuccess)

        @JvmStatic
        suspend fun resolveWithRetry(
            manager: AppApiDomainManager,
            client: ApiClient,
            path: String,
            baseUrl: String?,
            headers: Map<String, String>,
            auth: ApiAuth,
            retry: Boolean,
            isSuccess: (AppApiResponse) -> Boolean
        ): AppApiDomainResponse? = manager.resolveWithRetry(client, path, baseUrl, headers, auth, retry, isSuccess)
    }
}

/** [AppApiDomainManager.sendRequest] under the argument names the progress fetch passes. */
suspend fun AppApiDomainManager.sendRequest(
    base: ApiClient,
    path: String,
    preferredSource: String?,
    credentialMode: ApiAuth,
    retryPolicy: (AppApiResponse) -> Boolean
): AppApiDomainResponse? = sendRequest(base, path, preferredSource, credentialMode, retryPolicy)
