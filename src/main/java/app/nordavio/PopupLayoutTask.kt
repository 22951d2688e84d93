/*
 * Positions a popup container below an anchor button within parentLayout and sizes its scroll view
 * to fit the rows. It then shows the container and focuses one row. It does nothing once the
 * dialog has been dismissed.
 */
package app.nordavio

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import app.helpers.ChoiceDialogs
import app.host.HostActivity

class PopupLayoutTask(
    private val dialog: Dialog,
    private val anchorButton: Button,
    private val parentLayout: FrameLayout,
    private val showTitle: Boolean,
    private val container: LinearLayout,
    private val scrollView: ScrollView,
    private val metrics: HostActivity,
    private val items: ArrayList<Any>,
    private val pendingKeys: Set<Any>,
    private val selected: ArrayList<Any>
) : Runnable {

    override fun run() {
        // The runnable may run after the dialog has closed, so it leaves the views untouched in
        // that case.
        if (!dialog.isShowing) return

        val anchor = IntArray(2).also(anchorButton::getLocationOnScreen)
        val parent = IntArray(2).also(parentLayout::getLocationOnScreen)
        val top = (anchor[1] - parent[1] + anchorButton.height + ChoiceDialogs.dipToPx(metrics, 8))
            .coerceAtLeast(0)
        // The width is the larger of the button width and 300dp, capped at the parent width minus
        // 16dp, and never below 1. For example, at density 2 a 400px button and a 1000px parent
        // give min(600, 968) = 600.
        val width = maxOf(anchorButton.width, ChoiceDialogs.dipToPx(metrics, 300))
            .coerceAtMost((parentLayout.width - ChoiceDialogs.dipToPx(metrics, 16)).coerceAtLeast(1))
        // Left follows the anchor but is clamped so that the container's right edge stays inside
        // the parent.
        val left = (anchor[0] - parent[0])
            .coerceIn(0, (parentLayout.width - width).coerceAtLeast(0))
        val availableHeight = (parentLayout.height - top - ChoiceDialogs.dipToPx(metrics, 8))
            .coerceAtLeast(1)
        val titleHeight = if (showTitle) ChoiceDialogs.dipToPx(metrics, 46) else 0
        val paddingHeight = container.paddingTop + container.paddingBottom
        scrollView.layoutParams = scrollView.layoutParams.apply {
            // Each item is given 55dp. For example, 10 items at density 2 ask for 1100px, reduced
            // to the available height minus the title strip (46dp when shown) and the container
            // padding.
            height = (ChoiceDialogs.dipToPx(metrics, 55) * items.size)
                .coerceAtMost((availableHeight - titleHeight - paddingHeight).coerceAtLeast(1))
        }
        container.layoutParams = (container.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = width
            leftMargin = left
            topMargin = top
        }
        container.visibility = View.VISIBLE
        container.post {
            // The lowest pending index (0 when none), clamped to the items, gets focus.
            if (items.isEmpty()) return@post
            // pendingKeys entries must be Ints. selected must hold a LinearLayout row for every
            // index in items.
            val position = (pendingKeys.minOfOrNull { it as Int } ?: 0).coerceIn(items.indices)
            val row = selected[position] as LinearLayout
            row.requestFocus()
            // Posting the scroll again defers it to a later message after the focus request.
            scrollView.post { scrollView.smoothScrollTo(0, row.top) }
        }
    }
}
