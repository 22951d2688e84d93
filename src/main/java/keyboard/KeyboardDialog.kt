/*
 * An on-screen TV keyboard dialog that keeps its own text and cursor, edits them from key clicks
 * and reports every change to textListener. The init block scales display density so the keyboard
 * fits the screen. onCreate then inflates the sheet, calls buildKeys and slides the sheet in, and
 * onStart sets the window width. buildKeys draws character rows plus a bottom row of action keys
 * and wires D-pad focus between them; it runs again whenever language, caps or the symbol page
 * changes. The companion's language is shared by every dialog, so a language switch carries over
 * to the next one opened.
 */
package keyboard

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import app.host.HostActivity
import app.nativeui.tv.TvDialog
import app.settings.TvUiPreferences
import io.lift.app.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * maxLength caps the text. keyListener receives the text on DONE, actionListener receives it on
 * the system-keyboard key, and insertListener runs on Back or Escape, each only after hide
 * finishes.
 */
class KeyboardDialog(
    hostActivity: HostActivity,
    initialText: String,
    val inputType: KeyboardInputType,
    val maxLength: Int,
    val actionLabel: String,
    val textListener: ItemBinder,
    val keyListener: InputActionFunction,
    val actionListener: InputSetupFunction,
    val insertListener: () -> Unit
) : TvDialog(hostActivity, 0) {
    companion object {
        /**
         * Written by the LANGUAGE key, so later dialogs open in the last chosen language; EMAIL
         * input ignores it at start.
         */
        var language = KeyboardLanguage.RUSSIAN
        /**
         * Only these keys go through the auto-repeat throttle in dispatchKeyEvent.
         */
        val arrowKeyCodes = setOf(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN)
        /**
         * Letter rows have 12 keys, the symbol rows 11 and the numeric rows 3 and then 1;
         * pickEdgeKey uses these differing widths when mapping vertical focus.
         */
        val cyrillicRows = listOf(listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "!"), listOf("й", "ц", "у", "к", "е", "н", "г", "ш", "щ", "з", "х", "-"), listOf("ф", "ы", "в", "а", "п", "р", "о", "л", "д", "ж", "э", "_"), listOf("я", "ч", "с", "м", "и", "т", "ь", "ъ", "б", "ю", ".", "/"))
        val latinRows = listOf(listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "."), listOf("q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "-", "_"), listOf("a", "s", "d", "f", "g", "h", "j", "k", "l", "+", "/", "="), listOf("z", "x", "c", "v", "b", "n", "m", "!", "#", "$", "%", "&"))
        val symbolRows = listOf(listOf("!", "#", "$", "%", "&", "*", "/", "=", "?", "@", "."), listOf("'", "\"", "`", "^", "~", "|", "\\", ":", ";", "-", "_"), listOf("(", ")", "[", "]", "{", "}", "<", ">", "+", "№", ","), listOf(".", ",", "-", "_", "+", "/", "?", "!", ":", ";", "@"))
        val numericRows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("0"))

        /**
         * Maps a column to the key at the same relative position in another row. Example: column 5
         * of a 12-key row going to the 9-key bottom row gives 5/11 × 8 ≈ 3.64, which rounds to
         * index 4. A single-key row counts as the middle (0.5), so from numeric "0" the row above
         * resolves to 0.5 × 2 = 1, which is "8".
         */
        fun pickEdgeKey(keys: List<TextView>, columnIndex: Int, columnCount: Int): TextView {
            if (keys.size == 1) return keys.first()
            val targetIndex = (((if (columnCount <= 1) 0.5f else columnIndex.toFloat() / (columnCount - 1)) * (keys.size - 1)).roundToInt()).coerceIn(0, keys.lastIndex)
            return keys[targetIndex]
        }
    }

    /**
     * All inflation and dp conversions go through this context, so every key size follows the
     * scaled density.
     */
    val themedContext: Context
    lateinit var sheet: View
    lateinit var rowsContainer: LinearLayout
    /**
     * Toggled by the SYMBOLS key; selects symbolRows and suppresses capsLock in applyCase.
     */
    var shifted = false
    var capsLock = false
    /**
     * Set by the first hide call, so later calls return without dismissing again or invoking their
     * listener.
     */
    var dismissing = false
    /**
     * The arrow key currently being held, or 0 once released; used with lastKeyDownTime to drop
     * fast repeats.
     */
    var repeatKeyCode = 0
    var lastKeyDownTime = 0L
    var lastBackspaceTime = 0L
    var text: String
    /**
     * Kept within 0..text.length by every edit and cursor move.
     */
    var cursorPosition: Int
    var currentLanguage: KeyboardLanguage

    init {
        val baseContext = context
        // The preference is a percentage, so 100 gives a scale of 1.0.
        val scale = TvUiPreferences(baseContext).getKeyboardSizePercent().toFloat() / 100f
        val metrics = baseContext.resources.displayMetrics
        val density = metrics.density
        val availableWidthDp = (metrics.widthPixels / density) - 4f
        val availableHeightDp = (metrics.heightPixels / density) - 4f
        // Scale the density so the 615x267dp keyboard fits on the screen
        val targetDensityScale = scale.coerceAtMost(min(availableWidthDp / 615f, availableHeightDp / 267f)).coerceAtLeast(0.1f)
        // Example: with a 100% preference on a 960×540dp screen, the limits are 956/615 ≈ 1.55 and
        // 536/267 ≈ 2.0, so the scale stays 1.0 and the base context is used unwrapped, without
        // the keyboard theme.
        themedContext = if (abs(targetDensityScale - 1f) < 0.001f) baseContext else {
            // Multiplying densityDpi shrinks or enlarges every dp-based size by the same factor;
            // the floor of 1 keeps the configuration valid for tiny scales.
            val config = Configuration(baseContext.resources.configuration).apply { densityDpi = ((densityDpi * targetDensityScale).toInt()).coerceAtLeast(1) }
            ContextThemeWrapper(baseContext.createConfigurationContext(config), R.style.ReeTV_Keyboard)
        }
        // Cuts the initial text to maxLength characters, with the cut length never below 1; the
        // cursor starts at the end.
        text = initialText.take(maxLength.coerceAtLeast(1))
        cursorPosition = text.length
        // EMAIL always starts in English but leaves the shared language untouched.
        currentLanguage = if (inputType == KeyboardInputType.EMAIL) KeyboardLanguage.ENGLISH else language
    }

    fun hide(listener: () -> Unit) {
        if (dismissing) return
        dismissing = true
        // Before onCreate, or when not shown, there is no sheet to animate, so the dialog is
        // dismissed and the listener runs at once.
        if (!::sheet.isInitialized || !isShowing) return dismiss().let { listener() }
        // An unmeasured sheet would only move 20dp, so the slide is skipped.
        if (sheet.height <= 0) return dismiss().let { listener() }
        // Stops a still-running enter animation so it cannot fight the exit slide.
        sheet.animate().cancel()
        // Slides the sheet down past its own height plus 20dp over 160ms; the listener runs only
        // after dismiss, once the sheet is gone.
        sheet.animate().translationY((sheet.height + dp(20)).toFloat()).alpha(0.96f).setDuration(160).setInterpolator(DecelerateInterpolator()).withEndAction { dismiss(); listener() }.start()
    }

    /**
     * The view is inflated with row as its parent for layout params but is not attached; callers
     * add it themselves.
     */
    fun createKeyView(row: LinearLayout, label: String, units: Int, action: Boolean, description: String, iconRes: Int?, clickListener: () -> Unit): TextView = (LayoutInflater.from(themedContext).inflate(R.layout.keyboard_key, row, false) as TextView).apply {
        // A fresh id is required because buildKeys links D-pad focus through nextFocus*Id.
        id = View.generateViewId()
        text = label
        contentDescription = description
        if (iconRes != null) {
            val icon = themedContext.getDrawable(iconRes)
            // An icon-only key centres its icon as the foreground; a labelled key shows the icon
            // before the text instead.
            if (label.isBlank()) {
                setCompoundDrawables(null, null, null, null)
                foreground = icon
                foregroundGravity = Gravity.CENTER
                setPadding(0, 0, 0, 0)
            } else {
                foreground = null
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                compoundDrawablePadding = dp(-2)
            }
        }
        // Width comes from units in dp; every key is 38dp tall.
        layoutParams = LinearLayout.LayoutParams(dp(units), dp(38))
        if (action) setBackgroundResource(R.drawable.keyboard_action_key_background)
        setOnClickListener { clickListener() }
    }

    fun createRow(): LinearLayout = LinearLayout(themedContext).apply {
        // The first row added gets no top margin and every later row gets 6dp, so each row must be
        // added to rowsContainer before the next createRow call.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { if (rowsContainer.childCount > 0) topMargin = dp(6) }
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
    }

    // Throttles auto-repeat of a held backspace key and of held arrow keys
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only bottom-row keys carry a KeyAction tag, so this is null while a character key has
        // focus.
        val action = currentFocus?.getTag() as? KeyAction
        val enterKey = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        // Enter on a focused backspace key is handled here and consumed on both down and up, so
        // the view's click never deletes a second time.
        if (action == KeyAction.BACKSPACE && enterKey) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                val now = System.currentTimeMillis()
                // A first press always deletes; held repeats delete at most every 85ms. With
                // repeats 50ms apart, deletions happen at 0, 100, 200ms and so on.
                if (event.repeatCount == 0 || now - lastBackspaceTime >= 85) {
                    deleteChar()
                    lastBackspaceTime = now
                }
            }
            if (event.action == KeyEvent.ACTION_UP) lastBackspaceTime = 0L
            return true
        }
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode in arrowKeyCodes) {
            val now = System.currentTimeMillis()
            // Drops repeats of the same held arrow that arrive within 75ms of the last accepted
            // one; lastKeyDownTime advances only on accepted events.
            if (event.repeatCount > 0 && repeatKeyCode == event.keyCode && now - lastKeyDownTime < 75) return true
            repeatKeyCode = event.keyCode
            lastKeyDownTime = now
        }
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == repeatKeyCode) {
            repeatKeyCode = 0
            lastKeyDownTime = 0L
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Used both for key labels and for inserted text, so the labels match what gets typed.
     */
    fun applyCase(value: String): String = if (capsLock && !shifted && inputType != KeyboardInputType.NUMBER) value.uppercase(Locale.getDefault()) else value
    /**
     * Uses the scaled density of themedContext rather than the activity's.
     */
    fun dp(value: Int): Int = (value * themedContext.resources.displayMetrics.density).roundToInt()

    fun insertText(value: String) {
        var value = applyCase(value)
        // Drops any character not in this list; for example, SPACE yields an empty string here and
        // inserts nothing.
        if (inputType == KeyboardInputType.EMAIL) value = value.filter { it in "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@._+-/=!#$%&'*?^`{}|~" }
        if (value.isEmpty()) return
        // Inserts only what fits. With maxLength 10, text of length 8 and value "abc", only "ab"
        // goes in.
        val allowed = (maxLength - text.length).coerceAtLeast(0)
        if (allowed == 0) return
        val inserted = value.take(allowed)
        // Splices the value in at the cursor, which then moves past the inserted part.
        text = text.substring(0, cursorPosition) + inserted + text.substring(cursorPosition)
        cursorPosition += inserted.length
        notifyTextChanged()
    }

    fun notifyTextChanged() = textListener.invoke(text, cursorPosition)

    /**
     * A bottom-row key: the layout keys rebuild the rows keeping focus on the key, the cursor keys
     * move within the text, DONE hands the text to [keyListener] and the system-keyboard key to
     * [actionListener], each after the sheet has slid out.
     */
    fun onActionKey(key: ActionKey) {
        when (key.action) {
            KeyAction.LANGUAGE -> {
                currentLanguage = if (currentLanguage == KeyboardLanguage.RUSSIAN) KeyboardLanguage.ENGLISH else KeyboardLanguage.RUSSIAN
                // Updates the shared companion value so later dialogs start in this language.
                language = currentLanguage
                // Passing the action makes buildKeys put focus back on this key after the rebuild.
                buildKeys(KeyAction.LANGUAGE)
            }
            KeyAction.SHIFT -> {
                capsLock = !capsLock
                buildKeys(KeyAction.SHIFT)
            }
            KeyAction.SYMBOLS -> {
                shifted = !shifted
                buildKeys(KeyAction.SYMBOLS)
            }
            // At either end the cursor stays put and no change is reported.
            KeyAction.CURSOR_LEFT -> if (cursorPosition > 0) {
                cursorPosition--
                notifyTextChanged()
            }
            KeyAction.CURSOR_RIGHT -> if (cursorPosition < text.length) {
                cursorPosition++
                notifyTextChanged()
            }
            KeyAction.SPACE -> insertText(" ")
            KeyAction.BACKSPACE -> deleteChar()
            // If hide was already called, this listener is never invoked.
            KeyAction.SYSTEM_KEYBOARD -> hide { actionListener.invoke(text) }
            KeyAction.DONE -> hide { keyListener.invoke(text) }
        }
    }

    fun deleteChar() {
        // Nothing to delete before position 0; otherwise the character left of the cursor is
        // removed.
        if (cursorPosition <= 0) return
        text = text.substring(0, cursorPosition - 1) + text.substring(cursorPosition)
        cursorPosition--
        notifyTextChanged()
    }

    fun buildKeys(scheduledFocusAction: KeyAction? = null) {
        // Every rebuild discards the old key views and their ids and creates new ones.
        rowsContainer.removeAllViews()
        val rowsByIndex = mutableListOf<List<TextView>>()
        // NUMBER and EMAIL are checked before shifted, so for them the SYMBOLS key changes only
        // its own label, not the rows.
        val baseRows = when {
            inputType == KeyboardInputType.NUMBER -> numericRows
            inputType == KeyboardInputType.EMAIL -> latinRows
            shifted -> symbolRows
            currentLanguage == KeyboardLanguage.RUSSIAN -> cyrillicRows
            else -> latinRows
        }
        for (rowValues in baseRows) {
            val row = createRow()
            val rowViews = mutableListOf<TextView>()
            rowValues.forEachIndexed { index, value ->
                val view = createKeyView(row, applyCase(value), 42, false, value, null) { insertText(value) }
                if (index > 0) view.layoutParams = (view.layoutParams as LinearLayout.LayoutParams).apply { marginStart = dp(5) }
                row.addView(view)
                rowViews += view
            }
            rowsContainer.addView(row)
            rowsByIndex += rowViews
        }
        val bottomRow = createRow()
        val languageLabel = when {
            inputType == KeyboardInputType.EMAIL -> "EN"
            inputType == KeyboardInputType.NUMBER -> "123"
            currentLanguage == KeyboardLanguage.RUSSIAN -> "RU"
            else -> "EN"
        }
        // The bottom row has nine keys with widths in dp units. DONE is described by actionLabel
        // and shows the search icon when that label matches the search string, ignoring case.
        val keys = arrayOf(
            ActionKey(KeyAction.LANGUAGE, languageLabel, 64, "Сменить язык", R.drawable.ic_keyboard_language),
            ActionKey(KeyAction.SHIFT, "", 64, "Большие буквы", R.drawable.ic_keyboard_shift),
            ActionKey(KeyAction.CURSOR_LEFT, "◀", 42, "Курсор влево", null),
            ActionKey(KeyAction.CURSOR_RIGHT, "▶", 42, "Курсор вправо", null),
            ActionKey(KeyAction.SPACE, "", 86, "Пробел", R.drawable.ic_keyboard_space),
            ActionKey(KeyAction.SYMBOLS, if (shifted) if (currentLanguage == KeyboardLanguage.RUSSIAN) "АБВ" else "ABC" else "=<", 42, "Спецсимволы", null),
            ActionKey(KeyAction.SYSTEM_KEYBOARD, "", 42, "Системная клавиатура", R.drawable.ic_keyboard_system),
            ActionKey(KeyAction.BACKSPACE, "", 64, "Удалить символ", R.drawable.ic_key_backspace),
            ActionKey(KeyAction.DONE, "", 64, actionLabel, if (actionLabel.equals(themedContext.getString(R.string.search), ignoreCase = true)) R.drawable.ic_keyboard_search else R.drawable.ic_keyboard_done)
        )
        val bottomKeys = mutableListOf<Pair<KeyAction, TextView>>()
        keys.forEachIndexed { index, key ->
            val keyAction = key.action
            // DONE always gets the action background, and SHIFT gets it while capsLock is on. The
            // tag lets dispatchKeyEvent and the focus restore find the key's action.
            val view = createKeyView(bottomRow, key.label, key.widthDp, keyAction == KeyAction.DONE || keyAction == KeyAction.SHIFT && capsLock, key.description, key.iconRes) { onActionKey(key) }.apply { tag = keyAction; textSize = 17f }
            val iconRes = key.iconRes
            if (keyAction == KeyAction.LANGUAGE && iconRes != null) {
                // The language key draws its label over the icon
                themedContext.getDrawable(iconRes)?.let { icon -> view.text = ""; view.setCompoundDrawablesRelative(null, null, null, null); view.compoundDrawablePadding = 0; view.setPadding(0, 0, 0, 0); view.foreground = IconLabelDrawable(icon.mutate(), key.label, view.textSize, view.typeface, view.currentTextColor, dp(2), dp(4)); view.foregroundGravity = Gravity.FILL }
            }
            if (index > 0) view.layoutParams = (view.layoutParams as LinearLayout.LayoutParams).apply { marginStart = dp(6) }
            bottomRow.addView(view)
            bottomKeys += keyAction to view
        }
        rowsContainer.addView(bottomRow)
        // The bottom row comes last, so Up from the top character row wraps to it.
        rowsByIndex += bottomKeys.map { it.second }
        // Link D-pad focus between neighbouring keys, wrapping around at the edges
        for (rowIndex in rowsByIndex.indices) {
            val row = rowsByIndex[rowIndex]
            for (columnIndex in row.indices) {
                val view = row[columnIndex]
                // The first key's left neighbour is the row's last key, and the last key's right
                // neighbour is the first.
                val left = row.getOrElse(if (columnIndex > 0) columnIndex - 1 else row.size - 1) { row.first() }
                val right = row.getOrElse(if (columnIndex < row.lastIndex) columnIndex + 1 else 0) { row.last() }
                // Vertical neighbours use this row's width as the column count, so the target row
                // can be longer or shorter.
                val up = pickEdgeKey(rowsByIndex.getOrElse(if (rowIndex > 0) rowIndex - 1 else rowsByIndex.lastIndex) { rowsByIndex.first() }, columnIndex, row.size)
                val down = pickEdgeKey(rowsByIndex.getOrElse(if (rowIndex < rowsByIndex.lastIndex) rowIndex + 1 else 0) { rowsByIndex.last() }, columnIndex, row.size)
                view.nextFocusLeftId = left.id
                view.nextFocusRightId = right.id
                view.nextFocusUpId = up.id
                view.nextFocusDownId = down.id
            }
        }
        // Posting waits until the new views are attached before requesting focus.
        rowsContainer.post {
            // With no key requested DONE gets focus, so the keyboard first opens with DONE
            // focused.
            val focusView = bottomKeys.firstOrNull { it.first == (scheduledFocusAction ?: KeyAction.DONE) }?.second ?: rowsByIndex.lastOrNull()?.let { pickEdgeKey(it, it.size / 2, it.size) } ?: rowsByIndex.firstOrNull()?.let { pickEdgeKey(it, it.size / 2, it.size) }
            focusView?.requestFocus()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated through themedContext so the layout uses the scaled density.
        setContentView(LayoutInflater.from(themedContext).inflate(R.layout.keyboard_dialog, null, false))
        setCanceledOnTouchOutside(false)
        // Both views must be found before buildKeys, which needs rowsContainer.
        sheet = findViewById<View>(R.id.keyboard_sheet)
        rowsContainer = findViewById<LinearLayout>(R.id.keyboard_rows)
        // A transparent, undimmed window pinned to the bottom centre lets the sheet overlay the
        // screen beneath.
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        buildKeys()
        // The sheet starts 260dp below and slides up over 200ms.
        sheet.translationY = dp(260).toFloat()
        sheet.alpha = 0.96f
        sheet.animate().translationY(0f).alpha(1f).setDuration(200).setInterpolator(DecelerateInterpolator()).start()
    }

    /**
     * Back and Escape are consumed, so the default cancel never runs; the sheet slides out and
     * then insertListener runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) super.onKeyDown(keyCode, event) else true.also { hide(insertListener) }

    public override fun onStart() {
        super.onStart()
        // Width is 583dp, capped at the screen width minus 32dp. A 600dp-wide screen gives 568dp.
        val preferredWidth = dp(583)
        val maxWidth = themedContext.resources.displayMetrics.widthPixels - dp(32)
        window?.setLayout(preferredWidth.coerceAtMost(maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
