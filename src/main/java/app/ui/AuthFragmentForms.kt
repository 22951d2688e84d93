package app.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import kotlin.jvm.internal.Ref

// The auth jobs' forms of AuthFragment's static view helpers (Kotlin takes no named arguments
// for Java methods); each hands its arguments on in order.

internal fun AuthFragment.resolveErrorMessage(error: Throwable): String = AuthFragment.errorMessage(this, error)

internal fun AuthFragment.setMessage(view: TextView, text: String, isError: Boolean) =
    AuthFragment.setStatus(view, text, isError)

internal fun AuthFragment.setButtonsBusy(flag: Ref.BooleanRef, first: Button, second: Button, third: Button, busy: Boolean) =
    AuthFragment.setButtonsBusy(flag, first, second, third, busy)

internal fun AuthFragment.setFormEnabled(
    flag: Ref.BooleanRef,
    first: Button,
    second: Button,
    toggle: View,
    firstInput: EditText,
    secondInput: EditText,
    enabled: Boolean,
) = AuthFragment.setFormBusy(flag, first, second, toggle, firstInput, secondInput, enabled)

internal fun AuthFragment.applyModeUi(
    codeInput: EditText,
    inputModeHolder: Ref.ObjectRef<*>,
    progressView: View,
    panelView: View,
    currentPasswordInput: EditText,
    contentView: View,
    loadingFlag: Ref.BooleanRef,
    newPasswordInput: EditText,
    confirmPasswordInput: EditText,
    showOldPasswordButton: ImageButton,
    showNewPasswordButton: ImageButton,
    hintView: View,
    submitButton: Button,
    cancelButton: Button,
    titleView: TextView,
    subtitleView: TextView,
    passwordMode: Ref.ObjectRef<*>,
    captionView: TextView,
    emailInput: EditText,
) = AuthFragment.renderStep(
    codeInput, inputModeHolder, progressView, panelView, currentPasswordInput, contentView, loadingFlag,
    newPasswordInput, this, confirmPasswordInput, showOldPasswordButton, showNewPasswordButton, hintView,
    submitButton, cancelButton, titleView, subtitleView, passwordMode, captionView, emailInput,
)

internal fun AuthFragment.restoreSettingsDialog(
    dialog: app.nativeui.tv.TvDialog,
    refreshButton: Button,
    backButton: Button,
    actionButton: Button,
    container: android.widget.LinearLayout,
    statusView: TextView,
    busy: Ref.BooleanRef,
    items: ArrayList<*>,
) = AuthFragment.refreshSessions(dialog, this, refreshButton, backButton, actionButton, container, statusView, busy, items)
