/*
 * Layout-change listener that caps a ScrollView's height at a fraction of the changed view's inner
 * height when its content is taller than that, and otherwise lets it wrap its content.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

class ScrollHeightListener(
    private val fraction: Float,
    private val contentView: LinearLayout,
    private val scrollView: ScrollView,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        // Padding is removed and the result floored at 1, so the cap is never below 1 px; a height
        // of 800 with 100 px total padding and fraction 0.75 gives a cap of 525.
        val parentPx = (v.height - v.paddingTop - v.paddingBottom).coerceAtLeast(1)
        val cap = (parentPx * fraction.coerceIn(0.5f, 1f)).toInt().coerceAtLeast(1)
        // Cap the scroll area only when the content is taller than the allowed height
        val newHeight = if (contentView.measuredHeight > cap) cap else ViewGroup.LayoutParams.WRAP_CONTENT
        val lp = scrollView.layoutParams as FrameLayout.LayoutParams
        if (lp.height != newHeight) {
            lp.height = newHeight
            scrollView.layoutParams = lp
        }
    }
}
