/*
 * Places a popup just below an anchor button inside anchorLayout each time a layout change is
 * reported, then makes it visible. Screen positions of the button and the container are turned
 * into container coordinates. They are then clamped to the window's visible frame, minus an 8dp
 * margin, and to maxWidth and maxHeight. Layout params are written back only when the position or
 * size actually changed.
 */
package app.nordavio

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import app.helpers.LiftHelpers

class PopupAlignListener(
    private val anchorLayout: FrameLayout,
    private val anchorButton: Button,
    private val maxHeight: Int,
    private val maxWidth: Int,
    private val popup: MaxWidthLinearLayout,
    private val context: Context
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Until the container has a real size, the limits below would be meaningless, so nothing
        // is placed yet.
        if (anchorLayout.width <= 0 || anchorLayout.height <= 0) return

        val container = IntArray(2).also(anchorLayout::getLocationOnScreen)
        val buttonPosition = IntArray(2).also(anchorButton::getLocationOnScreen)
        val visibleRect = Rect().apply(anchorLayout::getWindowVisibleDisplayFrame)
        val screenPadding = LiftHelpers.dpToPx(context, 8)
        val gap = LiftHelpers.dpToPx(context, 4)
        // The visible frame is in screen coordinates, so the container's screen x is subtracted.
        // For example, a container at x 0 with an 8dp margin of 24px gives a leftLimit of 24.
        val leftLimit = maxOf(screenPadding, visibleRect.left - container[0] + screenPadding)
        val rightLimit = minOf(
            anchorLayout.width - screenPadding,
            visibleRect.right - container[0] - screenPadding
        )
        val bottomLimit = minOf(
            anchorLayout.height - screenPadding,
            visibleRect.bottom - container[1] - screenPadding
        )
        // The popup's top sits 4dp below the button's bottom edge and never goes above the
        // container.
        val top = (buttonPosition[1] - container[1] + anchorButton.height + gap).coerceAtLeast(0)
        // If the limits cross on a tiny container, the width falls back to 1 rather than going
        // negative.
        val width = minOf(maxWidth, (rightLimit - leftLimit).coerceAtLeast(1))
        val height = minOf(maxHeight, (bottomLimit - top).coerceAtLeast(1))
        // Left starts aligned with the button and is clamped so that the right edge stays inside
        // rightLimit. For example, with limits 24 and 1056 and a width of 600, a button at 700
        // gives 456. The upper bound never drops below leftLimit, so coerceIn always gets a valid
        // range.
        val left = (buttonPosition[0] - container[0]).coerceIn(
            leftLimit,
            (rightLimit - width).coerceAtLeast(leftLimit)
        )
        val params = popup.layoutParams as FrameLayout.LayoutParams
        // Skipping unchanged params avoids a new layout request on every call.
        if (params.width != width || params.height != height || params.leftMargin != left || params.topMargin != top) {
            params.width = width
            params.height = height
            params.leftMargin = left
            params.topMargin = top
            params.gravity = Gravity.TOP or Gravity.LEFT
            popup.layoutParams = params
        }
        // Visibility is set on every call, even when the params were left unchanged.
        popup.visibility = View.VISIBLE
    }
}
