/*
 * Fetches playlist text through a domain manager and turns pieces of playlist JSON into playback
 * objects. fetchPlaylist sends its request against the current baseUrl and, after a good response,
 * moves baseUrl to the base that answered, so later requests and currentBaseUrl follow it.
 * loadPlaylistOnIo gives this instance to a ParseVideoJob on the IO dispatcher. The parse helpers
 * accept null or malformed input, skip bad entries and return empty or null results instead of
 * throwing.
 */
package app.playback

import android.content.Context
import app.api.ApiClient
import app.api.AppApiDomainManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedHashMap
import kotlin.math.min

internal class StreamApi(
    context: Context,
    apiBaseUrl: String,
) {

    private val httpClient = ApiClient(context.applicationContext)

    private val playlistStore = AppApiDomainManager.getInstance(context.applicationContext)

    /**
     * Volatile, so a value written by fetchPlaylist on one thread is visible to readers on others.
     * Whitespace and trailing slashes are stripped so that paths such as /playlist append cleanly,
     * e.g. " x// " becomes "x".
     */
    @Volatile
    internal var baseUrl: String = apiBaseUrl.trim().trimEnd('/')
        private set

    /** The base URL the last good playlist response came from (network.AppUtils.loadPlaylistSource reads it). */
    val currentBaseUrl: String
        get() = baseUrl


    /**
     * Throws playlist_unavailable when the manager returns null. It throws playlist_http_<status>
     * plus up to 300 body characters when the response is not ok or its body is blank, e.g. status
     * 404 with body "gone" gives "playlist_http_404: gone".
     */
    internal suspend fun fetchPlaylist(playlistId: Int): String {
        val response = playlistStore.sendRequest(
            client = httpClient,
            path = "/playlist?id=$playlistId",
            baseUrl = baseUrl,
        ) ?: throw IllegalStateException("playlist_unavailable")
        val result = response.response
        if (!result.ok || result.body.isBlank()) {
            val snippet = result.body.takeIf { it.isNotBlank() }?.take(300)?.let { ": $it" }.orEmpty()
            throw IllegalStateException("playlist_http_${result.status}$snippet")
        }
        // Set only after success, so a failed request keeps the previous base.
        baseUrl = response.apiBaseUrl
        return result.body
    }


    internal suspend fun loadPlaylistOnIo(playlistId: Int): LoadResult {
        return withContext(Dispatchers.IO) {
            ParseVideoJob(this@StreamApi, playlistId).run()
        }
    }


    /**
     * Reads three groups, dash_av1 as AV1, dash_vp9 as VP9 and hls as H264, each an object keyed
     * by a height string. An entry is kept only if its four sizes are positive. The LinkedHashMap
     * keeps the codec order AV1, VP9, H264, and a codec with no valid entries is absent.
     */
    internal fun parseFormats(formatsJson: JSONObject?): Map<VideoCodec, List<NativeVideoActiveArea>> {
        if (formatsJson == null) return emptyMap()

        val byCodec = LinkedHashMap<VideoCodec, MutableList<NativeVideoActiveArea>>()

        fun collect(key: String, codec: VideoCodec) {
            val map = formatsJson.optJSONObject(key) ?: return
            val keys = map.keys()
            while (keys.hasNext()) {
                val heightKey = keys.next()
                val item = map.optJSONObject(heightKey) ?: continue

                val fullWidth = readInt("width", item)
                val fullHeight = readInt("height", item)
                val activeWidth = readInt("active_width", item)
                val activeHeight = readInt("active_height", item)
                // Only the sizes gate an entry; active_x and active_y are taken as read,
                // defaulting to 0.
                if (fullWidth <= 0 || fullHeight <= 0 || activeWidth <= 0 || activeHeight <= 0) continue

                byCodec.getOrPut(codec) { mutableListOf() }
                    .add(
                        NativeVideoActiveArea(
                            key = heightKey,
                            width = fullWidth,
                            height = fullHeight,
                            activeX = readInt("active_x", item),
                            activeY = readInt("active_y", item),
                            activeWidth = activeWidth,
                            activeHeight = activeHeight,
                            activeHasCrop = readBoolean("active_has_crop", item, false),
                        ),
                    )
            }
        }

        collect("dash_av1", VideoCodec.AV1)
        collect("dash_vp9", VideoCodec.VP9)
        collect("hls", VideoCodec.H264)

        // Tallest active area first, e.g. active heights 720, 1080, 480 come out as 1080, 720,
        // 480.
        return byCodec.mapValues { (_, values) ->
            values.sortedByDescending { item -> item.activeHeight }
        }
    }

    /**
     * Missing arrays become empty lists, and each list is built on its own, so the three lengths
     * can differ. An unreadable order item becomes 0, and a visible item defaults to true.
     */
    internal fun parseLayout(layoutJson: JSONObject?): PlaybackAudioDto? {
        if (layoutJson == null) return null

        val order = layoutJson.optJSONArray("order") ?: JSONArray()
        val names = layoutJson.optJSONArray("names") ?: JSONArray()
        val visible = layoutJson.optJSONArray("visible") ?: JSONArray()

        return PlaybackAudioDto(
            List(order.length()) { index -> order.optInt(index) },
            List(names.length()) { index -> names.optString(index) },
            List(visible.length()) { index -> visible.optBoolean(index, true) },
        )
    }


    internal fun parseP2pConfig(json: JSONObject): P2pSessionConfig? {
        val p2p = json.optJSONObject("p2p") ?: return null
        val tracker = p2p.optString("tracker", "").trim().take(2048)
        if (!tracker.startsWith("wss://", ignoreCase = true)) return null
        val stunServers = arrayListOf<P2pIceServer>()
        val iceServers = p2p.optJSONArray("iceServers")
            ?: p2p.optJSONArray("ice_servers")
            ?: JSONArray()
        // At most 16 server entries are examined, and at most 8 URLs per object entry.
        for (i in 0 until min(iceServers.length(), 16)) {
            when (val raw = iceServers.opt(i)) {
                is String -> {
                    val url = raw.trim().take(2048)
                    if (!isStunOrTurnUrl(url)) continue
                    // A bare string becomes a server with empty username and credential.
                    stunServers.add(P2pIceServer("", "", listOf(url)))
                }
                is JSONObject -> {
                    val urls = arrayListOf<String>()
                    when (val rawUrls = raw.opt("urls")) {
                        is String -> {
                            val u = rawUrls.trim().take(2048)
                            if (isStunOrTurnUrl(u)) urls.add(u)
                        }
                        is JSONArray -> {
                            for (j in 0 until min(rawUrls.length(), 8)) {
                                val u = rawUrls.optString(j, "").trim().take(2048)
                                if (isStunOrTurnUrl(u)) urls.add(u)
                            }
                        }
                    }
                    // An object without one valid URL adds nothing; its own URLs are
                    // de-duplicated, and distinct on the result drops servers that compare equal.
                    if (urls.isEmpty()) continue
                    stunServers.add(
                        P2pIceServer(
                            raw.optString("username", "").take(512),
                            raw.optString("credential", "").take(512),
                            urls.distinct(),
                        ),
                    )
                }
            }
        }
        return P2pSessionConfig(
            tracker,
            // an over-long reserve tracker is dropped rather than cut
            p2p.optString("reserve_tracker", "").trim().takeIf { it.length <= 2048 } ?: "",
            stunServers.distinct(),
        )
    }

    /**
     * The scheme check is case-insensitive, so "STUN:host" passes, but "stunx:" fails.
     */
    private fun isStunOrTurnUrl(url: String): Boolean {
        val value = url.trim().lowercase()
        return value.startsWith("stun:") ||
            value.startsWith("stuns:") ||
            value.startsWith("turn:") ||
            value.startsWith("turns:")
    }


    /**
     * Negative start and end are clamped to 0, and a chapter is dropped unless end is strictly
     * after start, e.g. start -5 and end 0 become 0..0 and are skipped. skip defaults to false,
     * and a blank title becomes null.
     */
    internal fun parseChapters(chaptersJson: JSONArray?): List<PlaybackSkipSectionDto> {
        if (chaptersJson == null) return emptyList()
        val items = arrayListOf<PlaybackSkipSectionDto>()
        for (index in 0 until chaptersJson.length()) {
            val item = chaptersJson.optJSONObject(index) ?: continue
            val start = item.optLong("start", 0L).coerceAtLeast(0L)
            val end = item.optLong("end", 0L).coerceAtLeast(0L)
            if (end <= start) continue
            val type = ContentTypeFilter.normalizeType(item.optString("type"))
            items.add(
                PlaybackSkipSectionDto(
                    start,
                    end,
                    item.optBoolean("skip", false),
                    type,
                    item.optString("title").takeIf { it.isNotBlank() },
                ),
            )
        }
        return items
    }

    /**
     * Trims each item, drops blanks and removes duplicates, keeping first occurrences, e.g. [" a",
     * "a", "", "b"] gives ["a", "b"].
     */
    internal fun parseStringList(arrayJson: JSONArray?): List<String> {
        if (arrayJson == null) return emptyList()

        return List(arrayJson.length()) { index ->
            arrayJson.optString(index, "")
        }.map { value ->
            value.trim()
        }.filter { value ->
            value.isNotBlank()
        }.distinct()
    }

    /**
     * Non-object items are skipped, and a missing url or name becomes an empty string, so entries
     * are not otherwise checked.
     */
    internal fun parseNamedUrls(json: JSONArray?): List<PlaybackSubtitle> {
        if (json == null) return emptyList()

        return List(json.length()) { index -> json.optJSONObject(index) }
            .mapNotNull { item ->
                item ?: return@mapNotNull null

                PlaybackSubtitle(
                    item.optString("url"),
                    item.optString("name"),
                )
            }
    }

    /**
     * Accepts numbers or numeric strings and drops any fraction, e.g. "720.9" gives 720. A missing
     * key, unparsable text or any other type gives 0.
     */
    private fun readInt(key: String, obj: JSONObject): Int {
        val value = obj.opt(key)

        return when (value) {
            is Number -> value.toInt()
            is String -> value.trim().toDoubleOrNull()?.toInt() ?: 0
            else -> 0
        }
    }

    /**
     * A missing key gives defaultValue. A number is true when its Int value is non-zero, so 0.5 is
     * false. A string is true only for 1, true or yes after trimming and lowercasing, and any
     * other string is false, not the default.
     */
    private fun readBoolean(key: String, obj: JSONObject, defaultValue: Boolean): Boolean {
        val value = obj.opt(key) ?: return defaultValue

        return when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> {
                val normalized = value.trim().lowercase()
                normalized == "1" ||
                    normalized == "true" ||
                    normalized == "yes"
            }

            else -> defaultValue
        }
    }

    /**
     * Returns null for a null object or a blank value; a non-blank value comes back untrimmed.
     */
    internal fun readNonBlankString(key: String, obj: JSONObject?): String? {
        if (obj == null) return null

        val value = obj.optString(key, "")
        if (value.isBlank()) return null

        return value
    }
}
