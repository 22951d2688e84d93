/*
 * Builds and shows the confirmation dialog for deleting a favourites section. Delete info is
 * fetched off the main thread first, and a missing result ends in a not-found toast and a jump to
 * the default category. Otherwise the dialog's message depends on the item count. When the section
 * holds items, the dialog also offers two options for what happens to them. The option callbacks,
 * the delete button's listener and the initial button update all share one boolean holder and two
 * view references, so every handler sees the current choice.
 */
package app.catalog.ui

import app.favorites.FavoriteSectionMutationStatus
import app.favorites.FavoriteSectionSummary
import app.favorites2.ContentCountCoroutine
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.task.HashUtils
import app.favorites.FavoriteSectionDeleteInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref.BooleanRef as BooleanHolder
import kotlin.jvm.internal.Ref.ObjectRef as ObjectRef

suspend fun NativeCatalogFragment.deleteSectionAction(section: FavoriteSectionSummary) {
    val catalogRepository = catalogRepository().api
    // ContentCountCoroutine runs on Dispatchers.IO, and a null result is treated as the section
    // not being found.
    val deleteInfo = withContext(Dispatchers.IO, ContentCountCoroutine(catalogRepository, section.sectionId, null) as suspend CoroutineScope.() -> FavoriteSectionDeleteInfo?)
    if (deleteInfo == null) {
        showToast(FavoriteSectionMutationStatus.NOT_FOUND)
        showCategory(null)
    } else {
        val ownerActivity = hostActivity()
        // The confirm button's callback: refreshes the section on the view's lifecycle scope with
        // the keep/delete flag.
        val recursiveLambda2: (Boolean) -> Unit = { enabled ->
            viewLifecycleOwner.lifecycleScope.launch { refreshSection(this@deleteSectionAction, section, enabled) }
        }
        val text = if (deleteInfo.itemCount > 0) {
            HashUtils.buildCountMessage(
                deleteInfo.itemCount,
                "Материалов в разделе: ",
                ". Выберите, что с ними сделать."
            )
        } else {
            "Раздел пуст. Будет удалён только сам раздел."
        }
        val error = DialogHelper.createDialog(ownerActivity, "Удалить раздел?", section.name + "\n" + text, true)
        val error2 = BooleanHolder()
        val keepFlag = ObjectRef<InputSample?>()
        val deleteFlag = ObjectRef<InputSample?>()
        // The option views live in ObjectRef holders because each callback is created before both
        // views exist; the keep option's callback reads deleteFlag, which is only assigned
        // afterwards.
        if (deleteInfo.itemCount > 0) {
            keepFlag.element = DialogHelper.addOptionView(
                error,
                "Оставить в избранном",
                "Удалится только раздел, материалы останутся",
                null,
                true,
                callback = { FlagToggleTask(error2, keepFlag, deleteFlag, error, deleteInfo, 0).invoke() }
            )
            deleteFlag.element = DialogHelper.addOptionView(
                error,
                "Удалить из избранного",
                if (deleteInfo.sharedItemCount > 0) {
                    "Материалы исчезнут из избранного и других разделов"
                } else {
                    "Материалы исчезнут из общего избранного"
                },
                null,
                true, true,
                callback = { FlagToggleTask(error2, keepFlag, deleteFlag, error, deleteInfo, 1).invoke() }
            )
        } else {
            // With zero items there is nothing to choose, so the options area is hidden (8 is
            // View.GONE) and both holders stay null.
            error.optionsContainer.visibility = 8
        }
        error.cancelButton.text = "Отмена"
        error.deleteButton.setOnClickListener(SectionDeleteConfirmClick(error, recursiveLambda2, error2))
        DialogHelper.updateDeleteButton(keepFlag, deleteFlag, error, error2, deleteInfo)
        val keepOption = keepFlag.element
        // Initial focus goes to the keep option when one was added, otherwise to the delete
        // button.
        DialogHelper.showDialog(error, if (keepOption != null) keepOption.root else error.deleteButton)
    }
}

/** The launch block of the section menu's delete entry (TvDeferredAction). */
class DeleteSectionAction(
    private val fragment: NativeCatalogFragment,
    private val section: FavoriteSectionSummary,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.deleteSectionAction(section)
}
