/*
 * Layout-change listener that sets a LinearLayout's height to a fraction of the changed view's
 * inner height, capped at maxHeight, and writes layout params only when the height differs.
 */
package app.ui2

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

class ResizeHeightListener(
    private val fraction: Float,
    private val maxHeight: Int,
    private val target: LinearLayout,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        val parentPx = (v.height - v.paddingTop - v.paddingBottom).coerceAtLeast(1)
        // fraction is clamped to 0.5..1: an inner height of 1000 px with fraction 0.3 gives 500,
        // which is then limited by maxHeight.
        var w = (parentPx * fraction.coerceIn(0.5f, 1f)).toInt().coerceAtLeast(1)
        w = w.coerceAtMost(maxHeight)
        val lp = target.layoutParams as FrameLayout.LayoutParams
        if (lp.height != w) {
            lp.height = w
            target.layoutParams = lp
        }
    }
}
