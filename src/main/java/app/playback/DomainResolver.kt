/*
 * Probes alternative media domains for a video. For each candidate it moves the manifest URL onto
 * that domain, downloads the manifest, finds one segment URL in the HLS or DASH text, and requests
 * the first range of that segment. Each failing stage records the domain as failed with a
 * one-minute expiry. A working domain is applied to every quality tier of a request through
 * rebaseTiers. All network calls share one OkHttp client and go through executeAwait, which turns
 * callbacks into suspension; cancellation is rethrown rather than reported as a failed domain.
 * currentDomain and currentOrigin hold the domain in use, and prioritizeCurrent and useApiDomain
 * read them.
 */
package app.playback

import android.content.Context
import android.net.Uri
import app.api.ApiParams
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.api.ProxyRuntime
import app.manifest.parseManifestVariants
import app.update.UserAgentInterceptor
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response

/**
 * Concurrent probes share one instance: the failure map and the cache are thread-safe collections,
 * and the current-domain fields are volatile.
 */
class DomainResolver(
    context: Context,
) {
    val appContext: Context = context.applicationContext
    /**
     * callTimeout caps each whole request, redirects included, at 7 s. A single testDomain may
     * still make several such requests in a row: the manifest, any nested playlists and the chunk.
     */
    private val httpClient = ProxyRuntime.newClientBuilder().apply {
        connectTimeout(4, TimeUnit.SECONDS)
        readTimeout(5, TimeUnit.SECONDS)
        callTimeout(7, TimeUnit.SECONDS)
        followRedirects(true)
        followSslRedirects(true)
        addInterceptor(UserAgentInterceptor(appContext))
    }.build()

    // Domain (lower case) -> time in ms until which it is treated as failed.
    private val failedDomains = ConcurrentHashMap<String, Long>()
    /**
     * Access order is true, so every read moves the entry to the end. DOMAIN_CACHE_SIZE is passed
     * here only as the initial capacity. The synchronized wrapper lets concurrent cachedResolve
     * calls read and write.
     */
    private val resolvedCache = Collections.synchronizedMap(
        LinkedHashMap<String, List<*>>(DOMAIN_CACHE_SIZE, 0.75f, true),
    )

    /**
     * Host with optional port and no scheme, as written by useApiDomain; prioritizeCurrent matches
     * candidates against it.
     */
    @Volatile
    internal var currentDomain: String? = null

    @Volatile
    internal var currentOrigin: String? = null

    internal companion object {
        const val DOMAIN_FAIL_TTL_MS = 60_000L
        /**
         * Inclusive byte range, so the probe asks for the first 524288 bytes rather than the whole
         * segment.
         */
        const val DOMAIN_TEST_CHUNK_RANGE = "bytes=0-524287"
        const val DOMAIN_CACHE_SIZE = 16

        /**
         * Returns the full opening tag of the first match. The \b stops a search for "S" from
         * matching <SegmentTemplate, while <S t="0"/> still matches.
         */
        fun findTag(body: String, tag: String): String? =
            Regex("<$tag\\b[^>]*>", RegexOption.IGNORE_CASE).find(body)?.value

        /**
         * Only double-quoted, non-empty values match. An empty tag string, as passed when a tag is
         * absent, gives null.
         */
        fun findAttribute(tag: String, name: String): String? =
            Regex("$name\\s*=\\s*\"([^\"]+)\"", RegexOption.IGNORE_CASE)
                .find(tag)
                ?.groupValues
                ?.getOrNull(1)
                ?.unescapeXml()

        /**
         * The lazy group takes the text of the first BaseURL element only.
         */
        fun findBaseUrl(body: String): String? =
            Regex("<BaseURL\\b[^>]*>([\\s\\S]*?)</BaseURL>", RegexOption.IGNORE_CASE)
                .find(body)
                ?.groupValues
                ?.getOrNull(1)
                ?.unescapeXml()

        /**
         * Trims, then decodes the five predefined XML entities. Numeric character references stay
         * as they are.
         */
        fun String.unescapeXml(): String = this
            .trim()
            .replace("&amp;", "&")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")

        // Reduces a candidate to host[:port]; only plain-HTTP origins keep their scheme.
        fun normalizeOrigin(url: String): String? {
            val value = url.trim()
            if (value.isBlank()) return null
            if (value.startsWith("http://", true) || value.startsWith("https://", true)) {
                return runCatching {
                    val parsed = Uri.parse(value)
                    // runCatching is inline, so this return leaves normalizeOrigin itself with
                    // null.
                    val host = parsed.host?.trim()?.takeIf(String::isNotEmpty) ?: return null
                    val domain = if (parsed.port > 0) "$host:${parsed.port}" else host
                    if (parsed.scheme.equals("http", true)) "http://$domain" else domain
                }.getOrNull()
            }
            // Scheme-less input keeps only its first path segment: "//cdn.example.com/path" gives
            // "cdn.example.com".
            return value
                .removePrefix("//")
                .trimStart('/')
                .substringBefore('/')
                .takeIf { it.isNotBlank() }
        }

        fun resolveUrl(base: String, value: String): String? {
            val url = value.trim()
            if (url.isEmpty()) return null
            if (url.startsWith("http://") || url.startsWith("https://")) return url
            val baseUrl = base.toHttpUrlOrNull() ?: return null
            return baseUrl.resolve(url)?.toString()
        }

        fun buildUrl(source: String, domain: String, scheme: String?): String? = runCatching {
            val parsed = Uri.parse(source)
            val targetDomain = normalizeOrigin(domain) ?: return null
            val httpOnly = targetDomain.startsWith("http://", true)
            val host = if (httpOnly) targetDomain.substringAfter("://") else targetDomain
            val targetScheme = when {
                scheme?.isNotBlank() == true -> scheme
                httpOnly -> "http"
                parsed.scheme?.isNotBlank() == true -> parsed.scheme
                else -> "https"
            }
            parsed.buildUpon()
                .scheme(targetScheme)
                .encodedAuthority(host)
                .build()
                .toString()
        }.getOrNull()

        fun distinctIgnoreCase(values: List<String>): List<String> =
            values.mapNotNull(::normalizeOrigin).distinctBy { it.lowercase() }
    }

    /**
     * The cache is checked again after the suspending fetch, so a concurrent caller that stored a
     * list first wins. A failed fetch returns an empty list without caching it, so the next call
     * retries. Variants are parsed against the final URL after redirects, but they are keyed by
     * the requested URL.
     */
    suspend fun cachedResolve(manifestUrl: String): List<*> {
        resolvedCache[manifestUrl]?.let { return it }
        val fetched = fetchManifest(manifestUrl) ?: return emptyList<Any>()
        return resolvedCache[manifestUrl] ?: parseManifestVariants(fetched.finalUrl, fetched.body).also {
            resolvedCache[manifestUrl] = it
        }
    }

    /**
     * Every probe starts at once, and awaitAll waits for all of them even after one succeeds. The
     * winner is the first success in input order, not the fastest, so the order of domains decides
     * the result. If a probe throws, coroutineScope cancels the others and rethrows.
     */
    suspend fun testDomains(domains: List<String>, videoUrl: String): DomainTestResult? = coroutineScope {
        domains
            .map { domain -> async { testDomain(domain, videoUrl) } }
            .awaitAll()
            .firstOrNull { it != null }
    }

    fun hostOf(url: String): String? = runCatching {
        val parsed = Uri.parse(url)
        val host = parsed.host?.trim()?.takeIf(String::isNotEmpty) ?: return null
        val port = parsed.port
        if (port > 0) "$host:$port" else host
    }.getOrNull()

    fun isFailed(domain: String): Boolean {
        val key = domain.lowercase()
        val expiresAt = failedDomains[key] ?: return false
        if (System.currentTimeMillis() >= expiresAt) {
            failedDomains.remove(key)
            return false
        }
        return true
    }

    suspend fun testDomain(domain: String, videoUrl: String): DomainTestResult? {
        val manifest = buildUrl(videoUrl, domain, null) ?: return null
        val fetched = fetchManifest(manifest)
        if (fetched == null) {
            markFailed(domain).also {
                Log.w("VideoDomainResolver", "testDomain manifest failed domain=$domain manifest=$manifest")
            }
            return null
        }

        // Trimmed so that leading whitespace does not hide #EXTM3U. The duration parser below
        // still receives the untrimmed body.
        val body = fetched.body.trim()
        val chunk = when {
            body.startsWith("#EXTM3U") ->
                resolveHlsVariant(fetched.finalUrl, body)

            body.contains("<MPD", ignoreCase = true) -> {
                // The lazy match ends each set at its first closing tag. When no set looks like
                // video, the whole body is searched instead.
                val videoAdaptation = Regex("<AdaptationSet\\b[\\s\\S]*?</AdaptationSet>", RegexOption.IGNORE_CASE)
                    .findAll(body)
                    .map { it.value }
                    .firstOrNull { value ->
                        value.contains("contentType=\"video\"", ignoreCase = true) ||
                            value.contains("mimeType=\"video/", ignoreCase = true) ||
                            value.contains("video/mp4", ignoreCase = true) ||
                            value.contains("video/webm", ignoreCase = true)
                    }
                    ?: body
                // BaseURL declared before the first AdaptationSet applies to the whole manifest.
                val manifestBase = findBaseUrl(body.substringBefore("<AdaptationSet", ""))
                // Relative URLs chain from the final URL, to the manifest-level BaseURL, to the
                // adaptation's BaseURL. An unresolvable level falls back to the level above.
                val root = fetched.finalUrl.let { base ->
                    manifestBase?.let { resolveUrl(base, it) } ?: base
                }
                val adaptationBase = findBaseUrl(videoAdaptation)?.let { resolveUrl(root, it) } ?: root
                // SegmentList addressing is tried first. Without a SegmentURL tag, orEmpty makes
                // the lookup return null.
                val segmentMedia = findAttribute(findTag(videoAdaptation, "SegmentURL").orEmpty(), "media")
                val segmentUrl = if (segmentMedia != null && segmentMedia.isNotBlank()) {
                    resolveUrl(adaptationBase, segmentMedia)
                } else {
                    // Template values come from the first Representation, startNumber (default 1)
                    // and the first S entry's t (default 0). Example:
                    // "v_$RepresentationID$_$Number%05d$.m4s" with id "720p" and startNumber 3
                    // gives "v_720p_00003.m4s". Without a width, $Number$ becomes "3".
                    findTag(videoAdaptation, "SegmentTemplate")?.let { tag ->
                        val media = findAttribute(tag, "media") ?: return@let null
                        val representation = findTag(videoAdaptation, "Representation").orEmpty()
                        val id = findAttribute(representation, "id").orEmpty()
                        val bandwidth = findAttribute(representation, "bandwidth").orEmpty()
                        val start = findAttribute(tag, "startNumber")?.toLongOrNull() ?: 1L
                        val time = findAttribute(findTag(videoAdaptation, "S").orEmpty(), "t")?.toLongOrNull() ?: 0L
                        val expanded = media
                            .replace("\$RepresentationID\$", id)
                            .replace("\$Bandwidth\$", bandwidth)
                            .replace("\$Time\$", time.toString())
                            .replace(Regex("\\\$Number(?:%0(\\d+)d)?\\\$")) { match ->
                                val width = match.groupValues[1].toIntOrNull() ?: 1
                                start.toString().padStart(width, '0')
                            }
                        // Any template variable left unexpanded makes the URL unusable.
                        expanded.takeIf { !it.contains('$') }?.let { resolveUrl(adaptationBase, it) }
                    }
                }
                // Null for manifests with neither SegmentURL nor SegmentTemplate, such as media
                // addressed only by BaseURL.
                segmentUrl
            }

            else -> null
        }

        // A null chunk covers a body that is neither HLS nor MPD, an HLS list with no segment
        // line, and a failed nested fetch. The domain is marked failed even though its manifest
        // loaded.
        if (chunk == null) {
            markFailed(domain).also {
                Log.w("VideoDomainResolver", "testDomain chunk url not found domain=$domain manifest=${fetched.finalUrl}")
            }
            return null
        }

        if (!checkReachable(chunk)) {
            markFailed(domain).also {
                Log.w("VideoDomainResolver", "testDomain chunk failed domain=$domain chunk=$chunk")
            }
            return null
        }

        // The manifest URL here is the rebased one, as requested, not the URL after redirects.
        return DomainTestResult(
            domain,
            manifest,
            chunk,
            MpdParser.INSTANCE.parseDurationMs(fetched.body),
        )
    }

    fun useApiDomain(request: VideoRequest, apiBaseUrl: String, failedThisChunk: Boolean, reason: String?): VideoRequest? {
        val parsed = runCatching { Uri.parse(apiBaseUrl.trim()) }.getOrNull() ?: return null
        val scheme = parsed.scheme?.trim()?.lowercase()?.takeIf { it == "http" || it == "https" } ?: return null
        val host = parsed.host?.trim()?.takeIf(String::isNotEmpty) ?: return null
        val domain = if (parsed.port > 0) "$host:${parsed.port}" else host
        val origin = "$scheme://$domain"
        if (!failedThisChunk && currentOrigin.equals(origin, true)) {
            Log.w("VideoDomainResolver", "API video fallback already used stage=$reason origin=$origin")
            return null
        }
        currentDomain = domain
        currentOrigin = origin
        Log.w("VideoDomainResolver", "Using current API as video domain stage=$reason origin=$origin")
        return rebaseTiers(request, domain, scheme)
    }

    /**
     * Any 2xx counts as reachable, whether 200 for a whole body or 206 for the range. The body is
     * closed unread. An error becomes false, which testDomain turns into a failure mark.
     * Cancellation is rethrown so that an abandoned probe does not mark its domain.
     */
    private suspend fun checkReachable(url: String): Boolean {
        val request = Request.Builder()
            .url(ApiParams.withCommon(appContext, url))
            .header("Accept", "*/*")
            .header("Range", DOMAIN_TEST_CHUNK_RANGE)
            .get()
            .build()
        return try {
            executeAwait(request) { response -> response.use { it.isSuccessful } }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            false
        }
    }

    fun rebaseTiers(
        request: VideoRequest,
        domain: String,
        scheme: String? = null,
        attempt: Int? = null,
        position: Long? = null,
    ): VideoRequest {
        // Rebasing always starts from originalUrl when it is set, so repeated calls do not stack
        // on earlier rewrites. If buildUrl fails, the variant keeps its current url.
        val items = request.items.mapIndexed { index, processed ->
            val variants = processed.variants.map { variant ->
                val source = variant.originalUrl.takeIf(String::isNotBlank) ?: variant.url
                NativeStreamVariant(
                    variant.tier,
                    buildUrl(source, domain, scheme) ?: variant.url,
                    source,
                )
            }
            // Falls back to the first variant when the selected tier is gone. With no variants at
            // all, the old MediaItem is kept.
            val selected = variants.firstOrNull { it.tier == processed.selectedTier } ?: variants.firstOrNull()
            val mediaItem = selected?.let { variant ->
                MediaItem.Builder()
                    .setMediaId(processed.mediaId())
                    .setUri(variant.url)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(processed.displayTitle().ifBlank { "Видео" })
                            .build(),
                    )
                    .setSubtitleConfigurations(processed.subtitleConfigurations)
                    .setTag(processed.selectedVariant()?.tier)
                    .build()
            } ?: processed.mediaItem

            processed.copy(
                mediaItem = mediaItem,
                variants = variants,
                resumePositionMs = if (attempt != null && index == attempt && position != null) {
                    // Only the item at index attempt changes. With attempt 2 and position 45000,
                    // item 2 resumes at 45000. A position of 0 keeps its old value.
                    position.takeIf { it > 0L } ?: processed.resumePositionMs
                } else {
                    processed.resumePositionMs
                },
            )
        }
        // Tried in order: the new selected URL of the current item, the previous online source
        // URL, the old media item URI, then "". The request's source always becomes an
        // OnlineSource.
        val rootUrl = items.getOrNull(request.currentIndex)?.selectedVariant()?.url
            ?: (request.source as? OnlineSource)?.url
            ?: request.mediaItems.getOrNull(request.currentIndex)?.localConfiguration?.uri?.toString().orEmpty()
        return request.copy(
            mediaItems = items.map(ProcessedMedia::mediaItem),
            source = OnlineSource(rootUrl),
            items = items,
        )
    }

    /**
     * block runs on OkHttp's callback thread and must close the response. Its exceptions are
     * caught by runCatching and rethrown in the suspended caller.
     */
    private suspend fun <T> executeAwait(request: Request, block: (Response) -> T): T =
        suspendCancellableCoroutine { continuation ->
            val task = httpClient.newCall(request)
            // Cancelling the coroutine also cancels the HTTP call, so a cancelled probe does not
            // keep its socket busy.
            continuation.invokeOnCancellation { task.cancel() }
            task.enqueue(
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        continuation.resumeWithException(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        continuation.resumeWith(runCatching { block(response) })
                    }
                },
            )
        }

    // Bare IPv4 hosts are probed over plain HTTP.
    fun filterCandidates(candidates: List<String>, used: List<String>): List<String> =
        distinctIgnoreCase(
            candidates.map { candidate ->
                val item = candidate.trim()
                val octets = item.substringBefore('/').substringBefore(':').split('.')
                if (octets.size == 4 &&
                    octets.all {
                        it.isNotEmpty() && it.toIntOrNull()?.let { value -> value in 0..255 } == true
                    }
                ) {
                    "http://$item"
                } else {
                    item
                }
            },
        ).filter { candidate -> used.none { it.equals(candidate, true) } }

    // Rotates the list to start after the current domain, which itself is left out.
    fun prioritizeCurrent(domains: List<String>): List<String> {
        // With [a, b, c, d] and current c, the result is [d, a, b]. A null or unmatched
        // currentDomain returns the list unchanged.
        val index = domains.indexOfFirst { it.equals(currentDomain, true) }
        if (index < 0) return domains
        return domains.drop(index + 1) + domains.take(index)
    }

    internal suspend fun fetchManifest(url: String): FetchedManifest? {
        val request = Request.Builder()
            .url(ApiParams.withCommon(appContext, url))
            .header("Accept", "*/*")
            .get()
            .build()
        return try {
            executeAwait(request) { response ->
                response.use {
                    // Non-2xx responses give null. finalUrl is the URL after redirects, including
                    // any parameters withCommon added, and relative paths resolve against it.
                    if (!it.isSuccessful) null else FetchedManifest(it.request.url.toString(), it.body?.string().orEmpty())
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
    }

    // Follows master playlists down to the first media segment URL.
    private suspend fun resolveHlsVariant(baseUrl: String, playlist: String): String? {
        // Without STREAM-INF the list is a media playlist, and its first URI line that is not a
        // subtitle file is the segment. Otherwise the first variant listed is followed, whatever
        // its bandwidth.
        val lines = playlist.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.toList()
        val streamIndex = lines.indexOfFirst { it.startsWith("#EXT-X-STREAM-INF") }
        if (streamIndex < 0) {
            val segment = lines.firstOrNull {
                !it.startsWith("#") && !it.endsWith(".vtt", true) && !it.endsWith(".srt", true)
            }
            return segment?.let { resolveUrl(baseUrl, it.unescapeXml()) }
        }
        val variant = lines.drop(streamIndex + 1).firstOrNull { !it.startsWith("#") } ?: return null
        val variantUrl = resolveUrl(baseUrl, variant.unescapeXml()) ?: return null
        // A failed nested fetch ends the search with null. Recursion continues until a playlist
        // has no STREAM-INF line.
        val nested = fetchManifest(variantUrl) ?: return null
        return resolveHlsVariant(nested.finalUrl, nested.body)
    }

    internal fun markFailed(domain: String) {
        // Each failure overwrites the expiry, so a domain failing at t=1000 stays failed until
        // 61000, even if it was due to expire sooner.
        failedDomains[domain.lowercase()] = System.currentTimeMillis() + DOMAIN_FAIL_TTL_MS
    }
}
