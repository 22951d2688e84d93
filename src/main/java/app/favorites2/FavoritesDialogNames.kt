package app.favorites2

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.catalog.ui.DialogHelper
import app.catalog.ui.DialogViews
import app.catalog.ui.InputSample

// The names FavoritesDialogLoader.kt gives the TV action-choice dialog of DialogHelper: a
// selection sheet whose rows carry a check mark.

internal fun DialogHelper.createSelectionSheet(activity: AppCompatActivity, title: String, message: String, fitContent: Boolean): DialogViews =
    createDialog(activity, title, message, fitContent)

/** A row with its check column shown; setRowChecked marks it. */
internal fun DialogHelper.addRow(sheet: DialogViews, title: String, subtitle: String, onClick: () -> Unit): InputSample =
    addOptionView(sheet, title, subtitle, null, true, false, onClick)

internal fun DialogHelper.setRowChecked(row: InputSample, checked: Boolean) = updateOptionState(row, checked)

internal fun DialogHelper.showSheet(sheet: DialogViews, initialFocus: View) = showDialog(sheet, initialFocus)

internal val DialogViews.rows: LinearLayout
    get() = optionsContainer

/** The confirming button (the dialog's delete/confirm slot). */
internal val DialogViews.primaryButton: Button
    get() = deleteButton

/** The second button, which only closes the dialog. */
internal val DialogViews.secondaryButton: Button
    get() = createFolderButton
