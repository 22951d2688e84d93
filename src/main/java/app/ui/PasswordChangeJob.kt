package app.ui

import io.lift.app.R
import kotlin.jvm.internal.Ref

suspend fun AuthFragment.passwordChangeJob(
    passwordMode: Ref.ObjectRef<String>,
    oldPassword: String,
    newPassword: String,
    loadingFlag: Ref.BooleanRef,
    inputModeHolder: Ref.ObjectRef<AuthStep>,
    currentPasswordInput: android.widget.EditText,
    newPasswordInput: android.widget.EditText,
    confirmPasswordInput: android.widget.EditText,
    errorView: android.widget.TextView,
    codeInput: android.widget.EditText,
    progressView: android.view.View,
    panelView: android.view.View,
    contentView: android.view.View,
    showOldPasswordButton: android.widget.ImageButton,
    showNewPasswordButton: android.widget.ImageButton,
    hintView: android.view.View,
    submitButton: android.widget.Button,
    cancelButton: android.widget.Button,
    titleView: android.widget.TextView,
    subtitleView: android.widget.TextView,
    captionView: android.widget.TextView,
    emailInput: android.widget.EditText,
    busyFlag: Ref.BooleanRef,
    confirmButton: android.widget.Button
) {
    // runCatching also catches CancellationException, so the failure branch rethrows it to let the
    // coroutine cancel instead of showing an error message.
    val result = runCatching {
        sessionRepository.value.resetPassword(passwordMode.element, oldPassword, newPassword)
    }
    result.onSuccess {
        loadingFlag.element = false
        // Set the password step before applyModeUi, which is given this holder and redraws the
        // form for it.
        inputModeHolder.element = AuthStep.PASSWORD
        // All three password fields are emptied after success so the entered passwords do not stay
        // on screen.
        currentPasswordInput.text?.clear()
        newPasswordInput.text?.clear()
        confirmPasswordInput.text?.clear()
        // Показать сообщение об успешной смене пароля
        setMessage(errorView, getString(R.string.password_change_success), false)
        applyModeUi(
            codeInput = codeInput,
            inputModeHolder = inputModeHolder,
            progressView = progressView,
            panelView = panelView,
            currentPasswordInput = currentPasswordInput,
            contentView = contentView,
            loadingFlag = loadingFlag,
            newPasswordInput = newPasswordInput,
            confirmPasswordInput = confirmPasswordInput,
            showOldPasswordButton = showOldPasswordButton,
            showNewPasswordButton = showNewPasswordButton,
            hintView = hintView,
            submitButton = submitButton,
            cancelButton = cancelButton,
            titleView = titleView,
            subtitleView = subtitleView,
            passwordMode = passwordMode,
            captionView = captionView,
            emailInput = emailInput
        )
    }
    result.onFailure { error ->
        if (error is kotlinx.coroutines.CancellationException) throw error
        setMessage(errorView, resolveErrorMessage(error), isError = true)
    }
    // Runs after either outcome, except when cancellation is rethrown, which leaves the buttons
    // busy.
    setButtonsBusy(busyFlag, cancelButton, confirmButton, submitButton, busy = false)
}
