package app.ui

import android.view.View
import app.helpers.LiftHelpers
import app.update.UpToDate as ActorsLoader
import app.update.AvailableState
import app.update.ErrorState
import app.update.UpdateLock
import app.update.UpdateOfferDialog
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Checks for an app update, shows the outcome in the update row and,
 * when an update is available, offers it in a dialog.
 */
class StatusUpdateJob(
    private val model: AuthFragment,
    private val rootView: View,
) : suspend (CoroutineScope) -> Unit {
    /** The form the Java launchers use: the trailing continuation is the launch's own. */
    constructor(model: AuthFragment, rootView: View, completion: Continuation<*>?) : this(model, rootView)

    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Runs the update check once; the finally block resets the lock flag and the loading row
     * whatever the outcome.
     */
    suspend fun run() {
        try {
            val result = app.update.checkForUpdate(model.updateConfigClient.value as app.update.UpdateConfigClient)
            when (result) {
                is AvailableState -> {
                    model.updateValue.text =
                        model.getString(2131820954, result.info.versionName)
                    val info = result.info
                    val lockToken = model.updateLockToken
                    // Only one update dialog may be shown at a time.
                    if (UpdateLock.tryAcquire(lockToken)) {
                        val dialog = UpdateOfferDialog.show(
                            model.requireHostActivity(),
                            info,
                            LazyInitializer(
                                model,
                                2
                            )
                        )
                        // With no dialog returned, the lock is released so a later check can offer
                        // the update again; otherwise the dialog is kept on the fragment.
                        if (dialog == null) {
                            UpdateLock.release(lockToken)
                        } else {
                            model.progressDialog = dialog
                        }
                    }
                }

                ActorsLoader -> {
                    model.updateValue.setText(2131820958)
                }

                is ErrorState -> {
                    model.updateValue.setText(2131820957)
                }
            }
        } finally {
            // This also runs on failure and cancellation, so the loader never stays visible.
            UpdateLock.clearFlag()
            // The fragment may have switched views during the check; only the still-current
            // rootView is touched. 8 is GONE, 0 is VISIBLE.
            if (model.currentView == rootView) {
                model.updateLoading.setVisibility(8)
                rootView.findViewById<View>(2131362382)?.setVisibility(0)
            }
        }
    }
}
