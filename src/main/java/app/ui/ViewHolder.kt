package app.ui

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter

/**
 * An activity's action mode state, as the action mode callback wrapper (MultiRoleHolder kind 14)
 * uses it: the context bar and its popup, the running fade and the content root whose insets
 * change with the bar.
 */
abstract class ViewHolder(@JvmField val window: Window, @JvmField val subDecor: ViewGroup) {
    @JvmField var popup: PopupWindow? = null
    @JvmField var showPopup: Runnable? = null
    @JvmField var contextView: ViewGroup? = null
    @JvmField var fadeAnimator: ViewPropertyAnimatorCompat? = null
    @JvmField var actionMode: androidx.appcompat.view.ActionMode? = null

    /** Registers or drops the back callback that ends the action mode, as [actionMode] is set or not. */
    abstract fun updateBackCallback()
}

/** Kind 2: when the context bar has faded out, hides it and drops the fade. */
class ClickListener(private val kind: Int, private val owner: Any) : ViewPropertyAnimatorListenerAdapter() {
    override fun onAnimationEnd(view: View) {
        if (kind != 2) return
        val holder = (owner as app.playback3.MultiRoleHolder).secondary as ViewHolder
        val contextView = holder.contextView ?: return
        contextView.visibility = View.GONE
        val popup = holder.popup
        if (popup != null) {
            popup.dismiss()
        } else if (contextView.parent is View) {
            ViewCompat.requestApplyInsets(contextView.parent as View)
        }
        contextView.removeAllViews()
        holder.fadeAnimator?.setListener(null)
        holder.fadeAnimator = null
        ViewCompat.requestApplyInsets(holder.subDecor)
    }
}
