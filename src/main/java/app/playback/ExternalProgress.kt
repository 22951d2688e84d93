/*
 * Collects the playback results that external video players send back and turns them into saved
 * progress. Callers queue results through launch. A single loop takes them from eventQueue in
 * order and passes each one to storeResultJob or to handleResult. handleResult checks a result
 * against the extras written at launch and against the queue stored in "lift_external_queue" under
 * the same token. It then reads position, duration and completion according to the player package
 * and passes the Progress to ProgressSyncCoroutine on syncLock. sendQueueSnapshots sends the
 * non-current positions of a multi-item result through handleResult one at a time, and a second
 * loop works through pendingUpdates with ExternalProgressSync.
 */
package app.playback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.player.PlayerUtils.Companion.getDurationMillis
import app.player.PlayerUtils.Companion.getLongAt
import app.player.PlayerUtils.Companion.getLongValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

object ExternalProgress {
    private data class Event(val context: Context, val intent: Intent, val requestCode: Int, val resultIntent: Intent?, val callback: (() -> Unit)?)

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the queue loops that also run
     * on this scope.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Progress bookkeeping in the "lift_external_progress" preferences runs on this scope, one
     * block at a time, so a new session and a late report of the old one never interleave.
     */
    @JvmField
    val syncLock = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * Makes [token] the active external session. Reports carrying another token are ignored from
     * now on, and the new session starts neither completed nor advanced.
     */
    fun registerSession(context: Context, token: String) {
        /**
         * commit() writes synchronously, so the new token is stored before this method returns.
         */
        context.getSharedPreferences("lift_external_progress", Context.MODE_PRIVATE).edit()
            .putString("active", token)
            .putBoolean("completed", false)
            .putBoolean("advanced", false)
            .commit()
    }
    /**
     * An unlimited channel keeps every unconsumed event, so events still pending when another is
     * sent wait until the loop takes them.
     */
    private val eventQueue = Channel<Event>(Channel.UNLIMITED)

    init {
        // Результаты из очереди обрабатываются по одному.
        appScope.launch {
            for (event in eventQueue) {
                // A result is stored by storeResultJob (the result, the queue's final step, a Just
                // Player queue's other positions), which runs the callback last; without a result
                // the callback runs in its own child coroutine.
                val data = event.resultIntent
                // The child coroutine is launched before handleResult runs, so the callback does
                // not wait for the result to be processed.
                if (data == null) event.callback?.let { launch { it.invoke() } }
                runCatching {
                    if (data != null) return@runCatching storeResultJob(event.callback ?: {}, event.context, event.intent, event.requestCode, data)
                    // Only reached with a null resultIntent, so handleResult just logs and
                    // returns.
                    handleResult(event.context, event.intent, event.requestCode, event.resultIntent)
                }.onFailure { Log.w("ExternalProgress", "Progress queue item failed", it) }
            }
        }
    }

    suspend fun sendQueueSnapshots(context: Context, intent: Intent, resultCode: Int, resultIntent: Intent?) {
        // Results that are not RESULT_OK, or that have no data, carry no queue positions to
        // report.
        if (resultCode != Activity.RESULT_OK || resultIntent == null) return
        val packageName = intent.getStringExtra("lift.progress.player").orEmpty()
        if (packageName != "com.justplus.player" && !packageName.startsWith("com.justplus.player."))
            return

        // Millisecond positions take priority. A negative value in positions_sec stays -1 rather
        // than being scaled, so the loop below skips it.
        val positions = resultIntent.getLongArrayExtra("positions_ms") ?: resultIntent
            .getIntArrayExtra("positions_sec")?.map { if (it < 0) -1L else it * 1000L }?.toLongArray()
            ?: return
        // Without a non-negative current index, the code cannot tell which position belongs to the
        // item that is still playing.
        val current = resultIntent.getIntExtra("index", -1).takeIf { it >= 0 } ?: return
        val history = resultIntent.getParcelableArrayExtra("history").orEmpty().filterIsInstance<Bundle>()
            .associateBy { it.getInt("index", -1) }

        // For example, with positions_sec [30, -1, 120] and index 2: slot 0 is reported at 30000
        // ms, slot 1 is skipped as negative, and slot 2 is skipped as current.
        positions.forEachIndexed { historyIndex, position ->
            if (historyIndex == current || position < 0L) return@forEachIndexed
            val entry = history[historyIndex]
            val progress = Intent()
                .putExtra("index", historyIndex)
                .putExtra("position_ms", position)
                .putExtra("end_by", "interval")
            // The duration comes from the history bundle whose "index" matches this slot.
            // duration_ms is used first, then duration_sec times 1000. A missing or non-positive
            // value is left out.
            val duration = (entry?.get("duration_ms") as? Number)?.toLong()
                ?: (entry?.get("duration_sec") as? Number)?.toLong()?.times(1000)
            if (duration != null && duration > 0L) progress.putExtra("duration_ms", duration)
            // The snapshot copies the launch intent, so handleResult finds the same target, token,
            // package and URI extras.
            val snapshot = Intent(intent).putExtra("lift.queue.snapshot", true)
            // resultCode is passed in the requestCode slot, and handleResult compares that slot
            // with Activity.RESULT_OK.
            handleResult(context, snapshot, resultCode, progress)
        }
    }

    fun launch(context: Context, intent: Intent, requestCode: Int, resultIntent: Intent?, callback: (() -> Unit)?) {
        appScope.launch {
            eventQueue.send(Event(context, intent, requestCode, resultIntent, callback))
        }
    }

    internal suspend fun handleResult(context: Context, intent: Intent, requestCode: Int, resultIntent: Intent?) {
        // The queue loop passes null here when only a callback arrived, and that callback has
        // already been started.
        if (resultIntent == null) {
            Log.w("ExternalProgress", "No player result; waiting for callback if supported")
            return
        }

        // If any of the four launch extras is missing, the result is dropped without a log entry.
        val launchedTarget = intent.getBundleExtra("lift.progress.target")
            ?: return
        val launchedToken = intent.getStringExtra("lift.progress.token")
            ?: return
        val packageName = intent.getStringExtra("lift.progress.player")
            ?: return
        val launchedUri = intent.getStringExtra("lift.progress.uri")
            ?: return
        val extras = resultIntent.extras ?: Bundle()
        // A data URI starting with "lift-progress:" is not treated as a returned media URI.
        val returnedUri = extras.get("uri") as? String
            ?: extras.get("extra_uri") as? String
            ?: extras.get("url") as? String
            ?: resultIntent.data?.toString()?.takeUnless {
                it.startsWith("lift-progress:")
            }
        val isJustPlus = packageName == "com.justplus.player" ||
            packageName.startsWith("com.justplus.player.")
        // Only packages matching isJustPlus report an index. If "index" is present but not a
        // Number, the whole result is dropped.
        val returnedIndex = when {
            !isJustPlus || !extras.containsKey("index") -> null
            else -> ((extras.get("index") as? Number)?.toInt())
                ?: return
        }
        // The launched URI is used for lookup only when no index came back, so an index-only
        // result is matched by position instead.
        val lookupUri = returnedUri ?: launchedUri.takeIf { returnedIndex == null }
        // Результат сверяется с очередью, сохранённой при запуске под тем же токеном.
        val state = context.getSharedPreferences("lift_external_queue", Context.MODE_PRIVATE)
        // A queue saved under another token is ignored, and malformed JSON gives null.
        val queueItems =
            if (state.getString("token", null) == launchedToken) {
                runCatching { JSONArray(state.getString("items", "[]")) }.getOrNull()
            } else null
        val queueMatch = queueItems?.let { items ->
            val matchedIndex = if (lookupUri != null) {
                (0 until items.length()).firstOrNull { items.getJSONObject(it).optString("uri") ==
                    lookupUri }
            } else {
                returnedIndex?.takeIf { it in 0 until items.length() }
            }
            // When an index is returned, a URI match must sit at that same index. For example,
            // index 2 with the URI found at 2 matches, but with the URI found at 3 it does not.
            matchedIndex?.takeIf { returnedIndex == null || it == returnedIndex }?.let { index ->
                val item = items.getJSONObject(index)
                // Any missing required key here throws JSONException out of handleResult. duration
                // defaults to 0 when absent.
                item.getString("uri") to Bundle().apply {
                    putInt("id", item.getInt("id"))
                    putString("kind", item.getString("kind"))
                    putInt("season", item.getInt("season"))
                    putString("episode", item.getString("episode"))
                    putLong("duration", item.optLong("duration"))
                    putString("api", item.getString("api"))
                }
            }
        }
        val progressTarget = queueMatch?.second ?: launchedTarget
        // Without a queue match, the only results accepted are those pointing at the launch
        // itself. For example, with no stored queue, index 0 falls back to launchedTarget, while
        // index 3 is rejected.
        if (queueMatch == null && (returnedUri != null && returnedUri != launchedUri ||
            returnedIndex != null && returnedIndex != 0)) {
            Log.w("ExternalProgress", "Rejected result outside the launch queue")
            return
        }

        val packageUtils = packageName
        val action = resultIntent.action.orEmpty()
        val result = LinkedHashMap(extras.keySet().associateWith { extras.get(it) })
        val parsedProgress = when {
            // A cancelled session never records progress, whichever player sent it.
            result["end_by"] == "cancelled" -> null
            // A package matching isJustPlus uses this branch only when one of these keys is
            // present. Otherwise it falls to the generic branch, where isBrouken includes it.
            isJustPlus && listOf("index", "position_ms", "position_sec", "positions_ms", "positions_sec")
                .any(result::containsKey) -> {
                if (requestCode != Activity.RESULT_OK ||
                    ("index" in result && getLongValue("index", result) == null)) {
                    null
                } else {
                    // The index is 0 when absent or above Int.MAX_VALUE. It selects which entry of
                    // positions_ms or positions_sec is used.
                    val returnedIndex = getLongValue("index", result)
                        ?.takeIf { it <= Int.MAX_VALUE }?.toInt() ?: 0
                    // Returns null instead of overflowing when the seconds value exceeds
                    // Long.MAX_VALUE / 1000.
                    fun Long?.seconds() = this?.takeIf { it <= Long.MAX_VALUE / 1000L }?.times(1000L)
                    // The sources are tried in order: the single position in ms or sec, then
                    // "position", then the indexed array entry in ms, then the indexed entry in
                    // seconds converted to ms.
                    val positionMillis =
                        getDurationMillis(result, "position_ms", "position_sec")
                            ?: getLongValue("position", result)
                            ?: getLongAt(result, returnedIndex, "positions_ms")
                            ?: getLongAt(result, returnedIndex, "positions_sec").seconds()
                    val durationMillis =
                        (getDurationMillis(result, "duration_ms", "duration_sec")
                            ?: getLongValue("duration", result))
                            ?.takeIf { it > 0L }
                    val finished = result["end_by"] == "completion" ||
                        result["end_by"] == "playback_completion"
                    // A finished result is kept even without a position, so completion can be
                    // recorded alone.
                    if (positionMillis != null || finished)
                        Progress(positionMillis, durationMillis, finished) else null
                }
            }
            else -> {
            val isGtv = packageUtils == "net.gtvbox.videoplayer" ||
                packageUtils.startsWith("net.gtvbox.videoplayer.")
            val isVlc = packageUtils == "org.videolan.vlc" ||
                packageUtils.startsWith("org.videolan.vlc.")
            val isMpv = packageUtils == "is.xyz.mpv" ||
                packageUtils.startsWith("is.xyz.mpv.")
            val isBrouken = isJustPlus || packageUtils == "com.brouken.player" ||
                packageUtils.startsWith("com.brouken.player.") ||
                packageUtils.startsWith("com.mxtech.videoplayer.") ||
                packageUtils == "dev.anilbeesetti.nextplayer" ||
                packageUtils.startsWith("dev.anilbeesetti.nextplayer.")
            // Each package family has its own accepted codes. Packages matching isGtv accept 0 or
            // 1, the others only RESULT_OK, and unknown packages are rejected.
            val accepted = when {
                isGtv -> requestCode in listOf(0, 1)
                isVlc -> requestCode == Activity.RESULT_OK
                isMpv -> requestCode == Activity.RESULT_OK
                isBrouken -> requestCode == Activity.RESULT_OK
                else -> false
            }
            if (!accepted) {
                null
            } else {
                val positionMillis =
                    getLongValue(if (isVlc) "extra_position" else "position", result)
                val durationMillis =
                    getLongValue(if (isVlc) "extra_duration" else "duration", result)?.takeIf { it > 0L }
                // Completion comes from code 1 for isGtv, from end_by for isBrouken, and for isMpv
                // from the result action with neither position nor duration present, unless end_by
                // is "error".
                val finished = isGtv && requestCode == 1
                    || isBrouken && result["end_by"] == "playback_completion"
                    || result["end_by"] != "error" && isMpv && action == "is.xyz.mpv.MPVActivity.result" &&
                    !result.containsKey("position") && !result.containsKey("duration")
                if (positionMillis == null && !finished) null
                else Progress(positionMillis, durationMillis, finished)
            }
        }
        }
        // The log lists the extra keys, so an unsupported result can be traced to the player's key
        // names.
        val progress = parsedProgress ?: run {
            Log.w("ExternalProgress",
                "Unsupported player result: package=$packageUtils code=$requestCode keys=${result.keys}")
            return
        }
        // The report is written on the progress scope, one at a time, by ProgressSyncCoroutine.
        val target = kotlin.jvm.internal.Ref.ObjectRef<Bundle>().apply { element = progressTarget }
        // The caller suspends until the single-threaded scope has run the write, so results
        // handled in a row are stored in order.
        withContext(syncLock.coroutineContext) {
            @Suppress("UNCHECKED_CAST")
            (ProgressSyncCoroutine(context, launchedToken, target, intent, progress, null) as suspend () -> Unit)()
        }
    }

    fun toBundle(source: ExternalPlaybackSource): Bundle = Bundle().apply {
            putInt("id", source.franchiseId)
            putString("kind", source.contentType)
            putInt("season", source.season)
            putString("episode", source.episode)
            // A negative duration is stored as 0, the same default the queue match uses when a
            // duration is missing.
            putLong("duration", source.durationMs.coerceAtLeast(0L))
            putString("api", source.apiBaseUrl)
    }

    /**
     * Progress uploads (a snapshot) and deletions (no snapshot, deletedAt set) of external
     * sessions, handled in order by ExternalProgressSync.
     */
    @JvmField
    val pendingUpdates = Channel<UploadKey>(Channel.UNLIMITED)

    init {
        // The queued uploads and deletions go out one at a time (after pendingUpdates exists).
        appScope.launch { ExternalProgressSync().run() }
    }
}
