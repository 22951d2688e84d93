/*
 * Saves a favorites section under the given name. With no target it creates a section, and
 * otherwise it runs the insert lambda with the target's section id, both on the IO dispatcher. A
 * successful mutation dismisses the dialog and shows all favorites. On any failure the busy flag
 * is cleared and the save button is re-enabled at full opacity. The status view then shows an
 * error message in the palette's error color.
 */
package app.ui2

import android.app.Dialog
import android.widget.TextView
import app.favorites.FavoriteSectionMutationStatus
import app.favorites.FavoriteSectionSummary
import app.favorites2.CreateFavoriteLambda
import app.favorites2.InsertFavoriteLambda
import kotlin.jvm.internal.Ref
import app.favorites.FavoriteSectionMutationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveResultJob(
    private val dialog: Dialog,
    private val owner: FavoritesScreen,
    private val busyRef: Ref.BooleanRef,
    private val saveButtonRef: Ref.ObjectRef<TextView?>,
    private val statusView: TextView,
    private val target: FavoriteSectionSummary?,
    private val name: String
) {
    suspend fun run() {
        val result = kotlin.runCatching {
            if (target == null) {
                val job = CreateFavoriteLambda(owner.mobileDatabase, name, null) as suspend CoroutineScope.() -> FavoriteSectionMutationResult
                withContext(Dispatchers.IO, job)
            } else {
                val job2 = InsertFavoriteLambda(owner.mobileDatabase, target.sectionId, name, null) as suspend CoroutineScope.() -> FavoriteSectionMutationResult
                withContext(Dispatchers.IO, job2)
            }
        }
        // A thrown exception, cancellation included, leaves mutation null, so it takes the failure
        // branch with status ERROR.
        val mutation = result.getOrNull()
        if (mutation != null && mutation.isSuccess()) {
            dialog.dismiss()
            owner.showAllFavorites()
        } else {
            busyRef.element = false
            (saveButtonRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property saveButton has not been initialized")).isEnabled = true
            val saveButton = saveButtonRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property saveButton has not been initialized")
            saveButton.alpha = 1.0f
            statusView.setTextColor(owner.palette.errorColor)
            statusView.text = FavoritesScreen.errorMessageFor(mutation?.status ?: FavoriteSectionMutationStatus.ERROR)
        }
    }
}
