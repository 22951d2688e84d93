/*
 * A single two-argument callback that does one of three jobs chosen by type, with target and extra
 * holding whatever that job needs. Type 0 mirrors a text and cursor position into an EditText and
 * its popup. Type 1 stores two numbers into integer holders, and any other type binds an actor
 * row.
 */
package keyboard

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.cache.util.CollectionUtils
import app.catalog.CatalogItem
import app.catalog2.NativeDetailsActor
import androidx.recyclerview.widget.RecyclerView.LayoutParams as CardLayoutParams
import app.ui2.MovieCardBinder
import app.ui2.NativeMobileTheme
import app.catalog.ui.DelegateFunction
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlin.jvm.internal.Ref.IntRef as IntRef

class ItemBinder(val target: Any?, val type: Int, val extra: Any?) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (type) {
            0 -> {
                val value = p1 as String
                val position = p2 as Int
                val editText = target as EditText
                // setText only runs on a real change, since it fires text watchers and moves the
                // cursor even for identical text.
                if (editText.text.toString() != value) {
                    editText.setText(value)
                }
                // Clamped to the current text, e.g. position 9 with "abc" gives 3 and -2 gives 0.
                val selection = position.coerceIn(0, editText.text.length)
                if (editText.selectionStart != selection || editText.selectionEnd != selection) {
                    editText.setSelection(selection)
                }
                // Keep the popup's own input in sync with the new cursor position
                val popup = extra as TextInputPopup?
                if (popup != null) {
                    popup.visible = true
                    val popupInput = popup.input as EditText
                    popup.flags = position.coerceIn(0, popupInput.text.length)
                    val task = popup.hideRunnable as Runnable
                    // Removing before posting keeps at most one hideRunnable queued on the popup
                    // input.
                    popupInput.removeCallbacks(task)
                    popupInput.post(task)
                }
            }
            1 -> {
                // toInt truncates toward zero, so 2.9 stores 2 and -1.5 stores -1.
                val first = (p1 as Double).toInt()
                (target as IntRef).element = first
                val second = (p2 as Double).toInt()
                (extra as IntRef).element = second
            }
            else -> {
                val layout = p1 as LinearLayout
                val actor = p2 as NativeDetailsActor
                val actorId = actor.personId
                // Rows without a positive personId are neither focusable nor clickable and get no
                // listener.
                layout.isFocusable = actorId > 0L
                layout.isClickable = actorId > 0L
                val name = actor.name
                layout.contentDescription = name
                layout.setOnClickListener(
                    if (actorId > 0L) {
                        ActorDialogClick(target as NativeMobileDetailsActivity, actor, extra as String)
                    } else {
                        null
                    }
                )
                layout.getChildAt(0).contentDescription = name
                (layout.getChildAt(1) as TextView).text = name
                val roleView = layout.getChildAt(2) as TextView
                val role = actor.character
                roleView.text = role
                // The role line is hidden (8 is View.GONE) when blank and shown (0 is VISIBLE)
                // otherwise.
                roleView.visibility = if (role.isBlank()) 8 else 0
            }
        }
    }
}
