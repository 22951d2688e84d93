/*
 * Builds the server-settings dialogs: an add/edit form for one server, the list of saved servers
 * with per-server action buttons, and a generic single-choice list. All three inflate the same
 * layout 2131558473 and reuse its panel, title, content container, scroll view and three footer
 * buttons under different labels. Each one sizes the panel from the screen width, fills the
 * container in code, hands views to separate listener classes, and wires D-pad focus through
 * nextFocus ids. The form and the list are shown through showFullscreenDialog before their
 * keyboards or rows are wired. populateServerList clears and rebuilds the list inside an already
 * shown dialog, and shares one mutable configuration holder with its handlers.
 */
package app.settings

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import app.catalog.ui.ClickHandler
import app.catalog.ui.DismissClickListener
import app.catalog.ui.KeyEventListener
import app.media.network.CompatViews
import app.download2.AndroidCompat
import app.nativeui.tv.DialogDismissListener
import app.nativeui.tv.TvDialog
import app.nordavio.Found
import app.nordavio.ServerEntry
import app.nordavio.ServerStore
import app.nordavio.NordaVioConfiguration
import app.ui.ResetClickListener
import keyboard.KeyboardInputType
import keyboard.SoftKeyboardHelper
import app.host.HostActivity
import kotlin.jvm.internal.Ref
import app.settings.CheckedChangeHandler
import app.settings.DialogLayoutTask
import app.settings.DismissActionListener
import app.settings.HintFocusListener
import app.settings.OptionClickListener
import app.settings.ScrollViewResizer
import app.settings.SearchDialogClickListener
import app.settings.SearchTextHandler
import app.settings.ServerItemBinder
import app.settings.ShowFocusListener
import app.settings.DeleteServerClickListener
import app.settings.ClickHandler as SettingsClickHandler

/**
 * Holds no state of its own. Everything a dialog needs lives in local views, lists and Ref holders
 * that are passed into the listener objects created here.
 */
object ServerDialogs {

    /**
     * Converts dp to pixels by multiplying by the display density and truncating toward zero. For
     * example, 92dp at density 1.5 gives 138 px, and 1dp at density 0.75 gives 0, which is why
     * some callers raise results to at least 1.
     */
    @JvmStatic
    fun dpToPx(activity: HostActivity, value: Int): Int {
        val density = activity.resources.displayMetrics.density
        return (value * density).toInt()
    }

    @JvmStatic
    fun showEditServerDialog(
        activity: HostActivity,
        existing: ServerEntry?,
        originView: View,
        settingsItem: ProviderFactory?,
        found: Found?
    ) {
        // The density is read once and reused for every margin, padding and height in the form.
        val density = activity.resources.displayMetrics.density

        val dialog = TvDialog(
            activity,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
        ).apply {
            setContentView(2131558473)
            // With this set to false, a touch outside the panel does not close the form. Only the
            // footer buttons and the listeners set below end it.
            setCanceledOnTouchOutside(false)
        }

        // Половина ширины экрана, минимум 420dp, панель прижата к верхнему краю
        val panel = dialog.findViewById<View>(2131362434)
        val displayMetrics = activity.resources.displayMetrics
        val panelSize = panel.layoutParams
        // The width budget is the screen width minus 92dp. The panel takes half of it, but never
        // less than 420dp. Example at density 2: a 1920 px screen gives a budget of 1736 and a
        // width of 868, while a 1280 px screen gives a budget of 1096 and raises the half (548) to
        // 840.
        val budgetWidth = displayMetrics.widthPixels - (92 * density).toInt()
        val targetWidth = (budgetWidth / 2).coerceAtLeast((420 * density).toInt())
        // The cap keeps the 420dp floor from pushing the panel past the budget on very narrow
        // screens. The inner coerceAtLeast(1) keeps the cap positive when the budget is zero or
        // negative.
        panelSize.width = targetWidth.coerceAtMost(budgetWidth.coerceAtLeast(1))
        panelSize.height = ViewGroup.LayoutParams.WRAP_CONTENT
        panel.layoutParams = panelSize
        // The cast needs the panel's parent in the layout to be a FrameLayout. Assigning
        // layoutParams again makes the gravity and top margin take effect.
        val panelParams = panel.layoutParams as FrameLayout.LayoutParams
        panelParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        panelParams.topMargin = (24 * density).toInt()
        panel.layoutParams = panelParams

        dialog.findViewById<TextView>(2131362436).apply {
            // A null existing entry means a new server is being added, so the title says "add"
            // rather than "edit".
            text = if (existing == null) {
                "Добавить NordaVio"
            } else {
                "Изменить NordaVio"
            }
            textSize = 26f
        }

        val container = dialog.findViewById<LinearLayout>(2131362433)
        val containerPadding = (2 * density).toInt()
        container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding)

        val scrollView = dialog.findViewById<ScrollView>(2131362435)
        scrollView.background = null
        scrollView.clipToOutline = false
        // Height WRAP_CONTENT with weight 0 keeps the scroll view from stretching to fill the
        // panel. It grows with the fields until ScrollViewResizer adjusts it after layout.
        val scrollParams = scrollView.layoutParams as LinearLayout.LayoutParams
        scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        scrollParams.weight = 0f
        // Despite its name, this 12dp value serves as the scroll view's top margin and later as
        // the checkbox's side padding.
        val horizontalPadding = (12 * density).toInt()
        scrollParams.topMargin = horizontalPadding
        val fieldSpacing = (14 * density).toInt()
        scrollParams.bottomMargin = fieldSpacing
        scrollView.layoutParams = scrollParams

        val saveButton =
            dialog.findViewById<Button>(2131362429)
        saveButton.text = "Сохранить"
        saveButton.setBackgroundResource(2131230987)

        val cancelButton =
            dialog.findViewById<Button>(2131362427)
        val closeButton =
            dialog.findViewById<Button>(2131362428)
        // Cancel and close both get a DismissClickListener on this dialog, each with its own
        // integer code.
        cancelButton.setOnClickListener(DismissClickListener(dialog, 17))
        closeButton.setOnClickListener(DismissClickListener(dialog, 18))

        // The name and address are prefilled from the existing entry first, then from the
        // discovered server, else left empty. Every createLabeledField call appends to the
        // container, so call order sets screen order: name, address, checkbox, login, password.
        val nameField = createLabeledField(activity, container, density, "Название", existing?.name ?: found?.name ?: "", InputType.TYPE_CLASS_TEXT).also {
            it.hint = "Домашний сервер"
        }
        val urlField = createLabeledField(
            activity, container, density,
            "Адрес сервера",
            existing?.url ?: found?.url ?: "",
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        ).also {
            it.hint = "http://192.168.1.10:8090"
        }

        // --- чекбокс авторизации ---
        val authCheckBox = CheckBox(activity).apply {
            id = View.generateViewId()
            text = "Требуется логин и пароль"
            textSize = 18f
            setTextColor(Color.WHITE)
            buttonTintList = ColorStateList.valueOf(-5351169)
            setBackgroundResource(2131230952)
            val verticalPadding = (8 * density).toInt()
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CompatViews.setupCheckBox(this)
            }
            // начальное состояние
            isChecked = existing != null && existing.authEnabled
        }
        // добавим чекбокс в контейнер под поле адреса
        val checkBoxParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (50 * density).toInt()
        )
        checkBoxParams.bottomMargin = fieldSpacing
        container.addView(authCheckBox, checkBoxParams)

        // --- поля логина / пароля ---
        val userField = createLabeledField(
            activity,
            container,
            density,
            "Логин",
            existing?.username ?: "",
            InputType.TYPE_CLASS_TEXT
        )
        val passField = createLabeledField(
            activity,
            container,
            density,
            "Пароль",
            existing?.password ?: "",
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        )

        // The dismiss listener receives the view that opened the dialog, with code 2.
        dialog.setOnDismissListener(DismissActionListener(originView, 2))

        // The dialog is shown before the keyboard helpers are attached. Each helper takes
        // dialog.window and falls back to the activity window when that is null.
        showFullscreenDialog(dialog)

        // inputs and keyboardTypes are parallel lists read by the same index. Only the fourth
        // entry, the password, uses the PASSWORD keyboard type.
        val inputs = listOf(nameField, urlField, userField, passField)
        val keyboardTypes = listOf(KeyboardInputType.TEXT, KeyboardInputType.TEXT, KeyboardInputType.TEXT, KeyboardInputType.PASSWORD)
        inputs.forEachIndexed { index, field ->
            val keyboardType = keyboardTypes[index]
            // адрес сервера может быть длинным
            val maxLength = if (index == 1) 2048 else 200
            val attachedWindow = dialog.window ?: activity.window
            // Each SearchTextHandler knows its own field index and gets the whole inputs list, the
            // checkbox and the save button, so one handler can reach the other fields.
            val textHandler = SearchTextHandler(field, dialog, index, authCheckBox, inputs, saveButton)
            SoftKeyboardHelper.attachKeyboard(activity, field, keyboardType, maxLength, null, attachedWindow, textHandler, 112)
        }

        // The save handler receives the existing entry (null when adding), every field, the
        // checkbox, the dialog and the origin view.
        saveButton.setOnClickListener(SettingsClickHandler(existing, nameField, urlField, authCheckBox, userField, passField, activity, dialog, settingsItem, originView))

        // This listener gets exactly the same arguments that updateFieldVisibility takes.
        authCheckBox.setOnCheckedChangeListener(
            CheckedChangeHandler(userField, authCheckBox, passField, closeButton, nameField, urlField, saveButton, cancelButton, scrollView, dialog, container, displayMetrics, density)
        )
        // Called once directly because a change listener does not fire for the initial checked
        // state. This applies the starting visibility and focus ring.
        updateFieldVisibility(
            userField, authCheckBox, passField, closeButton, nameField, urlField, saveButton, cancelButton, scrollView, dialog, container, displayMetrics, density)
        // стартовый фокус
        nameField.requestFocus()
    }

    /**
     * Adds a vertical group to the container: a small label above a 50dp single-line field. It
     * returns only the EditText; callers reach the whole group through its parent to hide or show
     * the label and field together.
     */
    @JvmStatic
    fun createLabeledField(
        activity: HostActivity,
        container: LinearLayout,
        density: Float,
        label: String,
        value: String,
        inputType: Int
    ): EditText {
        val labeledField =
            LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
            }

        // The 14dp value is both the group's bottom margin and the field's side padding.
        val horizontalPadding = (14 * density).toInt()
        val labeledFieldParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = horizontalPadding
            }
        container.addView(labeledField, labeledFieldParams)

        val fieldLabelView =
            TextView(activity).apply {
                text = label
                textSize = 15f
                setTextColor(-5127459)
                setPadding(
                    (2 * density).toInt(),
                    0,
                    0,
                    (6 * density).toInt()
                )
            }
        labeledField.addView(fieldLabelView)

        val fieldEditText =
            EditText(activity).apply {
                // A generated id lets the focus ring and the nextFocus links in the dialogs point
                // at this field.
                id = View.generateViewId()
                setTextColor(Color.WHITE)
                setHintTextColor(-5127459)
                setBackgroundResource(2131230952)
                backgroundTintList = null
                val pad = (8 * density).toInt()
                setPadding(
                    horizontalPadding,
                    pad,
                    horizontalPadding,
                    pad
                )
                // On API 26 and later, AndroidCompat.disableEditTextFocusHighlight is applied to
                // the field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { AndroidCompat.disableEditTextFocusHighlight(this) }
                contentDescription = label
                setSingleLine(true)

                // The caller's inputType is applied after setSingleLine. A password variation
                // there makes the field mask its text.
                this.inputType = inputType
                setText(value)
                textSize = 18f
                // With saving disabled, the field's text is not kept in saved view state, so its
                // content comes only from the value argument.
                isSaveEnabled = false
            }

        val fieldParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (50 * density).toInt()
            )
        labeledField.addView(fieldEditText, fieldParams)

        return fieldEditText
    }

    /**
     * Shows the login and password groups only while the checkbox is checked, then rebuilds a
     * circular vertical focus order over the visible controls. Example: unchecked gives six views
     * (close, name, address, checkbox, save, cancel), so up from close wraps to cancel and down
     * from cancel wraps to close; checked inserts login and password before save, making eight.
     */
    @JvmStatic
    fun updateFieldVisibility(userField: EditText, authCheckBox: CheckBox, passField: EditText, closeButton: Button, nameField: EditText, urlField: EditText, saveButton: Button, cancelButton: Button, scrollView: ScrollView, dialog: TvDialog, container: LinearLayout, displayMetrics: DisplayMetrics, density: Float) {
        (userField.parent as View).visibility =
            if (authCheckBox.isChecked) View.VISIBLE else View.GONE
        (passField.parent as View).visibility =
            if (authCheckBox.isChecked) View.VISIBLE else View.GONE

        // Кольцевой порядок фокуса по вертикали
        val orderedFields = arrayListOf<View>(closeButton, nameField, urlField,
            authCheckBox)
        if (authCheckBox.isChecked) {
            orderedFields.add(userField)
            orderedFields.add(passField)
        }
        orderedFields.add(saveButton)
        orderedFields.add(cancelButton)

        // The index is counted by hand alongside forEach. length is the same on every pass.
        var index = 0
        orderedFields.forEach { field ->
            val length = orderedFields.size
            field.nextFocusUpId =
                orderedFields[(length + (index - 1)) % length].id
            field.nextFocusDownId =
                orderedFields[(index + 1) % length].id
            ++index
        }

        // Save and cancel sit side by side, so left and right move between them directly.
        saveButton.nextFocusLeftId = cancelButton.id
        cancelButton.nextFocusRightId = saveButton.id

        // Posted so it runs after the next layout pass, when the container's new height, with
        // fields shown or hidden, can be measured.
        scrollView.post(ScrollViewResizer(dialog, scrollView, container, displayMetrics, density))
    }

    /**
     * Opens the list of saved servers. It returns without showing anything when the activity is
     * finishing or destroyed, or when the stored configuration cannot be read.
     */
    @JvmStatic
    fun showServerListDialog(
        activity: HostActivity,
        originView: View,
        settingsItem: ProviderFactory?
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val appContext = activity.applicationContext
        val serverStore = ServerStore(appContext)
        // The configuration sits in a Ref.ObjectRef so that populateServerList, ServerItemBinder,
        // ClickHandler and DeleteServerClickListener all read through one shared holder.
        val storedServers = Ref.ObjectRef<NordaVioConfiguration>()

        // Any exception from loadServers is shown as a long toast with its message (empty when the
        // message is null). The method then returns before any dialog is built.
        storedServers.element = runCatching { serverStore.loadServers() }.getOrElse {
            Toast.makeText(activity, "Не удалось прочитать настройки NordaVio: ${it.message.orEmpty()}", Toast.LENGTH_LONG).show()
            return
        }

        val dialog = TvDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)

        dialog.setContentView(2131558473)
        dialog.setCanceledOnTouchOutside(false)

        val panel = dialog.findViewById<View>(2131362434)
        val displayMetrics = activity.resources.displayMetrics
        panel.apply {
            val lp = layoutParams
            val screenW = displayMetrics.widthPixels
            // The width is half of the screen minus 92dp, capped at that full budget and floored
            // at 1, with no 420dp minimum. Example: 1920 px at density 1.5 gives (1920 - 138) / 2
            // = 891.
            val half = (screenW - dpToPixels(activity, 92)) / 2
            val maxW = (screenW - dpToPixels(activity, 92)).coerceAtLeast(1)
            lp.width = half.coerceAtMost(maxW).coerceAtLeast(1)
            layoutParams = lp
            val fl = layoutParams as FrameLayout.LayoutParams
            fl.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            fl.topMargin = dpToPixels(activity, 24)
            layoutParams = fl
        }

        dialog.findViewById<TextView>(2131362436).apply { text = "NordaVio"; textSize = 30f }

        // The footer buttons that the form used for cancel, close and save serve here as search,
        // close and add.
        val closeButton = dialog.findViewById<Button>(2131362428)
        val addButton = dialog.findViewById<Button>(2131362429)

        addButton.apply {
            text = "Добавить сервер"
            setBackgroundResource(2131230987)
            backgroundTintList = null
        }

        val searchButton = dialog.findViewById<Button>(2131362427)
        searchButton.apply {
            text = "Найти серверы"
            textSize = 19f
        }
        addButton.textSize = 19f

        // Search and add both use SearchDialogClickListener with the same arguments, told apart by
        // codes 0 and 1.
        searchButton.setOnClickListener(SearchDialogClickListener(dialog, activity, originView, settingsItem, 0))

        val container = dialog.findViewById<LinearLayout>(2131362433)
        val scrollView = dialog.findViewById<ScrollView>(2131362435)
        scrollView.background = null
        scrollView.clipToOutline = false
        container.setPadding(0, 0, 0, 0)

        // actionButtonRows holds the four action buttons of each server row, in row order, for
        // D-pad wiring. statusTexts keeps string entries in insertion order and is shared with the
        // hint listeners, the status check and the dismiss listener. pendingServerItemBinds
        // collects one binder per row.
        val actionButtonRows = ArrayList<List<View>>()
        val statusTexts = LinkedHashMap<String, String>()
        val pendingServerItemBinds = ArrayList<() -> Unit>()

        // Left and right wrap between add and search in both directions. Down from either goes to
        // the close button at the top.
        addButton.nextFocusDownId = closeButton.id
        addButton.nextFocusLeftId = searchButton.id
        addButton.nextFocusRightId = searchButton.id

        searchButton.nextFocusRightId = addButton.id
        searchButton.nextFocusLeftId = addButton.id
        searchButton.nextFocusDownId = closeButton.id

        closeButton.setOnClickListener(DismissClickListener(dialog, 19))

        addButton.setOnClickListener(SearchDialogClickListener(dialog, activity, originView, settingsItem, 1))

        dialog.setOnDismissListener(DialogDismissListener(statusTexts, 3, originView))

        // The dialog is shown first, and the rows are then built inside the visible dialog by
        // populateServerList.
        showFullscreenDialog(dialog)

        // Фокус сначала на активном сервере
        val initialActiveServerIndex = storedServers.element.servers.indexOfFirst { it.id == storedServers.element.activeId }.takeIf { it >= 0 } ?: 0

        populateServerList(container, actionButtonRows, pendingServerItemBinds, storedServers, activity, scrollView, closeButton, addButton, searchButton, statusTexts, serverStore, settingsItem, dialog, originView, displayMetrics, initialActiveServerIndex)
    }

    /**
     * Shows a modal single-choice list. The chosen index is passed to onSelected only when the
     * confirm button is pressed with a valid selection.
     */
    @JvmStatic
    fun showChoiceDialog(
        activity: HostActivity,
        title: String,
        options: List<String>,
        selectedIndex: Int,
        originView: View,
        onSelected: (Int) -> Unit,
        defaultsMask: Int
    ) {
        // бит 0x40: без пояснения под заголовком
        val description = if ((defaultsMask and 0x40) != 0) {
            null
        } else {
            "Доля длительности видео. Уже просмотренные отметки сохранятся."
        }
        val icons = emptyList<Int>()
        // An empty option list, or an activity that is finishing or destroyed, ends the call
        // before any dialog is created.
        if (options.isEmpty() || activity.isFinishing || activity.isDestroyed) {
            return
        }

        val dialog = TvDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(2131558473)
        dialog.setCanceledOnTouchOutside(false)

        val panel = dialog.findViewById<View>(2131362434)
        val panelSize = panel.layoutParams
        // Here the 420dp floor applies to the half width, which is then capped at the full budget.
        // Example at density 2: a 1280 px screen gives a budget of 1096, a half of 548 raised to
        // 840, and a final width of 840.
        val halfWidth = ((activity.resources.displayMetrics.widthPixels - dpToPx(activity, 92)) / 2)
            .coerceAtLeast(dpToPx(activity, 420))
        val maxWidth = activity.resources.displayMetrics.widthPixels - dpToPx(activity, 92)
        panelSize.width = halfWidth.coerceAtMost(maxWidth)
        panel.layoutParams = panelSize

        val titleView = dialog.findViewById<TextView>(2131362436)
        val closeButton = dialog.findViewById<Button>(2131362428)
        val container = dialog.findViewById<LinearLayout>(2131362433)
        val scrollView = dialog.findViewById<ScrollView>(2131362435)
        val cancelButton = dialog.findViewById<Button>(2131362427)
        val confirmButton = dialog.findViewById<Button>(2131362429)
        titleView.text = title

        // The description view is shown only when there is non-blank text; otherwise it is removed
        // from layout with GONE.
        val descriptionView = dialog.findViewById<TextView>(2131362430)
        if (!description.isNullOrBlank()) {
            descriptionView.text = description
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.visibility = View.GONE
        }

        val optionViews = ArrayList<View>()
        // A selectedIndex outside the option range becomes -1, meaning nothing is selected, and
        // updateSelection then disables the confirm button.
        val initialIndex = selectedIndex.takeIf { it >= 0 && it < options.size } ?: -1
        // The IntRef is shared by every OptionClickListener and by the confirm click lambda, so a
        // tap on a row changes the index that confirm later reads.
        val selectedIndexRef = Ref.IntRef()
        selectedIndexRef.element = initialIndex

        // Each option row is inflated without attaching, then added with a fixed 72dp height. A
        // 1dp divider follows every row except the last.
        options.forEachIndexed { index, option ->
            val optionView = LayoutInflater.from(activity).inflate(2131558578, container, false)
            optionView.id = View.generateViewId()
            val optionTextView = optionView.findViewById<TextView>(2131362432)
            optionTextView.text = option
            val iconRes = icons.getOrNull(index)
            if (iconRes != null) {
                val icon = activity.getDrawable(iconRes)?.mutate()
                if (icon != null) {
                    val iconSize = dpToPx(activity, 24)
                    icon.setBounds(0, 0, iconSize, iconSize)
                    optionTextView.setCompoundDrawablesRelative(icon, null, null, null)
                    optionTextView.compoundDrawablePadding = dpToPx(activity, 14)
                }
            }
            optionView.setOnClickListener(OptionClickListener(selectedIndexRef, index, confirmButton, optionViews, options))
            container.addView(optionView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 72)))
            optionViews.add(optionView)
            if (index < options.lastIndex) {
                val divider = View(activity)
                divider.setBackgroundColor(-13943465)
                container.addView(divider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 1)))
            }
        }
        // Draws the initial selected state and sets whether confirm is enabled before the dialog
        // appears.
        updateSelection(optionViews, confirmButton, selectedIndexRef, options)

        // Высота списка по содержимому, но не больше экрана без 300dp
        val contentHeight = dpToPx(activity, 1) * (options.size - 1) + dpToPx(activity, 72) * options.size
        // The limit leaves 300dp of the screen for the title and footer, but never drops below one
        // 72dp row.
        val maxHeight = (activity.resources.displayMetrics.heightPixels - dpToPx(activity, 300))
            .coerceAtLeast(dpToPx(activity, 72))
        val scrollParams = scrollView.layoutParams
        scrollParams.height = contentHeight.coerceAtMost(maxHeight)
        scrollView.layoutParams = scrollParams

        // Left and right point each row at itself, so sideways presses stay on the row. Up from
        // the first row and down from the last use the same resource ids that were looked up for
        // the close and confirm buttons.
        optionViews.forEachIndexed { index, optionView ->
            optionView.nextFocusLeftId = optionView.id
            optionView.nextFocusRightId = optionView.id
            optionView.nextFocusUpId = if (index == 0) 2131362428 else optionViews[index - 1].id
            optionView.nextFocusDownId = if (index == optionViews.lastIndex) 2131362429 else optionViews[index + 1].id
        }

        // Focus starts on the selected row, or on the first row when nothing is selected.
        val initialFocusView = optionViews[if (initialIndex < 0) 0 else initialIndex]
        closeButton.nextFocusDownId = optionViews.first().id
        cancelButton.nextFocusUpId = optionViews.last().id
        confirmButton.nextFocusUpId = optionViews.last().id
        cancelButton.nextFocusRightId = confirmButton.id
        confirmButton.nextFocusLeftId = cancelButton.id

        closeButton.setOnClickListener(DismissClickListener(dialog, 15))
        cancelButton.setOnClickListener(DismissClickListener(dialog, 16))
        // A press with no valid selection does nothing. Otherwise the dialog is dismissed before
        // onSelected runs with the index.
        confirmButton.setOnClickListener { val selected = selectedIndexRef.element; if (selected >= 0 && selected < options.size) { dialog.dismiss(); onSelected(selected) } }

        // This dialog is shown directly rather than through showFullscreenDialog, so only the
        // background and system UI flags are set here.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.systemUiVisibility = 5894
        }
        // The key listener gets the close button, the dialog and code 7.
        dialog.setOnKeyListener(KeyEventListener(closeButton, dialog, 7))
        dialog.setOnDismissListener(DismissActionListener(originView, 1))
        // ShowFocusListener runs on show with the starting row and the scroll view.
        dialog.setOnShowListener(ShowFocusListener(dialog, initialFocusView, scrollView, 1))
        dialog.show()
    }

    /**
     * Uses the same truncating formula as dpToPx.
     */
    @JvmStatic
    fun dpToPixels(activity: HostActivity, value: Int): Int {
        return (value * activity.resources.displayMetrics.density).toInt()
    }

    /**
     * Rebuilds the server cards inside an already shown list dialog. It clears the container and
     * both lists first, so calling it again replaces rather than duplicates rows and binders. It
     * then builds one card per server, runs all binders, schedules a layout pass and wires D-pad
     * focus across the grid of action buttons.
     */
    @JvmStatic
    fun populateServerList(
        container: LinearLayout,
        actionButtonRows: ArrayList<List<View>>,
        pendingServerBinds: ArrayList<() -> Unit>,
        storedServers: Ref.ObjectRef<NordaVioConfiguration>,
        activity: HostActivity,
        scrollView: ScrollView,
        closeButton: Button,
        addButton: Button,
        searchButton: Button,
        statusTexts: LinkedHashMap<String, String>,
        serverStore: ServerStore,
        settingsItem: ProviderFactory?,
        dialog: TvDialog,
        originView: View,
        displayMetrics: DisplayMetrics,
        initialActiveServerIndex: Int
    ) {
        container.removeAllViews()
        actionButtonRows.clear()
        pendingServerBinds.clear()

        // With no servers, only a placeholder is added. The loop then adds nothing and the lists
        // stay empty, so every focus link below falls back to the footer buttons.
        if (storedServers.element.servers.isEmpty()) {
            container.addView(TextView(activity).apply {
                text = "Серверы ещё не добавлены"
                textSize = 20f
                setTextColor(-5127459)
                gravity = Gravity.CENTER
                setPadding(dpToPixels(activity, 16), dpToPixels(activity, 24),
                    dpToPixels(activity, 16), dpToPixels(activity, 24))
            })
        }

        storedServers.element.servers.forEachIndexed { index, server ->
            val item = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dpToPixels(activity, 16), dpToPixels(activity, 14),
                    dpToPixels(activity, 16), dpToPixels(activity, 14))
                background = GradientDrawable().apply {
                    setColor(-15457736)
                    cornerRadius = dpToPixels(activity, 16).toFloat()
                    // The card border is at least 1 px even when 1dp truncates to 0 on low-density
                    // screens.
                    setStroke(dpToPixels(activity, 1).coerceAtLeast(1), -13351585)
                }
            }

            // nameView gets no text here. It and the status badge are handed to ServerItemBinder,
            // which runs after every card is built.
            val nameView = TextView(activity).apply {
                textSize = 18f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTypeface(typeface, Typeface.BOLD)
                includeFontPadding = false
            }

            val topRow = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(
                    nameView,
                    LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                )
            }

            val statusView = TextView(activity).apply {
                text = "Активный"
                textSize = 13f
                includeFontPadding = false
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(-3630849)
                setPadding(dpToPixels(activity, 10), dpToPixels(activity, 6),
                    dpToPixels(activity, 10), dpToPixels(activity, 6))
                background = GradientDrawable().apply {
                    setColor(-13621939)
                    cornerRadius = dpToPixels(activity, 9).toFloat()
                }
            }
            topRow.addView(
                statusView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = dpToPixels(activity, 12)
                }
            )
            item.addView(topRow, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPixels(activity, 30)))

            val urlView = TextView(activity).apply {
                includeFontPadding = false
                text = server.url
                textSize = 16f
                setTextColor(-5127459)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            item.addView(urlView)

            // The status line shares a row with the button strip and takes whatever width the
            // buttons leave. It wraps to two lines at most and is updated by the focus hint,
            // select and status-check listeners.
            val statusLineView = TextView(activity).apply {
                textSize = 13f
                includeFontPadding = false
                setTextColor(-5127459)
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            }

            val buttonsRow = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                clipChildren = false
                clipToPadding = false
            }

            val buttonsRowContainer = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(
                    statusLineView,
                    LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    ).apply {
                        marginEnd = dpToPixels(activity, 12)
                    }
                )
                addView(
                    buttonsRow,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }

            // The labels and icons are parallel lists, and button order is fixed: 0 makes a server
            // active, 1 edits, 2 checks the connection, 3 deletes. The click listeners below and
            // the down and up fallbacks in the focus grid depend on these positions.
            val actionLabels = listOf(
                "Выбрать активным",
                "Изменить",
                "Проверить соединение",
                "Удалить"
            )
            val actionResIds = listOf(
                2131231279,
                2131231278,
                2131231276,
                2131231277
            )
            val actionRow = actionLabels.mapIndexed { actionIndex, label ->
                ImageButton(activity).apply {
                    id = View.generateViewId()
                    contentDescription = label
                    // Tooltips and CompatViews.setupIconButton are applied only on API 26 and
                    // later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { tooltipText = label; CompatViews.setupIconButton(this) }
                    setImageResource(actionResIds[actionIndex])
                    setColorFilter(Color.WHITE)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setPadding(dpToPixels(activity, 12), dpToPixels(activity, 12),
                        dpToPixels(activity, 12), dpToPixels(activity, 12))
                    setBackgroundResource(2131230986)
                    isFocusable = true
                    // Each button gets a focus listener with its own label, the server, the shared
                    // statusTexts and the card's status line.
                    onFocusChangeListener = HintFocusListener(statusTexts, server, statusLineView, label)
                }.also {
                    buttonsRow.addView(
                        it,
                        LinearLayout.LayoutParams(dpToPixels(activity, 46), dpToPixels(activity, 46)).apply {
                            // An 8dp gap goes before every button except the first.
                            if (actionIndex > 0) marginStart = dpToPixels(activity, 8)
                        }
                    )
                }
            }

            // The binder is only collected here. All binders run together once every card exists,
            // and the same list is given to each row's select handler.
            pendingServerBinds.add(ServerItemBinder(storedServers, server, nameView, statusView, actionRow, item, actionLabels, activity))

            actionRow[0].setOnClickListener(
                ClickHandler(serverStore, server, storedServers, pendingServerBinds, statusLineView, settingsItem, activity)
            )

            actionRow[1].setOnClickListener(
                ResetClickListener(
                    dialog,
                    activity,
                    server,
                    originView,
                    settingsItem
                )
            )
            actionRow[2].setOnClickListener(
                ServerStatusCheckClick(statusTexts, server, activity, statusLineView)
            )
            // The delete handler receives the row index and every value this method takes except
            // initialActiveServerIndex.
            actionRow[3].setOnClickListener(
                DeleteServerClickListener(index, dialog, settingsItem, server, serverStore, displayMetrics, originView, closeButton, addButton, searchButton, container, scrollView, storedServers, activity, actionButtonRows, pendingServerBinds, statusTexts)
            )

            val divider = View(activity).apply {
                setBackgroundColor(-13878704)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }

            // The divider is kept at least 1 px tall when 1dp truncates to 0.
            val dividerHeight = dpToPixels(activity, 1).let { if (it < 1) 1 else it }
            item.addView(
                divider,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dividerHeight
                ).apply {
                    topMargin = dpToPixels(activity, 10)
                }
            )

            item.addView(buttonsRowContainer, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPixels(activity, 10)
                }
            )

            container.addView(
                item,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Cards after the first get a 12dp top gap.
                    if (index > 0) topMargin = dpToPixels(activity, 12)
                }
            )

            actionButtonRows.add(actionRow)
        }

        // Runs every binder now that all cards, and the action rows recorded in actionButtonRows,
        // are in place.
        pendingServerBinds.forEach { it.invoke() }

        // DialogLayoutTask is posted so it runs after the container has been laid out with the new
        // cards.
        scrollView.post(
            DialogLayoutTask(dialog, scrollView, container, displayMetrics, activity, 0)
        )

        // Навигация D-pad по сетке кнопок действий
        actionButtonRows.forEachIndexed { row, buttons ->
            buttons.forEachIndexed { col, current ->
                current.nextFocusUpId = actionButtonRows.getOrNull(row - 1)?.get(col)?.id ?: closeButton.id
                current.nextFocusDownId = actionButtonRows.getOrNull(row + 1)?.get(col)?.id
                    ?: if (col < 2) searchButton.id else addButton.id
                // At the first and last button, left and right point to the button itself, so
                // focus does not leave the row sideways.
                current.nextFocusLeftId = buttons.getOrNull(col - 1)?.id ?: current.id
                current.nextFocusRightId = buttons.getOrNull(col + 1)?.id ?: current.id
            }
        }

        // Close leads down to the first button of the first card, add leads up to the last card's
        // check button, and search leads up to the last card's first button. Each falls back to
        // another footer button when the list is empty.
        closeButton.nextFocusDownId = actionButtonRows.firstOrNull()?.first()?.id ?: addButton.id
        addButton.nextFocusUpId = actionButtonRows.lastOrNull()?.get(2)?.id ?: closeButton.id
        searchButton.nextFocusUpId = actionButtonRows.lastOrNull()?.first()?.id ?: closeButton.id

        (actionButtonRows.getOrNull(initialActiveServerIndex)?.first() ?: addButton).requestFocus()
    }

    /**
     * Repaints every option row from the shared index: selected flag, text colour, check mark and
     * spoken description. Confirm is enabled only for an index inside the option range. Rows and
     * options must be the same length, since options is read by the rows' position.
     */
    @JvmStatic
    fun updateSelection(buttons: ArrayList<View>, nextButton: Button, selectedIndexRef: Ref.IntRef, options: List<String>) {
        var index = 0
        for (button in buttons) {
            val isSelected = index == selectedIndexRef.element
            val optionTextView = button.findViewById<TextView>(2131362432)
            val optionMarkView = button.findViewById<TextView>(2131362431)

            button.isSelected = isSelected

            optionTextView.setTextColor(if (isSelected) -5351169 else Color.WHITE)

            optionMarkView.text = if (isSelected) "✓" else ""
            // INVISIBLE rather than GONE keeps the mark's space, so option text does not shift
            // when the selection moves.
            optionMarkView.visibility = if (isSelected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            // The description is the option text, followed by a "selected" suffix on the chosen
            // row.
            button.contentDescription = buildString {
                append(options[index])
                if (isSelected) {
                    append(", выбрано")
                }
            }

            ++index
        }

        nextButton.isEnabled = selectedIndexRef.element in options.indices
    }

    /**
     * Makes the dialog window transparent without dimming, applies the system UI flags, shows it,
     * then sizes the window to fill the screen once it is showing.
     */
    fun showFullscreenDialog(dialog: TvDialog) {
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            decorView.systemUiVisibility = 5894
        }

        dialog.show()

        // The window size is set after show(), so the dialog covers the whole screen whatever size
        // it opened with.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // The settings rows hold the fragment's host as an AppCompatActivity; it is always the
    // HostActivity, so this form of the call goes on to the one above.
    @JvmStatic
    fun showChoiceDialog(
        activity: androidx.appcompat.app.AppCompatActivity,
        title: String,
        options: List<String>,
        selectedIndex: Int,
        originView: View,
        onSelected: Function1<Int, *>,
        defaultsMask: Int
    ) = showChoiceDialog(activity as HostActivity, title, options, selectedIndex, originView, { onSelected(it) }, defaultsMask)
}
