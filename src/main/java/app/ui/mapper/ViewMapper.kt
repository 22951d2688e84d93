/*
 * Maps one value to a result chosen by a numeric kind: null test, identity, a drawable from an
 * ImageRequest's context, lazily mapped season episodes, trimmed strings, history ids and posters,
 * nested ImageViews, JSON keys and focus requests.
 */
package app.ui.mapper

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.catalog.ui.FocusRequestTask
import app.catalog2.NativeDetailsSeason
import app.history.TvHistoryRow
import app.ui2.EpisodeMapper
import app.ui2.NativeMobileHistoryRow
import coil3.asImage
import org.json.JSONObject
import coil3.request.ImageRequest
import androidx.core.content.ContextCompat

/** Several single-argument callbacks in one class; [kind] selects which one runs. */
class ViewMapper(@JvmField val kind: Int) : (Any?) -> Any? {
    /**
     * Each branch casts value to the type it expects, so a mismatched value throws
     * ClassCastException; unlisted kinds fall to findViewById.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        6 -> value == null
        7 -> value
        // The safe call yields null when no drawable resolves.
        9 -> ContextCompat.getDrawable((value as ImageRequest).context, 2131231184)?.asImage()
        10 -> ContextCompat.getDrawable((value as ImageRequest).context, 2131231184)?.asImage()
        11 -> ContextCompat.getDrawable((value as ImageRequest).context, 2131231184)?.asImage()
        12 -> {
            val season = value as NativeDetailsSeason
            // The sequence is lazy: EpisodeMapper runs only when the result is iterated.
            season.episodes.asSequence().map(EpisodeMapper(season, 0))
        }
        13 -> (value as String).trim()
        14 -> (value as NativeMobileHistoryRow).item.id
        15 -> (((value as FrameLayout).getChildAt(0) as LinearLayout).getChildAt(0) as FrameLayout).getChildAt(0) as ImageView
        16 -> (value as NativeMobileHistoryRow).item.poster
        17 -> ((value as LinearLayout).getChildAt(0) as FrameLayout).getChildAt(0) as ImageView
        18 -> ((value as JSONObject).opt("poster_url") as? String).orEmpty().trim()
        19 -> (value as LinearLayout).getChildAt(0) as ImageView
        // media_type "movie" with tmdb_id 42 gives "movie:42"; a missing id gives 0 and a missing
        // type an empty prefix.
        20 -> ((value as JSONObject).opt("media_type") as? String).orEmpty().trim() + ":" + value.optLong("tmdb_id")
        // Focus is deferred through post to a FocusRequestTask, while kind 22 requests it at once.
        21 -> { (value as View).post(FocusRequestTask(value, 12)); Unit }
        22 -> { (value as View).requestFocus(); Unit }
        23 -> {
            val season = value as NativeDetailsSeason
            season.episodes.asSequence().map(EpisodeMapper(season, 1))
        }
        24 -> (value as View).findViewById<ImageView>(2131362255)
        25 -> ((value as JSONObject).opt("media_type") as? String).orEmpty().trim() + ":" + value.optLong("tmdb_id")
        26 -> (value as View).findViewById<ImageView>(2131362497)
        27 -> ((value as JSONObject).opt("poster_url") as? String).orEmpty().trim()
        28 -> (value as TvHistoryRow).item.id
        else -> (value as View).findViewById<ImageView>(2131362344)
    }
}
