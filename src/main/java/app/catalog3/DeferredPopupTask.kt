/*
 * Places a popup scroll view inside a frame layout next to an anchor view, then moves focus to one
 * entry of an item list. run casts its untyped constructor values to the anchor, root, popup, host
 * activity and list. It turns screen coordinates into offsets within the root and clamps them so
 * the popup stays inside. It writes the offsets into the popup's margins, and only kind 0 does any
 * of this.
 */
package app.catalog3

import android.os.IBinder
import android.view.View
import android.widget.FrameLayout
import app.host.HostActivity

/** Runnable that places a popup next to its anchor. */
class DeferredPopupTask(val cs: Any, val pw: Any, val tap: Any, val Adapter: Any, val index: Int, val fixedCategoryItems: Any, val kind: Int) : Runnable {
   /**
    * Kind 0 places the popup; no other kind is built.
    */
   override fun run() {
      when (kind) {
         0 -> {
            val location = IntArray(2)
            val locationRow = IntArray(2)
            val anchor = Adapter as View
            anchor.getLocationOnScreen(location)
            val root = pw as FrameLayout
            root.getLocationOnScreen(locationRow)
            val activity = cs as HostActivity

            // Falls back to the display size when the root has not been laid out yet and reports
            // 0.
            val screenWidth = (if (root.width > 0) root.width else activity.resources.displayMetrics.widthPixels)
            val screenHeight = (if (root.height > 0) root.height else activity.resources.displayMetrics.heightPixels)
            val popup = tap as MeasuringScrollView
            // An unmeasured popup is assumed to be 260 dp wide; its height stays 0 until measured.
            val popupWidth = (if (popup.width > 0) popup.width else (260 * activity.resources.displayMetrics.density).toInt())
            val popupHeight = popup.height
            val gap = (10 * activity.resources.displayMetrics.density).toInt()
            // Subtracting the root's origin gives an offset within the root; e.g. anchor at 900,
            // root at 0, width 1000, popup 260 clamps x to 740.
            val x = (location[0] - locationRow[0]).coerceIn(0, (screenWidth - popupWidth).coerceAtLeast(0))
            // Below the anchor, or above it when there is no room below.
            val y = (location[1] - locationRow[1] + anchor.height + gap).let {
               // If the popup would pass the bottom edge, it is moved above the anchor with the
               // same gap.
               if (it + popupHeight > screenHeight) location[1] - locationRow[1] - popupHeight - gap else it
            }.coerceIn(0, (screenHeight - popupHeight).coerceAtLeast(0))

            val params = popup.layoutParams as FrameLayout.LayoutParams
            params.gravity = 8388659
            params.leftMargin = x
            params.topMargin = y
            params.rightMargin = 0
            popup.layoutParams = params
            // The index is clamped into the list; on an empty list getOrNull returns null and no
            // view gets focus.
            val items = fixedCategoryItems as ArrayList<*>
            (items.getOrNull(index.coerceIn(0, (items.size - 1).coerceAtLeast(0))) as View?)?.requestFocus()
         }
      }
   }
}
