package app.ui2

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.catalog2.DismissDialogTask
import app.favorites.FavoriteSectionDeleteInfo
import app.favorites.FavoriteSectionMutationStatus
import app.favorites.FavoriteSectionSummary
import app.favorites2.ContentCountCoroutine
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The launch block of the section menu's delete (DialogConfirmAction kind 1): reads the section's
 * counts, then asks whether only the section goes or its materials too (ToggleAction on the two
 * options, as the TV library's DeleteSectionAction); the delete button hands the choice to
 * pageListLoader. A section that is gone meanwhile shows its message.
 */
class SectionDeleteDialog(
    private val screen: FavoritesScreen,
    private val section: FavoriteSectionSummary,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val info = withContext(Dispatchers.IO, ContentCountCoroutine(screen.mobileDatabase, section.sectionId, null) as suspend CoroutineScope.() -> FavoriteSectionDeleteInfo?)
        if (info == null) {
            Toast.makeText(screen.activity.applicationContext, FavoritesScreen.errorMessageFor(FavoriteSectionMutationStatus.NOT_FOUND), Toast.LENGTH_SHORT).show()
            screen.showAllFavorites()
            return
        }
        val dialog = Dialog(screen.activity)
        dialog.requestWindowFeature(1)
        val card = LinearLayout(screen.activity)
        card.orientation = LinearLayout.VERTICAL
        card.background = screen.createRoundedBackground(screen.theme.surfaceColor, 18, null)
        card.addView(screen.createHeader("Удалить раздел?", DismissDialogTask(dialog, 9)), LinearLayout.LayoutParams(-1, screen.dp(62)))
        val message = TextView(screen.activity)
        message.text = section.name + "\n" + if (info.itemCount > 0) "Материалов в разделе: ${info.itemCount}. Выберите, что с ними сделать."
            else "Раздел пуст. Будет удалён только сам раздел."
        message.setTextColor(screen.theme.secondaryTextColor)
        message.setPadding(screen.dp(16), 0, screen.dp(16), screen.dp(8))
        card.addView(message)
        // The one flag both options set; the delete button reads it when clicked.
        val withMaterials = Ref.BooleanRef()
        val deleteButton = screen.createButton("", true) {
            dialog.dismiss()
            screen.lifecycleOwner.launch { pageListLoader(screen, section, withMaterials.element) }
        }
        val sectionOnly = Ref.ObjectRef<kotlin.Pair<LinearLayout, TextView>?>()
        val materialsToo = Ref.ObjectRef<kotlin.Pair<LinearLayout, TextView>?>()
        // The choice is offered only when the section holds materials.
        if (info.itemCount > 0) {
            sectionOnly.element = screen.createOption("Оставить в избранном", "Удалится только раздел, материалы останутся", true,
                ToggleAction(withMaterials, sectionOnly, materialsToo, deleteButton, info, screen, 0))
            materialsToo.element = screen.createOption("Удалить из избранного",
                if (info.sharedItemCount > 0) "Материалы исчезнут из избранного и других разделов" else "Материалы исчезнут из общего избранного", false,
                ToggleAction(withMaterials, sectionOnly, materialsToo, deleteButton, info, screen, 1))
            card.addView(sectionOnly.element!!.first, LinearLayout.LayoutParams(-1, -2))
            card.addView(materialsToo.element!!.first, LinearLayout.LayoutParams(-1, -2))
        }
        bindDeleteLabels(sectionOnly, materialsToo, deleteButton, withMaterials, info, screen)
        card.addView(deleteButton, LinearLayout.LayoutParams(-1, -2))
        card.addView(screen.createButton("Отмена", false) { dialog.dismiss() }, LinearLayout.LayoutParams(-1, -2))
        dialog.setContentView(card)
        dialog.show()
    }

    companion object {
        /** Marks the chosen option and names what the delete button removes (as DialogHelper.updateDeleteButton on TV). */
        @JvmStatic
        fun bindDeleteLabels(sectionOnly: Ref.ObjectRef<*>, materialsToo: Ref.ObjectRef<*>, deleteButton: TextView,
                withMaterials: Ref.BooleanRef, info: FavoriteSectionDeleteInfo, screen: FavoritesScreen) {
            (sectionOnly.element as? kotlin.Pair<*, *>)?.let { screen.styleOption(it.first as LinearLayout, it.second as TextView, !withMaterials.element) }
            (materialsToo.element as? kotlin.Pair<*, *>)?.let { screen.styleOption(it.first as LinearLayout, it.second as TextView, withMaterials.element) }
            deleteButton.text = when {
                withMaterials.element -> "Удалить раздел и материалы"
                info.itemCount > 0 -> "Удалить только раздел"
                else -> "Удалить раздел"
            }
        }
    }
}
