/*
 * Builds and drives full-screen TV choice dialogs. createDialog inflates the dialog layout and
 * returns a DialogViews bundle, addOptionView appends selectable option rows into its options
 * container, and showDialog attaches a show listener and displays the dialog. Each option row
 * comes back as an InputSample that pairs the row with its radio view, so updateOptionState can
 * mark it selected later. The delete and favorite updaters read shared Ref cells holding those
 * rows and a boolean choice, keep the two rows opposite to each other, and relabel and restyle the
 * delete button to match. A separate helper parses a year from text.
 */
package app.catalog.ui

import io.lift.app.R
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.favorites.FavoriteSectionDeleteInfo
import app.nativeui.tv.TvDialog
import androidx.appcompat.app.AppCompatActivity as i_2
import kotlin.jvm.internal.Ref

/**
 * Хелперы уровня приложения: разбор года, фабрика TV-диалогов и обновление
 * состояния опций диалогов выбора действия.
 */
object DialogHelper {
    /** Год из строки в диапазоне 1000..2999 либо [Int.MIN_VALUE], если его нет. */
    fun parseIconId(str: String): Int {
        val matchResult = SortMode.yearPattern.find(str)
        val parseYear = matchResult?.value?.toIntOrNull()
        // Every failure (no match, a non-numeric match or a value outside the range) yields
        // Int.MIN_VALUE; for example, a match of "1987" returns 1987, while "3000" fails the upper
        // bound.
        return if (parseYear != null && parseYear >= 1000 && parseYear < 3000) {
            parseYear
        } else
            Int.MIN_VALUE
    }

    /**
     * Inflates one option row without attaching it, fills in its icon, title, subtitle and radio,
     * then adds it to optionsContainer with explicit params. The returned InputSample keeps the
     * row and its radio view so updateOptionState can toggle the selection afterwards.
     */
    fun addOptionView(
        views: app.catalog.ui.DialogViews,
        title: String,
        subtitle: String,
        icon: Int? = null,
        showRadio: Boolean = false,
        isDestructive: Boolean = false,
        callback: () -> Unit,
    ): app.catalog.ui.InputSample {
        val dialog = views.dialog
        val inflate = LayoutInflater.from(dialog.context).inflate(R.layout.item_action_option, views.optionsContainer, false)
        val imageView = inflate.findViewById<ImageView>(R.id.option_icon)
        val textView = inflate.findViewById<TextView>(R.id.option_title)
        val textView2 = inflate.findViewById<TextView>(R.id.option_subtitle)
        val textView3 = inflate.findViewById<TextView>(R.id.option_radio)
        // A null icon sets the image to GONE, so the title takes its space instead of leaving a
        // gap.
        if (icon == null) {
            imageView.visibility = View.GONE
        } else {
            imageView.setImageResource(icon)
            imageView.visibility = View.VISIBLE
        }
        textView.text = title
        textView.setTextColor(if (isDestructive) Color.parseColor("#FFFF98A4") else -1)
        textView2.text = subtitle
        // A blank subtitle is hidden and also left out of the accessibility description, which
        // otherwise reads as the title, a period and the subtitle.
        textView2.visibility = if (subtitle.isBlank()) View.GONE else View.VISIBLE
        textView3.visibility = if (showRadio) View.VISIBLE else View.GONE
        inflate.contentDescription = StringBuilder().apply {
            append(title)
            if (!subtitle.isBlank()) {
                append(". ")
                append(subtitle)
            }
        }.toString()
        inflate.setOnClickListener { callback() }
        views.optionsContainer.addView(
            inflate,
            LinearLayout.LayoutParams(-1, (84 * dialog.context.resources.displayMetrics.density).toInt()).apply {
                bottomMargin = (8 * dialog.context.resources.displayMetrics.density).toInt()
            }
        )
        return app.catalog.ui.InputSample(inflate, textView3)
    }

    /**
     * Puts the action-choice layout into a full-screen TvDialog that ignores outside touches. It
     * looks up each view once and returns them bundled, so callers never repeat findViewById.
     */
    fun createDialog(
        activity: i_2,
        title: String,
        message: String,
        fitContent: Boolean,
    ): app.catalog.ui.DialogViews {
        val tvDialog = TvDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        tvDialog.setContentView(R.layout.dialog_action_choice)
        tvDialog.setCanceledOnTouchOutside(false)
        tvDialog.findViewById<TextView>(R.id.action_dialog_title).text = title
        val cancelButton = tvDialog.findViewById<Button>(R.id.action_cancel_button)
        val textView = tvDialog.findViewById<TextView>(R.id.action_dialog_message)
        textView.text = message
        // A blank message hides the message view entirely.
        textView.visibility = if (message.isBlank()) View.GONE else View.VISIBLE
        val scrollView = tvDialog.findViewById<ScrollView>(R.id.action_options_scroll)
        val linearLayout = tvDialog.findViewById<LinearLayout>(R.id.action_options_container)
        val button = tvDialog.findViewById<Button>(R.id.action_create_folder_button)
        val deleteButton = tvDialog.findViewById<Button>(R.id.action_delete_button)
        // With fitContent, the surface switches to wrap content (-2) and the scroll view drops its
        // layout weight, so the dialog shrinks to its options instead of stretching. The cast
        // assumes the scroll view's parent is a LinearLayout.
        if (fitContent) {
            tvDialog.findViewById<LinearLayout>(R.id.action_dialog_surface).let { linearLayout2 ->
                linearLayout2.layoutParams = linearLayout2.layoutParams.apply { height = -2 }
            }
            scrollView.let { scrollView2 ->
                scrollView2.layoutParams = (scrollView2.layoutParams as LinearLayout.LayoutParams).apply {
                    height = -2
                    weight = 0f
                }
            }
        }
        // The cancel and create-folder buttons each get a DismissClickListener over the same
        // dialog, with the distinct integers 0 and 1. The delete button gets no listener here, so
        // callers must attach one.
        cancelButton.setOnClickListener(DismissClickListener(tvDialog, 0))
        button.setOnClickListener(DismissClickListener(tvDialog, 1))
        // The transparent ColorDrawable leaves the background to the layout's own surface. This
        // whole setup is skipped when the dialog has no window.
        tvDialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            // STATE_ALWAYS_HIDDEN | ADJUST_NOTHING
            window.setSoftInputMode(51)
            // полноэкранный immersive-режим без навигации
            window.decorView.systemUiVisibility = 5894
        }
        // Key events go through a KeyEventListener that holds the cancel button and the dialog.
        tvDialog.setOnKeyListener(KeyEventListener(cancelButton, tvDialog, 0))
        return app.catalog.ui.DialogViews(
            dialog = tvDialog,
            cancelButton = cancelButton,
            message = textView,
            scrollView = scrollView,
            optionsContainer = linearLayout,
            createFolderButton = button,
            deleteButton = deleteButton,
        )
    }

    /**
     * Marks a row and its radio as selected or not, and shows the escaped mark text only when
     * selected. Here isDestructive carries the selection flag, not a colour choice.
     */
    fun updateOptionState(view: app.catalog.ui.InputSample, isDestructive: Boolean) {
        view.root.isSelected = isDestructive
        view.radio.isSelected = isDestructive
        view.radio.text = if (isDestructive) "\u2713" else ""
    }

    fun showDialog(
        views: app.catalog.ui.DialogViews,
        view: View,
    ) {
        // The show listener is set before show() so that it runs for this showing.
        views.dialog.setOnShowListener(DialogShowListener(views, view, 0))
        views.dialog.show()
    }

    /**
     * Ref cells let lambdas and this static helper share and change the same choice. Either option
     * may still be null, in which case it is skipped. The rest stay opposite: section-only is
     * selected exactly when deleteMaterials is false.
     */
    @JvmStatic
    fun updateDeleteButton(
        sectionOnlyOption: Ref.ObjectRef<app.catalog.ui.InputSample?>,
        withMaterialsOption: Ref.ObjectRef<app.catalog.ui.InputSample?>,
        views: app.catalog.ui.DialogViews,
        deleteMaterials: Ref.BooleanRef,
        deleteInfo: FavoriteSectionDeleteInfo,
    ) {
        sectionOnlyOption.element?.let { this.updateOptionState(it, !deleteMaterials.element) }
        withMaterialsOption.element?.let { this.updateOptionState(it, deleteMaterials.element) }
        // Label precedence: deleting materials wins, then a section that has items, else the plain
        // label. For example, deleteMaterials false with itemCount 3 picks the second label, and
        // with itemCount 0 the third.
        views.deleteButton.text = when {
            deleteMaterials.element -> "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0440\u0430\u0437\u0434\u0435\u043b \u0438 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b"
            deleteInfo.itemCount > 0 -> "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0442\u043e\u043b\u044c\u043a\u043e \u0440\u0430\u0437\u0434\u0435\u043b"
            else -> "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0440\u0430\u0437\u0434\u0435\u043b"
        }
        // The primary background marks the choice that also removes materials.
        views.deleteButton.setBackgroundResource(if (deleteMaterials.element) R.drawable.native_primary_button_bg else R.drawable.native_filter_bg)
    }

    /**
     * Applies the same pairing to the favorites dialog, but both options are required. A null cell
     * throws UninitializedPropertyAccessException, so call this only after both rows have been
     * created.
     */
    fun updateFavoriteButton(
        sectionOption: Ref.ObjectRef<app.catalog.ui.InputSample?>,
        removeFromFavorites: Ref.BooleanRef,
        favoriteOption: Ref.ObjectRef<app.catalog.ui.InputSample?>,
        views: app.catalog.ui.DialogViews,
    ) {
        this.updateOptionState(
            sectionOption.element ?: throw UninitializedPropertyAccessException("lateinit property sectionOption has not been initialized"),
            !removeFromFavorites.element,
        )
        this.updateOptionState(
            favoriteOption.element ?: throw UninitializedPropertyAccessException("lateinit property favoriteOption has not been initialized"),
            removeFromFavorites.element,
        )
        // The label and the primary background follow removeFromFavorites, as updateDeleteButton
        // does with deleteMaterials.
        views.deleteButton.text = if (removeFromFavorites.element) "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0433\u043e" else "\u0423\u0431\u0440\u0430\u0442\u044c \u0438\u0437 \u0440\u0430\u0437\u0434\u0435\u043b\u0430"
        views.deleteButton.setBackgroundResource(if (removeFromFavorites.element) R.drawable.native_primary_button_bg else R.drawable.native_filter_bg)
    }
}
