/*
 * A Runnable carrying five untyped values and a kind, cast per kind on run: kind 0 sizes a
 * dialog's scroll area to its content, kind 1 places an arrow and optional label along an anchor
 * inside a container, and any other kind runs a block as a traced operation and reports its
 * outcome. Values are cast unchecked, so the builder must pass them in the order and types the
 * kind expects, or run throws ClassCastException.
 */
package app.settings

import android.os.Trace
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.lifecycle.MutableLiveData
import androidx.work.Operation
import app.host.HostActivity
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.lift.util.AppHelpers
import app.lift.util.AppHelpers.dpToPixels
import tvoverlay.TvControlsOverlay
import app.nativeui.tv.TvDialog

// Deferred task; kind selects which of the captured values are used and how.
class DialogLayoutTask(
    @JvmField val v0: Any?,
    @JvmField val v1: Any?,
    @JvmField val v2: Any?,
    @JvmField val v3: Any?,
    @JvmField val v4: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val dialog = v0 as TvDialog
                if (dialog.isShowing) {
                    val scrollView = v1 as ScrollView
                    val width = scrollView.width
                    if (width > 0) {
                        // Content is measured at the scroll view's exact width with unbounded
                        // height to get its full height; nothing happens while the dialog is
                        // hidden or the width is still zero.
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824)
                        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
                        val linearLayout = v2 as LinearLayout
                        linearLayout.measure(widthSpec, heightSpec)
                        val layoutParams = scrollView.layoutParams
                        val measuredHeight = linearLayout.measuredHeight
                        val metrics = v3 as DisplayMetrics
                        val activity = v4 as HostActivity
                        // The cap is screen height minus 260 dp but never below 72 dp; shorter
                        // content keeps its own height.
                        val max = maxOf(metrics.heightPixels - dpToPixels(activity, 260), dpToPixels(activity, 72))
                        layoutParams.height = if (measuredHeight > max) max else measuredHeight
                        scrollView.layoutParams = layoutParams
                    }
                    return
                }
            }
            1 -> {
                val containerWidth = (v0 as FrameLayout).width
                val controls = v1 as TvControlsOverlay
                val dp12 = controls.dp(12)
                if (containerWidth > 0) {
                    val anchorParams = (v2 as View).layoutParams
                    val anchorWidth = (anchorParams as? FrameLayout.LayoutParams)?.width ?: 0
                    // The anchor's layout width serves as an x offset; the arrow is centred on it
                    // and clamped inside the container, so if dp(12) is 12, anchor width 400 in a
                    // 300-wide container gives 394 clamped to 288.
                    val arrowLeft = (anchorWidth - dp12 / 2).coerceIn(0, containerWidth - dp12)
                    val arrowView = v3 as View
                    val arrowParams = arrowView.layoutParams as FrameLayout.LayoutParams
                    arrowParams.leftMargin = arrowLeft
                    arrowParams.width = controls.dp(12)
                    arrowParams.height = controls.dp(12)
                    // Gravity 80 is Gravity.BOTTOM, so the 2 dp bottom margin lifts the arrow off
                    // the bottom edge.
                    arrowParams.gravity = GravityCompat.START or 80
                    arrowParams.bottomMargin = controls.dp(2)
                    arrowView.layoutParams = arrowParams
                    (v4 as TextView?)?.let { label ->
                        val textView = if (label.visibility == 0) label else null
                        // Only a visible label moves; it uses its measured width, or 76 dp before
                        // measuring, and is centred and clamped like the arrow, top-aligned by
                        // gravity 48.
                        textView?.let {
                            val define = if (it.measuredWidth > 0) it.measuredWidth else null
                            val widthPx = define ?: controls.dp(76)
                            val labelLeft = (anchorWidth - widthPx / 2).coerceIn(0, containerWidth - widthPx)
                            val labelParams = it.layoutParams as FrameLayout.LayoutParams
                            labelParams.leftMargin = labelLeft
                            labelParams.gravity = GravityCompat.START or 48
                            it.layoutParams = labelParams
                        }
                    }
                    return
                }
                return
            }
            else -> {
                val label = v1 as String
                val block = v2 as Function0<*>
                val stateHolder = v3 as MutableLiveData<Operation.State>
                val completer = v4 as CallbackToFutureAdapter.Completer<Operation.State.SUCCESS>
                // The section opens only when tracing is enabled, and finally closes it on success
                // and failure alike.
                val enabled = AppHelpers.isTraceEnabled()
                try {
                    if (enabled) {
                        Trace.beginSection(AppHelpers.traceSectionName(label))
                    }
                    try {
                        block.invoke()
                        val success = Operation.SUCCESS
                        // LiveData and completer both get SUCCESS; on any Throwable both get the
                        // failure instead and run returns normally.
                        stateHolder.postValue(success)
                        completer.set(success)
                        return
                    } catch (th: Throwable) {
                        stateHolder.postValue(Operation.State.FAILURE(th))
                        completer.setException(th)
                        return
                    }
                } finally {
                    if (enabled) {
                        Trace.endSection()
                    }
                }
            }
        }
    }
}
