/*
 * Draws one ServerEntry row and marks it as selected when its id equals the activeId of the
 * configuration in holder. A selected row shows the badge, uses a distinct border and icon tint,
 * and labels the first button "Активный сервер". Other rows hide the badge, tint the icon white
 * and use descriptions[0].
 */
package app.settings

import android.graphics.Color
import app.lift.util.AppHelpers.dpToPixels
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.host.HostActivity
import app.nordavio.ServerEntry
import app.nordavio.NordaVioConfiguration
import kotlin.jvm.internal.Ref

/**
 * Each invoke reapplies the full row state from holder, so calling it again after activeId changes
 * redraws the row correctly.
 */
class ServerItemBinder(
    private val holder: Ref.ObjectRef<out Any?>,
    private val item: ServerEntry,
    private val nameView: TextView,
    private val badgeView: TextView,
    private val buttons: List<ImageButton>,
    private val container: LinearLayout,
    private val descriptions: List<String>,
    private val context: HostActivity,
) : () -> Unit {
    /**
     * holder.element must be a NordaVioConfiguration when this runs, and container's background
     * a GradientDrawable, or the casts throw ClassCastException.
     */
    override fun invoke() {
        val selected = (holder.element as NordaVioConfiguration).activeId == item.id
        nameView.text = item.name
        badgeView.visibility = if (selected) View.VISIBLE else View.GONE
        // Index 0 is read, so buttons and descriptions each need at least one element; the border
        // stroke set next is kept at 1 pixel or more, whatever dpToPixels returns.
        buttons[0].isSelected = selected
        (container.background as GradientDrawable).setStroke(
            dpToPixels(context, 1).coerceAtLeast(1),
            if (selected) 0xFF705093.toInt() else 0xFF34455F.toInt()
        )
        nameView.setTextColor(Color.WHITE)
        buttons[0].setColorFilter(if (selected) 0xFFAE58FF.toInt() else Color.WHITE)
        buttons[0].contentDescription = if (selected) "Активный сервер" else descriptions[0]
    }
}
