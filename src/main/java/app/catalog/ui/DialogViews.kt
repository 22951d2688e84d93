package app.catalog.ui

import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.nativeui.tv.TvDialog

/**
 * The views of one action-choice dialog, as DialogHelper.createDialog finds them in
 * dialog_action_choice.
 */
class DialogViews(
    @JvmField val dialog: TvDialog,
    @JvmField val cancelButton: Button,
    @JvmField val message: TextView,
    @JvmField val scrollView: ScrollView,
    @JvmField val optionsContainer: LinearLayout,
    @JvmField val createFolderButton: Button,
    @JvmField val deleteButton: Button,
)
