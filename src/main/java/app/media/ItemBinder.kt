/*
 * Adapts two unrelated callbacks to one two-argument function, choosing by mode: mode 0 records
 * download progress and schedules a delayed UI refresh, and any other mode binds a JSON catalogue
 * item onto a prebuilt row view. The constructor arguments are cast differently per mode, so
 * owner, state and data must match the mode the caller picked, or invoke fails with
 * ClassCastException. The row branch expects a LinearLayout whose second child holds the title,
 * the subtitle, a rating row and a fourth child shown only for unavailable items.
 */
package app.media

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import app.player.PlayerUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import app.host.HostActivity
import app.playback.ResourceLoader
import app.ui2.LayoutHelper
import io.lift.app.cast.WholeFileDownloadService
import org.json.JSONObject
import java.util.Locale

internal class ItemBinder(
    private val owner: Any,
    private val state: Any,
    private val data: Any,
    private val mode: Int
) : Function2<Any?, Any?, Unit> {

    /**
     * Mode 0 expects an Int percent and a Long byte count; any other mode expects a View and a
     * JSONObject.
     */
    override fun invoke(value: Any?, extra: Any?) {
        when (mode) {
        0 -> download(
            service    = owner as WholeFileDownloadService,
            dlStateRef = state as DownloadState,
            netClient  = data as ResourceLoader,
            percent    = value as Int,
            bytes      = extra as Long,
        )
        else -> row(
            activityRef = state as HostActivity,
            ui2         = owner as LayoutHelper,
            item        = extra as JSONObject,
            v           = value as View,
        )
        }
    }

    private fun download(
        service: WholeFileDownloadService,
        dlStateRef: DownloadState,
        netClient: ResourceLoader,
        percent: Int,
        bytes: Long
    ) {
        // Called before any field is written, so whatever it does with a cancelled state happens
        // before this callback's progress is stored.
        WholeFileDownloadService.checkCancelled(dlStateRef)
        dlStateRef.percent = percent
        dlStateRef.bytes = bytes
        // Integer division truncates: 42 and 5_242_880 bytes give "42% · 5 MiB · " plus the
        // protocol, and 1_500_000 bytes shows 1 MiB.
        dlStateRef.progressText = "$percent% · ${bytes / 1024 / 1024} MiB · ${netClient.responseProtocol}"
        // Only one pending UI refresh at a time.
        if (service.notifyPending.compareAndSet(false, true)) {
            // Until notifyPending is set back to false, later calls only update dlStateRef and
            // post nothing, so the task posted 500 ms later reads the newest values.
            service.mainHandler.postDelayed(ServiceActionTask(service, 0), 500)
        }
    }

    private fun row(activityRef: HostActivity, ui2: LayoutHelper, item: JSONObject, v: View) {
        // The details intent is built only when the click fires; the id is passed as a decimal
        // string and the second argument is the string held in data.
        val binding = { activityRef.startActivity(PlayerUtils.createDetailsIntent(activityRef, item.optLong("franchise_id").toString(), (data as kotlin.jvm.internal.Ref.ObjectRef<*>).element as String)) }
        val layout = v as LinearLayout
        // Both conditions are needed, so an item flagged available but with a missing or zero
        // franchise_id renders as disabled and never opens details.
        val available = item.optBoolean("available", false) && item.optLong("franchise_id", 0L) > 0L
        val drawable = GradientDrawable()
        drawable.setColor(if (available) Color.rgb(20, 38, 65) else Color.rgb(38, 39, 44))
        drawable.cornerRadius = ui2.dp(12).toFloat()
        layout.background = drawable
        layout.isFocusable = available
        layout.isClickable = available
        // A null listener leaves the row non-clickable as set above, since only a non-null
        // listener makes a View clickable.
        layout.setOnClickListener(if (available) View.OnClickListener { binding.invoke() } else null)
        val textWrap = layout.getChildAt(1) as LinearLayout
        // Blank counts as missing: title, then original_title, then the fixed placeholder.
        val title = (item.optString("title", "").takeIf { !it.isBlank() } ?: item.optString("original_title", ""))
            .takeIf { !it.isBlank() } ?: "Без названия"
        (textWrap.getChildAt(0) as TextView).text = title
        layout.contentDescription = title
        // For media_type "tv" and year 2019 this gives "Сериал • 2019"; with year 0 or absent only
        // the type label remains, because blank parts are dropped before joining.
        val subtitle = listOf(
            if (item.optString("media_type") == "tv") "Сериал" else "Фильм",
            item.optInt("year", 0).takeIf { it > 0 }?.toString().orEmpty()
        ).filterNot { it.isBlank() }.joinToString(" • ")
        (textWrap.getChildAt(1) as TextView).text = subtitle
        val rating = textWrap.getChildAt(2) as LinearLayout
        var hasRatings = false
        // Index i ties each key to a child of the rating row. A missing, zero, negative or NaN
        // rating hides its view; 7.84 shows as "7.8", and Locale.US keeps a dot separator.
        listOf("kp_rating", "imdb_rating").forEachIndexed { i, key ->
            val value = item.optDouble(key, 0.0)
            if (value > 0 && value.isFinite()) hasRatings = true
            (rating.getChildAt(i) as TextView).apply {
                isGone = !(value > 0 && value.isFinite())
                text = if (value > 0 && value.isFinite()) "%.1f".format(Locale.US, value) else ""
            }
        }
        // The whole rating row is hidden when neither value is shown.
        rating.isGone = !hasRatings
        textWrap.getChildAt(3).isGone = available
    }

}
