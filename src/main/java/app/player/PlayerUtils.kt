@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.player

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.os.SystemClock
import androidx.work.launchOperation
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.work.Tracer
import androidx.versionedparcelable.ParcelImpl
import androidx.versionedparcelable.VersionedParcelable
import app.host.HostActivity as BaseActivity
import app.catalog.CatalogItem
import app.catalog2.NativeContentDetails as NativeDetails
import app.download.NativeDownloadSubtitleMetadata
import app.download2.AndroidCompat
import androidx.media3.exoplayer.drm.MediaDrmCallbackException as DrmCallbackException
import app.drm.DrmPostResult
import app.drm.DrmResponseBody
import app.catalog2.NativeDetailsSeason
import app.catalog2.NativeDetailsEpisode
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.regex.Pattern
import com.google.common.base.Preconditions as Checks
import coil3.network.NetworkHeaders
import coil3.network.NetworkRequest
import coil3.network.NetworkResponse
import coil3.network.NetworkResponseBody
import okhttp3.MediaType as ContentType
import okhttp3.Request as HttpRequest
import okhttp3.Response as HttpResponse
import okhttp3.Headers.Builder as HeadersBuilder
import okhttp3.internal.format
import app.media.network.CompatViews as InputCompat
import androidx.core.content.ContextCompat as ContextChecks
import androidx.work.Logger as Logger2
import androidx.work.Operation
import app.lift.util.AppHelpers
import app.load.LoadInfo
import app.load.LoadInfoBuilder
import app.api.AppProxyConfig as FormInput
import okhttp3.Request.Builder as HttpRequestBuilder
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DataSourceInputStream as DataSpecInputStream
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException as HttpStatusException
import app.datasource.TransferCountingDataSource
import app.nativeui.tv.TvDialog
import androidx.core.app.NotificationManagerCompat
import app.playback.NativePlayerLaunchParams
import app.res.ColorStateListCacheEntry
import androidx.core.content.res.ColorStateListInflaterCompat as ColorStateListInflater
import app.res.ColorStateListKey
import app.res.ResourceCaches
import app.media.HlsValidator
import kotlinx.datetime.Instant
import kotlinx.datetime.DateTimeFormatException as InstantParseException
import kotlinx.datetime.format.DateTimeComponents as InstantComponents
import kotlinx.datetime.format.DateTimeFormat
import app.torrent.TorrentPlaybackUtils
import app.media.network.CompatViews
import app.ui.mapper.CacheControlParser
import app.ui.mapper.ParsedCacheControl
import androidx.media3.common.util.Util as MediaUtil
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import io.lift.app.torrent.TorrentSearchActivity
import keyboard.KeyboardInputType
import keyboard.SoftKeyboardHelper
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.math.RoundingMode
import java.net.URI
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Every helper lives in the companion, so none of them needs an instance; subclasses supply
 * findView and isAttached, which no helper here calls.
 */
abstract class PlayerUtils {

    companion object {

        /**
         * TOKEN holds the characters allowed in a type, subtype, parameter name or unquoted value,
         * and QUOTED captures the text between double quotes without the quotes themselves.
         */
        private const val TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)"
        private const val QUOTED = "\"([^\"]*)\""
        /**
         * Group 1 is the type and group 2 the subtype, so "text/html; charset=x" yields text and
         * html, and end() stops just before the semicolon.
         */
        private val TYPE_SUBTYPE_PATTERN = Pattern.compile("$TOKEN/$TOKEN")
        /**
         * Each match starts at a ';' plus optional whitespace, and the name=value part is
         * optional, so a bare ";" still matches with group 1 null. An unquoted value lands in
         * group 2 and a quoted one in group 3, e.g. "; charset=\"utf-8\"" gives charset and utf-8.
         */
        private val PARAMETER_PATTERN = Pattern.compile(";\\s*(?:$TOKEN=(?:$TOKEN|$QUOTED))?")

        @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
        @JvmStatic
        fun executeTraced(tracer: Tracer, label: String, executor: Executor, block: () -> Unit): Operation {
            // Hands the tracer, label, executor and block straight to the work library's
            // launchOperation and returns the Operation that call produces; nothing is run or
            // caught here.
            return launchOperation(tracer, label, executor, block)
        }

        /**
         * The initializer runs on the first read of value, and the given mode decides how
         * concurrent first reads are coordinated.
         */
        @JvmStatic
        fun createHandler(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> = lazy(mode, initializer)

        /**
         * Uses the default lazy mode, which is synchronized, so the initializer runs at most once
         * even under concurrent first access.
         */
        @JvmStatic
        fun createInitializer(initializer: () -> Any?): Lazy<Any?> = lazy(initializer)

        @JvmStatic
        fun resolveMimeType(remote: String, contentType: String): String {
            val declared = contentType.substringBefore(';').trim()
            if (declared.isEmpty() || declared.equals("application/octet-stream", true) || declared.equals("binary/octet-stream", true)) {
                // The query is cut off first so "a.vtt?x=b.mp4" is judged by vtt; with no dot at
                // all the whole path is compared and matches nothing.
                val path = remote.substringBefore('?')
                when (path.substringAfterLast('.', path).lowercase(Locale.ROOT)) {
                    "aac" -> return "audio/aac"
                    "ts" -> return "video/mp2t"
                    "webm" -> return "video/webm"
                    "vtt" -> return "text/vtt; charset=utf-8"
                    "mp4" -> return "video/mp4"
                    "mp3" -> return "audio/mpeg"
                    "m4a" -> return "audio/mp4"
                    "m4s" -> return "video/iso.segment"
                    "ec3" -> return "audio/eac3"
                    "ac3" -> return "audio/ac3"
                }
                // An unknown extension with a generic declared type returns the caller's
                // contentType untouched, including any parameters; only a blank one is replaced by
                // the generic default.
                if (contentType.isBlank()) return "application/octet-stream"
            }
            // Parameters are kept on this path, so "audio/aac; charset=x" comes back exactly as
            // given.
            return contentType
        }

        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // Nothing happens unless the main database file is still in the regular database
            // directory, so after a successful move later calls are no-ops.
            val databasePath = context.getDatabasePath("androidx.work.workdb")
            if (databasePath.exists()) {
                Logger2.get().debug(AppHelpers.TAG, "Migrating WorkDatabase to the no-backup directory")
                val sourcePath = context.getDatabasePath("androidx.work.workdb")
                val noBackupPath = File(context.noBackupFilesDir, "androidx.work.workdb")
                // Pairs each companion file (main path plus a suffix from
                // AppHelpers.EXTRA_FILE_SUFFIXES) with the same name under noBackupFilesDir, then
                // adds the main file pair itself.
                val paths = AppHelpers.EXTRA_FILE_SUFFIXES.associate {
                    File(sourcePath.path + it) to File(noBackupPath.path + it)
                } + (sourcePath to noBackupPath)
                for ((key, value) in paths) {
                    // Missing source files are skipped; an existing target only produces a warning
                    // before renameTo is attempted, and a failed rename is logged rather than
                    // thrown.
                    if (key.exists()) {
                        if (value.exists()) Logger2.get().warning(AppHelpers.TAG, "Over-writing contents of $value")
                        Logger2.get().debug(AppHelpers.TAG, if (key.renameTo(value)) "Migrated $key to $value" else "Renaming $key to $value failed")
                    }
                }
            }
        }

        /**
         * Works for a context that is one element: removing that element's own key leaves the
         * empty context, and any other key leaves the element unchanged.
         */
        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext =
            if (element.key == key) EmptyCoroutineContext else element

        @JvmStatic
        fun getDynamicReceiverPermission(context: Context): String {
            // The permission name is the package name plus a fixed suffix, so each app checks its
            // own permission.
            val permission = context.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"
            // A nonzero result means not granted, and the method throws instead of returning;
            // registerReceiverCompat relies on this before API 26.
            if (ContextChecks.checkSelfPermission(context, permission) != 0) {
                throw RuntimeException("Permission $permission is required by your application to receive broadcasts, please add it to your manifest")
            }
            return permission
        }

        @JvmStatic
        fun startTorrentSearch(
            context: Context,
            kinopoiskState: NativeDetails,
            api: String, isTv: Boolean, targetSeason: Int?,
            targetEpisode: String?
        ) {
            // A content id that is not an integer becomes 0, a null targetSeason becomes 0, and
            // seasons go out as a comma list such as "1,2,3".
            val intent = Intent(context, TorrentSearchActivity::class.java)
                .putExtra("franchise", kinopoiskState.contentId.toIntOrNull() ?: 0)
                .putExtra("title", kinopoiskState.title)
                .putExtra("api", api)
                .putExtra("tv", isTv)
                .putExtra("series", kinopoiskState.hasSeasons())
                .putExtra("targetSeason", targetSeason ?: 0)
                .putExtra("targetEpisode", targetEpisode)
                .putExtra("seasons", kinopoiskState.seasons.joinToString(",") { (it as NativeDetailsSeason).season.toString() })
            // Maps each season number, as a string key, to a JSON array of its episode values,
            // e.g. {"1":[...],"2":[...]}; the seasons and episodes lists are cast element by
            // element, so an element of another type throws ClassCastException.
            val episodes = JSONObject()
            for (season in kinopoiskState.seasons as List<NativeDetailsSeason>) {
                episodes.put(season.season.toString(), JSONArray(season.episodes.map { (it as NativeDetailsEpisode).episode }))
            }
            // The episodes extra is attached just before launch, so the intent is started with
            // every extra set.
            context.startActivity(intent.putExtra("episodes", episodes.toString()))
        }

        @JvmStatic
        fun parseCacheControl(headers: NetworkHeaders): ParsedCacheControl {
            // Each numeric field stays at -1 when its directive is absent, and the boolean ones
            // stay false.
            var headerValue: String? = null
            var noCache = false
            var noStore = false
            var maxAgeSeconds = -1
            var mustRevalidate = false
            var maxStaleSeconds = -1
            var minFreshSeconds = -1
            for ((name, values) in headers.asMap()) {
                // Only the first value of each header name is parsed; later values under the same
                // name are ignored.
                val value = values.firstOrNull() ?: continue
                if (name.equals("Cache-Control", true)) {
                    if (headerValue == null) headerValue = value
                } else if (!name.equals("Pragma", true)) {
                    continue
                }
                var pos = 0
                while (pos < value.length) {
                    var tokenEnd = pos
                    // A directive name runs up to the first '=', ',' or ';', or to the end of the
                    // string.
                    while (tokenEnd < value.length && !"=,;".contains(value[tokenEnd])) tokenEnd++
                    val directive = value.substring(pos, tokenEnd).trim()
                    val parameter: String?
                    if (tokenEnd != value.length && value[tokenEnd] != ',' && value[tokenEnd] != ';') {
                        tokenEnd++
                        while (tokenEnd < value.length && (value[tokenEnd] == ' ' || value[tokenEnd] == '\t')) tokenEnd++
                        if (tokenEnd < value.length && value[tokenEnd] == '"') {
                            // A quoted value runs to the next double quote and the quotes are
                            // dropped. Scanning resumes just past the closing quote, where a
                            // following ',' then reads as an empty directive that matches nothing.
                            tokenEnd++
                            val quoteEnd = value.indexOf('"', tokenEnd)
                            parameter = value.substring(tokenEnd, quoteEnd)
                            tokenEnd = quoteEnd + 1
                        } else {
                            // An unquoted value runs up to the next ',' or ';' and is trimmed, so
                            // "max-age = 60 ," gives "60".
                            var parameterEnd = tokenEnd
                            while (parameterEnd < value.length && !",;".contains(value[parameterEnd])) parameterEnd++
                            parameter = value.substring(tokenEnd, parameterEnd).trim()
                            tokenEnd = parameterEnd
                        }
                    } else {
                        // Stopped on a separator or at the end: stepping past it moves pos beyond
                        // the string when at the end, which ends the loop.
                        tokenEnd++
                        parameter = null
                    }
                    pos = tokenEnd
                    // Names match case-insensitively and a later occurrence overwrites an earlier
                    // one. Names mapped to Unit, s-maxage and unknown directives leave every
                    // returned field unchanged. Example: "no-cache, max-age=60" gives noCache true
                    // and maxAge 60.
                    when {
                        "no-cache".equals(directive, true) -> noCache = true
                        "no-store".equals(directive, true) -> noStore = true
                        "max-age".equals(directive, true) -> maxAgeSeconds = CacheControlParser.toNonNegativeInt(-1, parameter)
                        "s-maxage".equals(directive, true) -> CacheControlParser.toNonNegativeInt(-1, parameter)
                        "private".equals(directive, true) || "public".equals(directive, true) -> Unit
                        "must-revalidate".equals(directive, true) -> mustRevalidate = true
                        "max-stale".equals(directive, true) -> maxStaleSeconds = CacheControlParser.toNonNegativeInt(Int.MAX_VALUE, parameter)
                        "min-fresh".equals(directive, true) -> minFreshSeconds = CacheControlParser.toNonNegativeInt(-1, parameter)
                        "only-if-cached".equals(directive, true) || "no-transform".equals(directive, true) -> Unit
                        "immutable".equals(directive, true) -> Unit
                    }
                }
            }
            // The result carries only six values; headerValue records the first Cache-Control text
            // but is not part of it.
            return ParsedCacheControl(noCache, noStore, maxAgeSeconds, mustRevalidate, maxStaleSeconds, minFreshSeconds)
        }

        @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
        @JvmStatic
        fun parseInstant(sequence: CharSequence, format: DateTimeFormat<InstantComponents>): Instant = try {
            (format.parse(sequence) as InstantComponents).toInstantUsingOffset()
        } catch (e: IllegalArgumentException) {
            throw InstantParseException("Failed to parse an instant from '$sequence'", e)
        }

        @JvmStatic
        fun getLongAt(map: LinkedHashMap<String, Any?>, index: Int, key: String): Long? {
            // The key must hold a LongArray or IntArray; an index outside the array or any other
            // type gives null. For example, with intArrayOf(5, -1), index 0 gives 5, index 1 gives
            // null (negative) and index 2 gives null.
            val value: Long? = when (val raw = map[key]) {
                is LongArray -> raw.getOrNull(index)
                is IntArray -> raw.getOrNull(index)?.toLong()
                else -> null
            }
            return value?.takeIf { it >= 0L }
        }

        @JvmStatic
        fun getLongValue(key: String, map: LinkedHashMap<String, Any?>): Long? {
            // Only boxed Int or Long values count; a Double, a String or a missing key gives null,
            // as does any negative number.
            val value: Long? = when (val raw = map[key]) {
                is Int -> raw.toLong()
                is Long -> raw
                else -> null
            }
            return value?.takeIf { it >= 0L }
        }

        /**
         * The primary key's value is returned as is; only when it is absent or invalid is the
         * fallback key read, as seconds, and multiplied by 1000.
         */
        @JvmStatic
        fun getDurationMillis(
            map: LinkedHashMap<String, Any?>,
            key: String, fallbackKey: String
        ): Long? =
            getLongValue(key, map) ?: (getLongValue(fallbackKey, map)?.takeIf {
                // This cap is Long.MAX_VALUE divided by 1000, so the multiplication below cannot
                // overflow; for example, 90 becomes 90000, and anything larger than the cap gives
                // null.
                it <= 9_223_372_036_854_775L
            }?.let {
                it * 1000
            })

        @JvmStatic
        fun parseItems(body: String): List<CatalogItem> {
            // Accepts a bare JSON array or an object holding its list under items, data or
            // results, tried in that order. Blank input gives an empty list, an object with none
            // of those keys also gives an empty list, and text that is not JSON makes the
            // JSONArray or JSONObject constructor throw.
            val text = body.trim()
            if (text.isBlank()) return emptyList()
            val array = if (text.startsWith("[")) JSONArray(text) else JSONObject(text).let {
                it.optJSONArray("items")
                    ?: it.optJSONArray("data")
                    ?: it.optJSONArray("results")
                    ?: JSONArray()
            }
            return buildList {
                for (index in 0 until array.length()) {
                    // Elements that are not objects are skipped, and so are objects without a
                    // usable id, so the result can be shorter than the array.
                    val obj = array.optJSONObject(index) ?: continue
                    val id = optFirstString(obj, "id", "information_id", "info_id", "uuid")
                    if (id.isBlank()) continue
                    // Falls back to a fixed title string when every name key is missing or blank.
                    val title = optFirstString(obj, "title", "name", "rus_name", "en_name", "origin_name")
                        .ifBlank { "\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f" }
                    val year = optFirstString(obj, "year", "release_year")
                    // First rating key that holds a number wins; 0.0 when none does.
                    var kpRating = 0.0
                    for (key in arrayOf("kp", "KP", "kp_rating")) {
                        // optDouble also converts numeric strings, so "7.5" counts as a rating,
                        // while text like "n/a" reads as NaN and the next key is tried.
                        val rating = obj.optDouble(key, Double.NaN)
                        if (!rating.isNaN()) {
                            kpRating = rating
                            break
                        }
                    }
                    // Same first-number-wins rule as the other rating, over its own keys.
                    var imdbRating = 0.0
                    for (key in arrayOf("imdb", "imdb_rating")) {
                        val rating = obj.optDouble(key, Double.NaN)
                        if (!rating.isNaN()) {
                            imdbRating = rating
                            break
                        }
                    }
                    val poster = optFirstString(obj, "poster", "poster_url", "image")
                    val quality = optFirstString(obj, "quality", "video_quality")
                    val serialStatus = optFirstString(obj, "serial_status", "serialStatus")
                    // The type may arrive as a number or as a numeric string; anything else, or a
                    // missing key, becomes 0.
                    val type = when (val rawType = obj.opt("type")) {
                        is Number -> rawType.toInt()
                        is String -> rawType.trim().toIntOrNull()
                        else -> null
                    } ?: 0
                    // Only types 1 to 7 are kept: "3" gives 3, while 0, 9 or "x" give null.
                    add(CatalogItem(id, title, year, kpRating, imdbRating, poster, quality, serialStatus, if (type in 1..7) type else null))
                }
            }
        }

        /**
         * The comparison is case-sensitive, so only the exact upper-case GET and HEAD are treated
         * as bodiless.
         */
        @JvmStatic
        fun allowsRequestBody(method: String) = method != "GET" && method != "HEAD"

        @JvmStatic
        fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
            // Starts from the element and adds each item of context after it, so an item sharing
            // the element's key replaces it. For example, the element dispatcher A combined with a
            // context holding dispatcher B keeps B. An empty context returns the element itself.
            if (context === EmptyCoroutineContext) return element
            return context.fold(element as CoroutineContext) { acc, item -> acc + item }
        }

        @JvmStatic
        fun readPlaybackInfo(intent: Intent): NativePlayerLaunchParams? = with(intent) {
            // Reads the keys that createPlaybackIntent writes; absent strings become null, or ""
            // for title, quality and base URL.
            val localFileUri = getStringExtra("local_file_uri")
            val torrentUrl = getStringExtra("torrent_url")
            val torrentTitle = getStringExtra("torrent_title") ?: ""
            val torrentQuality = getStringExtra("torrent_quality") ?: ""
            val torrentServerId = getStringExtra("torrent_server_id")
            val torrentSessionToken = getStringExtra("torrent_session_token")
            val playlistId = getIntExtra("playlist_id", 0)
            val apiBaseUrl = getStringExtra("api_base_url") ?: ""
            // A missing or non-positive season and a missing or blank episode both become null, so
            // a value of 0 or "" means no start point.
            val startSeason = getIntExtra("start_season", 0).takeIf { it > 0 }
            val startEpisode = getStringExtra("start_episode")?.takeUnless { it.isBlank() }

            val playback = NativePlayerLaunchParams(
                playlistId,
                apiBaseUrl,
                startSeason,
                startEpisode,
                torrentUrl,
                torrentTitle,
                torrentQuality,
                torrentServerId,
                torrentSessionToken,
                localFileUri
            )
            val valid = if (localFileUri != null) {
                torrentUrl == null && Uri.parse(localFileUri).scheme == "content"
            } else {
                playlistId > 0 && (torrentUrl == null || TorrentPlaybackUtils.isTorrentPlayUrl(torrentUrl, torrentServerId))
            }
            if (valid) playback else null
        }

        @SuppressLint("UnspecifiedRegisterReceiverFlag")
        @JvmStatic
        fun registerReceiverCompat(
            context: Context,
            receiver: BroadcastReceiver,
            filter: IntentFilter,
            flags: Int
        ) {
            // Exactly one of bit 2 (RECEIVER_EXPORTED) and bit 4 (RECEIVER_NOT_EXPORTED) must be
            // set; neither or both throws IllegalArgumentException before anything is registered.
            if ((flags and 2) == 0 && (flags and 4) == 0) throw IllegalArgumentException(
                "One of either RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED is required"
            )
            if ((flags and 2) != 0 && (flags and 4) != 0) throw IllegalArgumentException(
                "Cannot specify both RECEIVER_EXPORTED and RECEIVER_NOT_EXPORTED"
            )
            // From API 26 the flags go to the framework. Below that the flags are dropped, and a
            // not-exported receiver is guarded instead by the app's own dynamic permission as
            // broadcastPermission, which getDynamicReceiverPermission throws for if it isn't
            // granted.
            if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, null, null, flags)
            else if (Build.VERSION.SDK_INT >= 26) context.registerReceiver(receiver, filter, null, null, flags)
            else context.registerReceiver(receiver, filter, if ((flags and 4) != 0) getDynamicReceiverPermission(context) else null, null)
        }

        /**
         * The set is immutable and can hold a single null.
         */
        @JvmStatic
        fun singletonSet(element: Any?): Set<Any?> = Collections.singleton(element)

        @JvmStatic
        fun showInputDialog(
            activity: BaseActivity,
            dialog: TvDialog,
            text: EditText,
            type: KeyboardInputType,
            inputType: Int,
            view: TextView
        ) {
            // Prefers the dialog's window and falls back to the activity's; if both are null the
            // !! throws NullPointerException.
            val window = dialog.window ?: activity.window
            // The keyboard is bound to the text field, and the callback moves focus to view.
            SoftKeyboardHelper.attachKeyboard(activity, text, type, inputType, null, window!!, { view.requestFocus() }, 112)
        }

        @JvmStatic
        fun createButton(
            activity: BaseActivity,
            list: ColorStateList,
            label: String
        ) = TextView(activity).apply {
            // Each call gets a fresh generated id, so buttons made here never collide with one
            // another.
            id = View.generateViewId()
            text = label
            setTextColor(list)
            textSize = 20f
            typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
            gravity = Gravity.CENTER
            isFocusable = true
            isClickable = true
            // StateListDrawable uses the first entry whose states match, in the order added. The
            // disabled look therefore wins even when focused, focused and pressed share the
            // highlighted background, and the empty state array is the catch-all that must stay
            // last.
            background = StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), createRoundedDrawable(activity, "#14243B", "#263A55", 16))
                addState(intArrayOf(android.R.attr.state_focused), createButtonBackground(activity))
                addState(intArrayOf(android.R.attr.state_pressed), createButtonBackground(activity))
                addState(intArrayOf(), createRoundedDrawable(activity, "#20304A", "#3A4E6A", 16))
            }
            // Focus defaults are applied only on API 26 and later.
            if (Build.VERSION.SDK_INT >= 26) CompatViews.applyFocusDefaults(this)
        }

        /**
         * Builds a two-layer highlight: an outer rounded shape whose eight-digit color includes an
         * alpha channel, and an inner 18dp-radius shape with a 2dp white stroke.
         */
        @JvmStatic
        fun createButtonBackground(activity: BaseActivity) = LayerDrawable(arrayOf(
            createRoundedDrawable(activity, "#527654B8", "#527654B8", 22),
            GradientDrawable().apply {
                setColor(Color.parseColor("#293B59"))
                cornerRadius = dpToPx(activity, 18).toFloat()
                setStroke(dpToPx(activity, 2), Color.parseColor("#FFFFFF"))
            }
        )).apply {
            // Insets the inner layer by 4dp on every side, so the outer 22dp layer shows as a 4dp
            // ring around it.
            setLayerInset(1, dpToPx(activity, 4), dpToPx(activity, 4), dpToPx(activity, 4), dpToPx(activity, 4))
        }

        @JvmStatic
        fun dpToPx(activity: Activity, value: Int): Int {
            // Multiplies by the display density and truncates toward zero; for example, 18dp at
            // density 2.75 is 49.5, which becomes 49.
            return (value * activity.resources.displayMetrics.density).toInt()
        }

        @JvmStatic
        fun readSearchForm(
            box: CheckBox, text: EditText,
            text1: EditText, text2: EditText, text3: EditText
        ): FormInput {
            // The name field is trimmed, but the number field is not, so " 8" fails toIntOrNull
            // and becomes 0, as does blank or non-numeric text.
            val checked = box.isChecked
            val name = text.text.toString().trim()
            val number = text1.text.toString().toIntOrNull() ?: 0
            // The fixed 32 goes in the second constructor argument, and the method returns
            // whatever validate() returns.
            return FormInput(
                number,
                32, name, text2.text.toString(),
                text3.text.toString(), checked
            ).validate()
        }

        @JvmStatic
        fun addLabeledInput(
            layout: LinearLayout,
            activity: BaseActivity,
            label: String, value: String, inputType: Int
        ): EditText {
            // Adds a caption TextView and then the input to the same layout, so the caption always
            // sits directly above the field.
            layout.addView(
                TextView(activity).apply {
                    text = label
                    textSize = 15f
                    setTextColor(Color.rgb(190, 205, 224))
                    setPadding(0, dpToPx(activity, 10), 0, dpToPx(activity, 2))
                }
            )
            return EditText(activity).apply {
                id = View.generateViewId()
                background = StateListDrawable().apply {
                    addState(intArrayOf(-android.R.attr.state_enabled), createRoundedDrawable(activity, "#14243B", "#263A55", 16))
                    addState(intArrayOf(android.R.attr.state_focused), createButtonBackground(activity))
                    addState(intArrayOf(android.R.attr.state_pressed), createButtonBackground(activity))
                    addState(intArrayOf(), createRoundedDrawable(activity, "#20304A", "#3A4E6A", 16))
                }
                // Focus defaults are applied only on API 26 and later; the background states
                // follow the same first-match order as createButton.
                if (Build.VERSION.SDK_INT >= 26) InputCompat.applyFocusDefaults(this)
                // -1 is the int form of opaque white.
                setTextColor(-1)
                setHintTextColor(Color.rgb(160, 180, 202))
                setPadding(dpToPx(activity, 14), dpToPx(activity, 8), dpToPx(activity, 14), dpToPx(activity, 8))
                this.inputType = inputType
                isSingleLine = true
                setText(value)
                textSize = 18f
                contentDescription = label
                // With state saving off, the view does not restore its own text after recreation,
                // so the value passed in stays what is shown.
                isSaveEnabled = false
                // Fills the layout's width (-1 is MATCH_PARENT) with a fixed 52dp height, and the
                // field is added before it is returned.
                layout.addView(this, LinearLayout.LayoutParams(-1, dpToPx(activity, 52)))
            }
        }

        @JvmStatic
        fun createLabel(activity: BaseActivity, label: String, size: Float) = TextView(activity).apply {
            text = label
            setTextColor(Color.rgb(221, 230, 242))
            textSize = size
        }

        @JvmStatic
        fun isSupportedStreamUrl(url: String, mimeType: String?, hint: String?): Boolean {
            // A string URI rejects is treated as unsupported instead of throwing.
            val uri = runCatching { URI(url) }.getOrNull()
            var supported = false
            if (uri != null && listOf("http", "https").contains(uri.scheme)) {
                val host = uri.host
                if (host != null && !host.isBlank() && (isDashUrl(url, mimeType) || HlsValidator.isPlayableUrl(url, mimeType, hint))) {
                    supported = true
                }
            }
            return supported
        }

        @JvmStatic
        fun setControlsBusy(list: List<*>, view: TextView, view1: TextView, busy: Boolean) {
            // Every element is cast to View, so a non-View element throws ClassCastException
            // partway through the list.
            for (item in list) {
                (item as View).isEnabled = !busy
            }
            // busy true disables all the controls and false enables them; the two text views
            // follow the same flag.
            val enabled = !busy
            view.isEnabled = enabled
            view1.isEnabled = enabled
        }

        @JvmStatic
        fun createRoundedDrawable(
            activity: BaseActivity,
            fillColor: String,
            strokeColor: String,
            radiusDp: Int = 18
        ) = GradientDrawable().apply {
            // Color.parseColor throws IllegalArgumentException for text it cannot read, and the
            // radius is given in dp and converted to pixels.
            setColor(Color.parseColor(fillColor))
            cornerRadius = dpToPx(activity, radiusDp).toFloat()
            // The stroke is always 1dp wide, regardless of the radius.
            setStroke(dpToPx(activity, 1), Color.parseColor(strokeColor))
        }

        // The Java callers pass the defaults mask of the call: bit 0x8 leaves the radius at 18dp.
        @JvmStatic
        fun createRoundedDrawable(activity: BaseActivity, fillColor: String, strokeColor: String, radiusDp: Int, defaultsMask: Int) =
            createRoundedDrawable(activity, fillColor, strokeColor, if ((defaultsMask and 0x8) != 0) 18 else radiusDp)

        @JvmStatic
        fun showError(view: TextView, message: String) {
            // Only sets the color and text; nothing here restores the previous color when a later
            // message is shown.
            view.setTextColor(Color.rgb(255, 150, 150))
            view.text = message
        }

        @JvmStatic
        fun buildResponse(response: HttpResponse): NetworkResponse {
            val code = response.code
            // Header names are lowercased before grouping, so "Set-Cookie: a" and "set-cookie: b"
            // become one "set-cookie" entry with values [a, b] in their original order.
            val networkHeaders = NetworkHeaders.Builder().apply {
                response.headers
                    .groupBy({ it.first.lowercase(Locale.ROOT) }, { it.second })
                    .toMap().forEach { (name, values) -> set(name, values) }
            }.build()
            // The source body is wrapped without being read, a missing body gives null, and the
            // OkHttp response is passed along as the last argument.
            return NetworkResponse(
                code,
                response.sentRequestAtMillis,
                response.receivedResponseAtMillis,
                networkHeaders,
                response.body?.source()?.let { NetworkResponseBody(it) },
                response
            )
        }

        @JvmStatic
        fun startServiceCompat(context: Context, intent: Intent) {
            // From API 26 the started service must call startForeground within the system's time
            // limit, or the system stops the app.
            if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent)
            else context.startService(intent)
        }

        @JvmStatic
        suspend fun sendRequest(request: NetworkRequest): HttpRequest {
            // Only builds the OkHttp request; no call is made here.
            val builder = HttpRequestBuilder()
            builder.url(request.url)
            // A body (POST, PUT) is read whole and sent with the request.
            builder.method(request.method, request.body?.let { body -> okio.Buffer().also { body.writeTo(it) }.readByteString().toRequestBody() })
            // Names and values alternate in one flat list, the form headersOf expects; 20 is just
            // the starting capacity.
            val namesAndValues = ArrayList<String>(20)
            for ((name, values) in request.headers.asMap()) {
                for (value in values) {
                    require(name.isNotEmpty()) { "name is empty" }
                    for (index in name.indices) {
                        val c = name[index]
                        // Header names must be non-empty and made only of printable ASCII from '!'
                        // to '~', so a space or control character throws IllegalArgumentException
                        // with its hex code and position.
                        require(c in '!'..'~') {
                            format("Unexpected char %#04x at %d in header name: %s", c.code, index, name)
                        }
                    }
                    namesAndValues.add(name)
                    // Values are trimmed, and each value of a multi-valued header becomes its own
                    // name/value pair.
                    namesAndValues.add(value.trim())
                }
            }
            val headerArray = namesAndValues.toTypedArray()
            val headersBuilder = okhttp3.Headers.headersOf(*headerArray)
            builder.headers(headersBuilder)
            return builder.build()
        }

        @JvmStatic
        fun takeIfActive(set: MutableSet<Any?>): Set<Any?> {
            // Returns a read-only copy, so later changes to the given set are not seen in the
            // result.
            return set.toSet()
        }

        @JvmStatic
        fun checkPermissionCompat(
            context: Context,
            permission: String?
        ): Int {
            // A null permission throws NullPointerException before any check.
            if (permission == null) throw NullPointerException("permission must be non-null")

            // Before API 33, POST_NOTIFICATIONS is not a runtime permission, so the answer comes
            // from whether notifications are enabled: 0 for granted and -1 for denied. Other
            // permissions, and every permission from API 33 on, are checked for this process and
            // user.
            return if (Build.VERSION.SDK_INT >= 33 || !TextUtils.equals(
                    "android.permission.POST_NOTIFICATIONS",
                    permission
                )
            ) context.checkPermission(permission, Process.myPid(), Process.myUid()) else if (
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            ) 0 else -1
        }

        // Scales amount * 8_000_000 / total; Int.MIN_VALUE + 1 when the result is not a positive Int.
        @JvmStatic
        fun computeProgress(amount: Long, total: Long): Int {
            // Example: amount 50 and total 200 give 2,000,000; a zero or negative input skips
            // straight to the sentinel.
            if (amount > 0L && total > 0L) {
                val scaled = MediaUtil.scaleLargeValue(amount, 8000000L, total, RoundingMode.HALF_UP)
                if (scaled > 0L && scaled <= 2147483647L) return scaled.toInt()
            }
            return -2147483647
        }

        @JvmStatic
        fun concatLongArrays(vararg arrays: LongArray): LongArray {
            // Sizes are summed as Long so that a total past Int.MAX_VALUE is caught by
            // checkArgument as an IllegalArgumentException instead of wrapping.
            var total = 0L
            for (array in arrays) total += array.size.toLong()
            val size = total.toInt()
            Checks.checkArgument(total == size.toLong(), "the total number of elements (%s) in the arrays must fit in an int", total)
            val result = LongArray(size)
            var offset = 0
            // Copies in argument order, e.g. [1,2] and [3] give [1,2,3]; no arguments give an
            // empty array.
            for (array in arrays) {
                System.arraycopy(array, 0, result, offset, array.size)
                offset += array.size
            }
            return result
        }

        @JvmStatic
        fun createPlaybackIntent(
            context: Context, c: Class<*>,
            params: NativePlayerLaunchParams
        ): Intent = Intent(context, c).apply {
            // Null string fields are still put as extras, and readPlaybackInfo then reads them
            // back as null.
            putExtra("local_file_uri", params.localFileUri)
            putExtra("torrent_url", params.torrentUrl)
            putExtra("torrent_title", params.torrentTitle)
            putExtra("torrent_quality", params.torrentQuality)
            putExtra("torrent_server_id", params.torrentServerId)
            putExtra("torrent_session_token", params.torrentSessionToken)
            putExtra("playlist_id", params.playlistId)
            putExtra("api_base_url", params.apiBaseUrl)
            // A non-positive season or blank episode is left out, so the reader's defaults of 0
            // and null apply.
            params.startSeason?.takeIf { it > 0 }?.let { putExtra("start_season", it) }
            params.startEpisode?.takeIf { !it.isBlank() }?.let { putExtra("start_episode", it) }
        }

        @JvmStatic
        fun createDetailsIntent(
            context: Context, contentId: String,
            apiBaseUrl: String
        ): Intent {
            // Carries only the content id and base URL, under keys distinct from the playback
            // extras.
            val intent = Intent(context, NativeMobileDetailsActivity::class.java)
            intent.putExtra("native_mobile_content_id", contentId)
            intent.putExtra("native_mobile_api_base_url", apiBaseUrl)
            return intent
        }

        @JvmStatic
        @Throws(DrmCallbackException::class)
        fun executePost(dataSource: DataSource, url: String, body: ByteArray?, headers: Map<String, String>): DrmPostResult {
            // The counting wrapper records the last URI, response headers and bytes transferred,
            // which feed both the LoadInfo and the wrapped exception.
            val statsSource = TransferCountingDataSource(dataSource)
            val uri = Uri.parse(url)
            Checks.checkNotNull(uri, "The uri must be set.")
            // Method 2 is DataSpec's POST and flag 1 allows gzip; the body and headers travel with
            // every attempt.
            val dataSpec = DataSpec.Builder().setUri(uri).setHttpMethod(2).setHttpBody(body).setHttpRequestHeaders(headers).setFlags(1).build()
            var redirectCount = 0
            var currentSpec = dataSpec
            try {
                while (true) {
                    // Each pass opens a fresh stream on the current spec, reads it fully and, on
                    // success, returns at once.
                    val input = DataSpecInputStream(statsSource, currentSpec)
                    try {
                        val bytes = input.readBytes()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        // The LoadInfo keeps the first dataSpec even after redirects, while its
                        // URI comes from the last request made.
                        val loadInfoBuilder = LoadInfoBuilder(-1L, dataSpec, elapsedRealtime)
                        loadInfoBuilder.uri = statsSource.uri
                        loadInfoBuilder.responseHeaders = statsSource.responseHeaders
                        loadInfoBuilder.bytesLoaded = bytes.size
                        val loadInfo = LoadInfo(loadInfoBuilder)
                        val responseBody = DrmResponseBody(0, bytes)
                        responseBody.loadInfo = loadInfo
                        return DrmPostResult(responseBody)
                    } catch (e: HttpStatusException) {
                        // Follows at most five 307/308 redirects via the Location header.
                        val responseCode = e.responseCode
                        var redirectUrl: String? = null
                        if ((responseCode == 307 || responseCode == 308) && redirectCount < 5) {
                            val headerFields = e.headerFields
                            if (headerFields != null) {
                                val locations = headerFields["Location"]
                                if (locations != null && !locations.isEmpty()) {
                                    redirectUrl = locations[0]
                                }
                            }
                        }
                        // Other statuses, a 307/308 without a Location header, and a sixth
                        // redirect all rethrow the status exception.
                        if (redirectUrl == null) throw e
                        redirectCount++
                        val builder = currentSpec.buildUpon()
                        builder.setUri(Uri.parse(redirectUrl))
                        currentSpec = builder.build()
                    } finally {
                        // Runs after both success and redirect, so each opened stream is closed
                        // before the next pass or the return.
                        MediaUtil.closeQuietly(input)
                    }
                }
            } catch (e: Exception) {
                // Every failure, including the rethrown status exception and I/O errors, is
                // reported with the first dataSpec, the last URI, the response headers and the
                // bytes transferred so far.
                throw DrmCallbackException(
                    dataSpec,
                    statsSource.uri,
                    statsSource.upstream.responseHeaders,
                    statsSource.bytesTransferred,
                    e
                )
            }
        }

        @JvmStatic
        fun optFirstString(obj: JSONObject, vararg keys: String) =
            keys.map { obj.optString(it, "").trim() }.filterNot { it.isBlank() }.firstOrNull { it != "null" } ?: ""

        @JvmStatic
        fun parseSubtitle(obj: JSONObject): NativeDownloadSubtitleMetadata? = with(obj) {
            // A missing or blank relativePath gives null, so no subtitle entry exists without a
            // path.
            optString("relativePath", "").trim().ifEmpty { null }?.let { path ->
                val label = optString("label", "\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b").trim()
                    .ifEmpty { "\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b" }
                NativeDownloadSubtitleMetadata(
                    label, path, optString("language", "").trim().ifEmpty { null }
                )
            }
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun parseMediaType(value: String): ContentType {
            // Checks that value begins with type/subtype and that everything after it is a run of
            // parameters; any other text throws IllegalArgumentException. The returned MediaType
            // comes from OkHttp parsing the unchanged string.
            val typeSubtype = TYPE_SUBTYPE_PATTERN.matcher(value)
            require(typeSubtype.lookingAt()) { "No subtype found for: \"$value\"" }
            typeSubtype.group(1).lowercase(Locale.US)
            typeSubtype.group(2).lowercase(Locale.US)
            val arrayList = ArrayList<String?>()
            val parameter = PARAMETER_PATTERN.matcher(value)
            var end = typeSubtype.end()
            while (end < value.length) {
                // The region limits matching to the unparsed tail, and lookingAt requires a
                // parameter to begin exactly there.
                parameter.region(end, value.length)
                require(parameter.lookingAt()) {
                    "Parameter is not formatted correctly: \"${value.substring(end)}\" for: \"$value\""
                }
                val name = parameter.group(1)
                // A bare ';' has no name and is stepped over, so "text/plain;" passes.
                if (name == null) {
                    end = parameter.end()
                    continue
                }
                var parameterValue = parameter.group(2)
                if (parameterValue == null) {
                    parameterValue = parameter.group(3)
                } else if (parameterValue.startsWith("'") && parameterValue.endsWith("'") && parameterValue.length > 2) {
                    parameterValue = parameterValue.substring(1, parameterValue.length - 1)
                }
                arrayList.add(name)
                arrayList.add(parameterValue)
                end = parameter.end()
            }
            return value.toMediaType()
        }

        @JvmStatic
        fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? =
            if (element.key == key) element else null

        @JvmStatic
        fun getColorStateList(context: Context, id: Int): ColorStateList? {
            val resources = context.resources
            val theme = context.theme
            // Entries are cached per Resources and Theme pair and then per resource id.
            val cacheKey = ColorStateListKey(resources, theme)
            var cached: ColorStateList? = null
            synchronized(ResourceCaches.cacheLock) {
                val entries = ResourceCaches.colorStateCaches[cacheKey]
                if (entries != null && entries.size() > 0) {
                    val entry = entries[id]
                    if (entry != null) {
                        // An entry is reused only when the configuration is equal and the stored
                        // theme hash matches (0 when there is no theme); a stale entry is removed
                        // so it is rebuilt below.
                        if (entry.configuration == resources.configuration &&
                            (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())
                        ) {
                            cached = entry.value
                        } else {
                            entries.remove(id)
                        }
                    }
                }
            }
            if (cached != null) return cached
            // The stored TypedValue is reused when present and created and stored only when
            // missing.
            val tempTypedValue = ResourceCaches.tempTypedValue
            var typedValue = tempTypedValue.get()
            if (typedValue == null) {
                typedValue = TypedValue()
                tempTypedValue.set(typedValue)
            }
            // resolveRefs is true, so a reference is followed to its final value before the type
            // is checked.
            resources.getValue(id, typedValue, true)
            var list: ColorStateList? = null
            // Types 28..31 are plain color ints and are left to the framework.
            if (typedValue.type < 28 || typedValue.type > 31) {
                val xml = resources.getXml(id)
                try {
                    // An inflation failure is only logged; list stays null and the framework
                    // lookup below is used.
                    list = ColorStateListInflater.createFromXml(resources, xml, theme)
                } catch (e: Exception) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e)
                }
            }
            if (list != null) {
                // The cache is written under the same lock as the read, and the entry stores the
                // configuration and theme used to check it later.
                synchronized(ResourceCaches.cacheLock) {
                    val caches = ResourceCaches.colorStateCaches
                    var entries = caches[cacheKey]
                    if (entries == null) {
                        entries = SparseArray()
                        caches[cacheKey] = entries
                    }
                    entries.append(id, ColorStateListCacheEntry(list, cacheKey.resources.configuration, theme))
                }
            } else {
                // Results from the framework fallback are not cached, so that path runs again on
                // each call.
                list = resources.getColorStateList(id, theme)
            }
            return list
        }

        /**
         * A KClass that is not class-based throws ClassCastException on the cast.
         */
        @JvmStatic
        fun toJavaClass(type: KClass<*>): Class<*> = (type as ClassBasedDeclarationContainer).jClass

        @JvmStatic
        fun toWrapperClass(type: KClass<*>): Class<*> {
            val javaClass = (type as ClassBasedDeclarationContainer).jClass
            // Primitive classes map to their boxed types (int gives java.lang.Integer, void gives
            // Void), while every other class is returned unchanged.
            if (javaClass.isPrimitive) {
                when (javaClass.name) {
                    "double" -> return Double::class.javaObjectType
                    "int" -> return Int::class.javaObjectType
                    "byte" -> return Byte::class.javaObjectType
                    "char" -> return Char::class.javaObjectType
                    "long" -> return Long::class.javaObjectType
                    "void" -> return Void::class.java
                    "boolean" -> return Boolean::class.javaObjectType
                    "float" -> return Float::class.javaObjectType
                    "short" -> return Short::class.javaObjectType
                }
            }
            return javaClass
        }

        @JvmStatic
        fun fromBundle(bundle: Bundle): VersionedParcelable? {
            try {
                // A bundle without the token key returns null without touching any parcel.
                val tokenBundle = bundle.getParcelable<Bundle>("android.support.v4.media.session.SESSION_TOKEN2")
                if (tokenBundle != null) {
                    // The class loader is set before reading "a" so that the nested ParcelImpl can
                    // be found when it is unparceled.
                    tokenBundle.classLoader = PlayerUtils::class.java.classLoader
                    val parcel = tokenBundle.getParcelable<Parcelable>("a")
                    // Anything other than a ParcelImpl throws here and is then caught below, so
                    // the caller sees null.
                    if (parcel !is ParcelImpl) throw IllegalArgumentException("Invalid parcel")
                    return parcel.getVersionedParcel()
                }
            } catch (e: RuntimeException) {
                // A malformed token bundle is treated as absent.
            }
            return null
        }

        @JvmStatic
        fun hashLong(value: Long) = (value xor (value ushr 32)).toInt()

        @JvmStatic
        fun isDashUrl(url: String, mimeType: String?): Boolean {
            // The type names match case-insensitively, and a null mimeType matches none of them.
            if (mimeType.equals("mpd", true) || mimeType.equals("dash", true) || mimeType.equals("application/dash+xml", true)) return true
            // URI.path leaves out the query, so "a.mpd?x=1" counts; an unparseable URL gives
            // false.
            return runCatching { (URI(url).path ?: "").endsWith(".mpd", true) }.getOrDefault(false)
        }

        @JvmStatic
        fun isDash(url: String, type: String?): Boolean = isDashUrl(url, type ?: "")

        @JvmStatic
        fun isSupportedSource(url: String, type: String?, label: String?): Boolean =
            isSupportedStreamUrl(url, type ?: "", label ?: "")

        @JvmStatic
        fun isNotProvisionedError(e: Throwable) = Build.VERSION.SDK_INT == 34 && e is NoSuchMethodError &&
            e.message?.contains("Landroid/media/NotProvisionedException;.<init>(") == true

        @JvmStatic
        fun isResourceBusyError(e: Throwable) = Build.VERSION.SDK_INT == 34 && e is NoSuchMethodError &&
            e.message?.contains("Landroid/media/ResourceBusyException;.<init>(") == true

        // The names some callers use for the members above.

        @JvmStatic
        fun createLaunchIntent(context: Context, c: Class<*>, params: NativePlayerLaunchParams) = createPlaybackIntent(context, c, params)

        @JvmStatic
        fun withDispatcher(element: CoroutineContext.Element, context: CoroutineContext) = plusContext(element, context)

        /**
         * This is not declared as an operator, so it is called by name rather than with +.
         */
        @JvmStatic
        fun plus(element: CoroutineContext.Element, context: CoroutineContext) = plusContext(element, context)

        @JvmStatic
        fun checkSelfPermission(context: Context, permission: String?) = checkPermissionCompat(context, permission)

        @JvmStatic
        fun selectionOf(element: Any?) = singletonSet(element)
    }

    abstract fun findView(id: Int): View?

    abstract val isAttached: Boolean
}
