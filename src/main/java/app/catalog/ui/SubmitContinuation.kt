/*
 * Sends the section editor's result off the main thread and updates the dialog from the outcome.
 * Without a section it creates one with the given name. With a section it runs
 * InsertFavoriteLambda against that section's id. Success closes the dialog and shows the
 * resulting section, while failure puts the form back into an editable state with a status
 * message.
 */
package app.catalog.ui

import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.favorites.FavoriteSectionSummary
import app.favorites2.CreateFavoriteLambda
import app.favorites2.InsertFavoriteLambda
import app.nativeui.tv.TvDialog
import app.favorites.FavoriteSectionMutationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref.BooleanRef as BooleanHolder

suspend fun NativeCatalogFragment.submitSection(
    section: FavoriteSectionSummary?,
    name: String?,
    dialog: TvDialog,
    error: BooleanHolder,
    confirmButton: Button,
    input: EditText,
    errorText: TextView
) {
    val object4 = catalogRepository().api
    val mutableResult = if (section == null) {
        withContext(Dispatchers.IO, CreateFavoriteLambda(object4, name, null) as suspend CoroutineScope.() -> FavoriteSectionMutationResult)
    } else {
        withContext(Dispatchers.IO, InsertFavoriteLambda(object4, section.sectionId, name, null) as suspend CoroutineScope.() -> FavoriteSectionMutationResult)
    }
    if (mutableResult.isSuccess) {
        dialog.dismiss()
        // Falls back to the edited section's id when the result carries none; when creating, both
        // can be null and showCategory receives null.
        showCategory(mutableResult.sectionId ?: section?.sectionId)
    } else {
        // Resetting the shared holder and re-enabling both controls lets the user edit and submit
        // again.
        error.element = false
        confirmButton.isEnabled = true
        confirmButton.alpha = 1.0f
        input.isEnabled = true
        errorText.setTextColor(Color.parseColor("#FFFF9A9A"))
        errorText.text = NativeCatalogFragment.errorMessage(mutableResult.status)
        input.requestFocus()
    }
}

/** The launch block of the section editor's confirm button (ClickHandler). */
class SubmitContinuation(
    private val section: FavoriteSectionSummary?,
    private val fragment: NativeCatalogFragment,
    private val name: String?,
    private val dialog: TvDialog,
    private val error: BooleanHolder,
    private val confirmButton: Button,
    private val input: EditText,
    private val errorText: TextView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        fragment.submitSection(section, name, dialog, error, confirmButton, input, errorText)
}
