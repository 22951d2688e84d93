/*
 * Reads the section summaries and the section ids already linked to one key on Dispatchers.IO,
 * then lets the user pick sections and passes the final set to InputSetupFunction.submit. A failed
 * load shows a toast and stops, while cancellation is rethrown. After loading, one of three paths
 * runs. If categories are hidden and there is only one section, that section is submitted with no
 * dialog. Other non-mobile platforms get a DialogHelper selection sheet. Mobile gets a hand-built
 * full-screen dialog. On both dialog paths a mutable LinkedHashSet of ids is seeded from the
 * preselection, toggled by row clicks and submitted by "Готово".
 */
package app.favorites2

import io.lift.app.R
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope as q_2
import app.catalog.ui.DialogHelper
import app.catalog.ui.InputSample as DialogRow
import app.favorites.LocalSyncRepository
import app.host.HostActivity
import app.lift.util.AppHelpers
import app.settings.TvUiPreferences
import app.ui2.DialogLayouts
import app.ui2.DisplayPrefs
import keyboard.InputSetupFunction
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * sectionIds is the single key passed both to getSectionIdsFor, for the preselection, and to
 * InputSetupFunction, for the submit. uiPlatform decides which of the three paths runs.
 */
internal suspend fun loadFavoritesDialog(
    activity: HostActivity,
    uiPlatform: String,
    repository: LocalSyncRepository,
    sectionIds: String,
    lifecycleScope: q_2
) {
    // Both repository reads run in one IO block and come back as a Pair, with the summaries first
    // and the preselected ids second.
    val result = try {
        withContext(Dispatchers.IO) {
            repository.getSectionSummaries() to repository.getSectionIdsFor(sectionIds)
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        // The toast is shown only while the activity is alive. The function returns here either
        // way, so a failed load never opens a dialog.
        if (!activity.isFinishing && !activity.isDestroyed) {
            Toast.makeText(activity.applicationContext, "Не удалось загрузить разделы", Toast.LENGTH_SHORT).show()
        }
        return
    }
    val sections = result.first
    // The preselected ids become a set for membership checks, and duplicate ids collapse to one.
    val preselected = result.second.toSet()
    // With no sections there is nothing to choose, and a finishing or destroyed activity cannot
    // host a dialog.
    if (sections.isEmpty() || activity.isFinishing || activity.isDestroyed) return

    // Built before the branches so that every path submits its selection through the same object.
    val dialogs = InputSetupFunction(lifecycleScope, activity, repository, sectionIds, uiPlatform)
    // The flag is true only when the platform's preference is stored as false, because the default
    // is true. Platforms other than mobile and tv never count as disabled.
    val collectionsDisabled = when (uiPlatform) {
        "mobile" -> !DisplayPrefs(activity).prefs.getBoolean("default_favorite_categories_visible_v1", true)
        "tv" -> !TvUiPreferences(activity).prefs.getBoolean("default_favorite_categories_visible_v1", true)
        else -> false
    }
    // With categories hidden by default, a single section is applied without showing a dialog.
    if (collectionsDisabled && sections.size == 1) {
        // For example, with one section "a": if "a" is not preselected, submit receives {"a"}; if
        // it is already preselected, nothing is submitted.
        val onlySectionId = sections.first().sectionId
        if (onlySectionId !in preselected) {
            dialogs.submit(setOf(onlySectionId))
        }
        return
    }
    // Every platform except mobile, tv included, uses the DialogHelper sheet.
    if (uiPlatform != "mobile") {
        if (sections.isEmpty() || activity.isFinishing || activity.isDestroyed) return
        val sectionIdSet = sections.map { it.sectionId }.toSet()
        // Drops preselected ids that no longer match a section, keeping their order. For example,
        // preselected {x, b} with sections a and b gives {b}.
        val selected = preselected.filterTo(LinkedHashSet()) { it in sectionIdSet }
        val sheet = DialogHelper.createSelectionSheet(activity, "Добавить в раздел", "Выберите один или несколько существующих разделов", false)
        for (section in sections) {
            // The click lambda is created before addRow returns the row, so it reads rowRef when
            // clicked; rowRef is assigned straight after.
            var rowRef: DialogRow? = null
            val row = DialogHelper.addRow(sheet, section.name, "Элементов: ${section.itemCount}", onClick = {
                if (section.sectionId in selected) selected -= section.sectionId else selected += section.sectionId
                rowRef?.let { DialogHelper.setRowChecked(it, section.sectionId in selected) }
            })
            rowRef = row
            // Draws the starting checked state, since the click handler only redraws after a
            // toggle.
            DialogHelper.setRowChecked(row, section.sectionId in selected)
        }
        sheet.secondaryButton.text = "Без раздела"
        val doneButton = sheet.primaryButton
        doneButton.text = "Готово"
        // Dismisses first and then submits the live selected set as it stands at that moment.
        doneButton.setOnClickListener {
            sheet.dialog.dismiss()
            dialogs.submit(selected)
        }
        DialogHelper.showSheet(sheet, sheet.rows.getChildAt(0))
        return
    }
    // Only the mobile platform reaches this point.
    if (activity.isFinishing || activity.isDestroyed || sections.isEmpty()) return

    // Only the title and meta colors are used below.
    activity.getColor(2131100348)
    activity.getColor(2131100356)
    activity.getColor(2131100358)
    activity.getColor(2131100357)
    activity.getColor(2131100354)
    activity.getColor(2131100355)
    val tvTitle = activity.getColor(2131100359)
    val tvMeta = activity.getColor(2131100360)
    activity.getColor(2131100347)
    activity.getColor(2131100353)
    activity.getColor(2131100351)
    activity.getColor(2131100349)
    activity.getColor(2131100350)
    activity.getColor(2131100352)
    activity.resources.getDimensionPixelSize(2131165803)
    activity.resources.getDimensionPixelSize(2131165796)
    activity.resources.getDimensionPixelSize(2131165797)
    activity.resources.getDimensionPixelSize(2131165802)
    activity.resources.getDimensionPixelSize(2131165801)
    activity.resources.getDimensionPixelSize(2131165800)
    activity.resources.getDimensionPixelSize(2131165799)
    activity.resources.getDimensionPixelSize(2131165798)

    val sectionIdSet = sections.map { it.sectionId }.toSet()
    // Filtered the same way as on the sheet path. This set is toggled by the row clicks and
    // submitted by "Готово".
    val selectedInitial = preselected.filterTo(LinkedHashSet()) { it in sectionIdSet }
    val dialog = Dialog(activity)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    val root = FrameLayout(activity)
    // Taps on the dimmed area around the card dismiss the dialog.
    root.setOnClickListener { dialog.dismiss() }

    val sheet = LinearLayout(activity)
    sheet.orientation = LinearLayout.VERTICAL
    sheet.setBackgroundResource(R.drawable.bg_modal_card)
    // A clickable card consumes its own taps, so they never reach the root listener that
    // dismisses.
    sheet.isClickable = true

    val header = LinearLayout(activity)
    header.orientation = LinearLayout.HORIZONTAL
    header.gravity = Gravity.CENTER_VERTICAL
    header.setPadding(AppHelpers.dpToPixels(activity, 18), 0, AppHelpers.dpToPixels(activity, 10), 0)
    val title = TextView(activity)
    title.text = "Добавить в раздел"
    title.setTextColor(tvTitle)
    title.textSize = 20f
    title.typeface = Typeface.DEFAULT_BOLD
    title.includeFontPadding = false
    title.gravity = Gravity.CENTER_VERTICAL
    // The title has width 0 and weight 1, so it takes all the header width left over after the
    // 44dp close button.
    header.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
    val closeButton = TextView(activity)
    closeButton.text = "✕"
    closeButton.setTextColor(tvTitle)
    closeButton.textSize = 22f
    closeButton.gravity = Gravity.CENTER
    closeButton.isClickable = true
    closeButton.isFocusable = true
    closeButton.contentDescription = "Закрыть"
    closeButton.setOnClickListener { dialog.dismiss() }
    header.addView(closeButton, LinearLayout.LayoutParams(AppHelpers.dpToPixels(activity, 44), AppHelpers.dpToPixels(activity, 44)))
    sheet.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelpers.dpToPixels(activity, 62)))

    val body = LinearLayout(activity)
    body.orientation = LinearLayout.VERTICAL
    body.setPadding(AppHelpers.dpToPixels(activity, 16), 0, AppHelpers.dpToPixels(activity, 16), AppHelpers.dpToPixels(activity, 4))
    val subtitle = TextView(activity)
    subtitle.text = "Выберите один или несколько существующих разделов"
    subtitle.setTextColor(tvMeta)
    subtitle.textSize = 14f
    subtitle.includeFontPadding = false
    body.addView(subtitle, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        bottomMargin = AppHelpers.dpToPixels(activity, 12)
        marginStart = AppHelpers.dpToPixels(activity, 3)
        marginEnd = AppHelpers.dpToPixels(activity, 3)
    })
    val list = LinearLayout(activity)
    list.orientation = LinearLayout.VERTICAL
    list.setBackgroundResource(R.drawable.bg_menu_list)
    // Children are clipped to the outline of the list background, so rows draw inside its shape.
    list.clipToOutline = true
    for ((index, section) in sections.withIndex()) {
        // A divider goes before every row except the first, so n sections give n-1 one-dp lines in
        // white at alpha 20 of 255.
        if (index > 0) {
            val divider = View(activity)
            divider.setBackgroundColor(Color.argb(20, 255, 255, 255))
            list.addView(divider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelpers.dpToPixels(activity, 1)))
        }
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(AppHelpers.dpToPixels(activity, 14), 0, AppHelpers.dpToPixels(activity, 13), 0)
        row.isClickable = true
        row.isFocusable = true
        row.contentDescription = section.name
        val text = LinearLayout(activity)
        text.orientation = LinearLayout.VERTICAL
        val name = TextView(activity)
        name.text = section.name
        name.setTextColor(tvTitle)
        name.textSize = 16f
        name.typeface = Typeface.DEFAULT_BOLD
        name.includeFontPadding = false
        name.maxLines = 1
        name.ellipsize = TextUtils.TruncateAt.END
        text.addView(name, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val count = TextView(activity)
        count.text = "Элементов: ${section.itemCount}"
        count.setTextColor(tvMeta)
        count.textSize = 12f
        count.includeFontPadding = false
        text.addView(count, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = AppHelpers.dpToPixels(activity, 3) })
        // The text column has weight 1 and fills the row up to the 26dp check view and its 12dp
        // start margin.
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val check = TextView(activity)
        check.setTextColor(Color.WHITE)
        check.textSize = 16f
        check.gravity = Gravity.CENTER
        check.includeFontPadding = false
        // Called both when the row is built and after each toggle, so the check and row always
        // show the current membership in selectedInitial.
        AppHelpers.bindSelectionState(selectedInitial, section, check, row)
        row.addView(check, LinearLayout.LayoutParams(AppHelpers.dpToPixels(activity, 26), AppHelpers.dpToPixels(activity, 26)).apply { marginStart = AppHelpers.dpToPixels(activity, 12) })
        row.setOnClickListener {
            // Toggles membership: an id already in the set is removed, otherwise it is added.
            if (section.sectionId in selectedInitial) selectedInitial -= section.sectionId else selectedInitial += section.sectionId
            AppHelpers.bindSelectionState(selectedInitial, section, check, row)
        }
        list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelpers.dpToPixels(activity, 64)))
    }
    body.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    sheet.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

    val bottomBar = LinearLayout(activity)
    bottomBar.orientation = LinearLayout.HORIZONTAL
    bottomBar.gravity = Gravity.CENTER_VERTICAL
    bottomBar.setPadding(AppHelpers.dpToPixels(activity, 16), AppHelpers.dpToPixels(activity, 12), AppHelpers.dpToPixels(activity, 16), AppHelpers.dpToPixels(activity, 16))
    // "Без раздела" only dismisses the dialog and never calls submit, so no selection is sent.
    bottomBar.addView(AppHelpers.createChipView(activity, "Без раздела", false) { dialog.dismiss() }, LinearLayout.LayoutParams(0, AppHelpers.dpToPixels(activity, 54), 1f).apply {
        marginEnd = AppHelpers.dpToPixels(activity, 5)
    })
    // "Готово" dismisses first and then submits the selection as it is at the moment of the tap.
    bottomBar.addView(AppHelpers.createChipView(activity, "Готово", true) {
        dialog.dismiss()
        dialogs.submit(selectedInitial)
    }, LinearLayout.LayoutParams(0, AppHelpers.dpToPixels(activity, 54), 1f).apply {
        marginStart = AppHelpers.dpToPixels(activity, 5)
    })
    sheet.addView(bottomBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelpers.dpToPixels(activity, 82)))
    // The dialog is shown only after every row and listener is built, so nothing can be tapped
    // half-built.
    DialogLayouts.addScrollableSheet(root, sheet, 12)
    DialogLayouts.showFullscreenOverlay(dialog, root, 0.55f)
}

/** The job FavoritesLauncher launches: loadFavoritesDialog for one content id. */
class FavoritesDialogLoader(
    private val activity: HostActivity,
    private val uiPlatform: String,
    private val repository: LocalSyncRepository,
    private val contentId: String,
    private val lifecycleScope: q_2,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** The form FavoritesLauncher builds: the job block, without a continuation. */
    constructor(
        activity: HostActivity,
        uiPlatform: String,
        repository: LocalSyncRepository,
        contentId: String,
        lifecycleScope: q_2,
        completion: kotlin.coroutines.Continuation<*>?,
    ) : this(activity, uiPlatform, repository, contentId, lifecycleScope)

    /**
     * The scope argument is ignored, and the call delegates to loadFavoritesDialog with the values
     * stored at construction.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        loadFavoritesDialog(activity, uiPlatform, repository, contentId, lifecycleScope)
}
