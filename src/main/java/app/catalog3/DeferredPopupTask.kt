package app.catalog3

import android.os.IBinder
import android.view.View
import android.widget.FrameLayout
import app.host.HostActivity

/** Runnable that either places a popup next to its anchor or runs a predefined custom session command. */
class DeferredPopupTask(val cs: Any, val pw: Any, val tap: Any, val Adapter: Any, val index: Int, val fixedCategoryItems: Any, val kind: Int) : Runnable {
   /**
    * Kind 0 places the popup. Any other kind runs the command branch.
    */
   override fun run() {
      when (kind) {
         0 -> {
            val location = IntArray(2)
            val locationRow = IntArray(2)
            val anchor = Adapter as View
            anchor.getLocationOnScreen(location)
            val root = pw as FrameLayout
            // Subtracting the root's screen position turns the coordinates into root-relative
            // margins.
            root.getLocationOnScreen(locationRow)
            val activity = cs as HostActivity

            // Before the root is laid out its size is 0, so the display size is used instead.
            val screenWidth = (if (root.width > 0) root.width else activity.resources.displayMetrics.widthPixels)
            val screenHeight = (if (root.height > 0) root.height else activity.resources.displayMetrics.heightPixels)
            val popup = tap as MeasuringScrollView
            // An unmeasured popup is assumed to be 260dp wide.
            val popupWidth = (if (popup.width > 0) popup.width else (260 * activity.resources.displayMetrics.density).toInt())
            val popupHeight = popup.height
            val gap = (10 * activity.resources.displayMetrics.density).toInt()
            // With the anchor at 900, the root at 0, a width of 1000 and a popup of 260, x is
            // clamped to 740. coerceAtLeast(0) keeps the range valid when the popup is wider than
            // the root, because coerceIn throws when min exceeds max.
            val x = (location[0] - locationRow[0]).coerceIn(0, (screenWidth - popupWidth).coerceAtLeast(0))
            // Below the anchor, or above it when there is no room below.
            val y = (location[1] - locationRow[1] + anchor.height + gap).let {
               // popupHeight is 0 before layout, so a first placement always goes below the
               // anchor.
               if (it + popupHeight > screenHeight) location[1] - locationRow[1] - popupHeight - gap else it
            }.coerceIn(0, (screenHeight - popupHeight).coerceAtLeast(0))

            val params = popup.layoutParams as FrameLayout.LayoutParams
            params.gravity = 8388659
            params.leftMargin = x
            params.topMargin = y
            params.rightMargin = 0
            popup.layoutParams = params
            val items = fixedCategoryItems as ArrayList<*>
            (items.getOrNull(index.coerceIn(0, (items.size - 1).coerceAtLeast(0))) as View?)?.requestFocus()
         }
         else -> {
            val action = tap as w1.C0_2
            val actionName = action.b
            val session = Adapter as w1.G_2
            val sequence = index
            val infoHolder = cs as w1.w0_2
            val rvCustomCommand = infoHolder.f
            val lastController = rvCustomCommand.E(pw as IBinder)
            // Returns without replying when E finds nothing for the binder or O rejects it.
            if (lastController == null || !rvCustomCommand.O(lastController)) return
            val command: w1.c_2
            try {
               command = w1.c_2.d(action)
            } catch (e: RuntimeException) {
               i0.b_2.m("MediaSessionStub", "Failed to convert predefined custom command: $actionName", e)
               // Both failure replies return before B runs.
               w1.w0_2.u(session, lastController, sequence, w1.G0_2(-3))
               return
            }
            if (!command.b()) {
               i0.b_2.l("MediaSessionStub", "Can't execute predefined custom command: $actionName")
               w1.w0_2.u(session, lastController, sequence, w1.G0_2(-6))
               return
            }
            val nestedAction = command.a
            // The nested-action path also returns before B.
            if (nestedAction != null) {
               n2.g.t(nestedAction.a == 40010)
               infoHolder.k(fixedCategoryItems as w1.l, sequence, null, 40010, w1.l0_2(w1.o0_2(command), 1))
               return
            }

            session.w()
            val mediaSessionState = session.t
            val extra = command.g_2
            val eventCode = command.b
            val needsFocus = when (eventCode) {
               // Event 1 without an extra is decided from session state; otherwise the extra must
               // be a Boolean or the cast throws.
               1 -> if (extra == null) !mediaSessionState.B() else extra as Boolean
               else -> false
            }
            if (needsFocus) {
               infoHolder.o(lastController, sequence)
            } else if (eventCode == 31) {
               val mediaRequest = extra as f0.N_2
               val converter = app.media3.C_2(15, mediaRequest)
               val fallback = w1.a0_2(23)
               val task = A0.D_2(converter, 11, fallback)
               infoHolder.q(lastController, sequence, 31, w1.l0_2(task, 1))
            } else {
               infoHolder.q(lastController, sequence, eventCode, w1.w0_2.v(w1.o0_2(command)))
            }
            // B is reached only on the three dispatch paths above.
            rvCustomCommand.B(lastController)
         }
      }
   }
}
