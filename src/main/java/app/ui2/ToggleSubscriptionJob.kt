/*
 * Flips the title's favorite subscription from the details screen. It reads the current state on
 * IO, requests the opposite state, then updates the button to match. On success, subscribing also
 * launches a favorite action, and in FAVORITES notification mode the channels and poster are
 * refreshed. On failure the button reverts and a toast reports either a limit or a sync failure.
 */
package app.ui2

import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.favorites2.FavoritesLauncher.launchFavoriteAction
import app.notify.NotificationChannels
import app.notify.NotificationMode
import app.session.AuthSessionState
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import app.catalog2.NativeContentDetails
import io.lift.app.R
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class ToggleSubscriptionJob(
    private val activity: NativeMobileDetailsActivity,
    private val button: Button,
    private val details: NativeContentDetails
) : suspend (CoroutineScope) -> Unit {
    /** The form the Java launchers use: the trailing continuation is the launch's own. */
    constructor(activity: NativeMobileDetailsActivity, button: Button, details: NativeContentDetails, completion: Continuation<*>?) : this(activity, button, details)

    /**
     * Lets the job be passed directly as a coroutine body; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()


    suspend fun run() {
        val wasSubscribed = withContext(Dispatchers.IO) {
            checkSubscription(activity, details)
        }
        val toggleState = !wasSubscribed

        if (toggleState) {
            // Only when subscribing, this suspends on AuthSessionState.clearSessionData before the
            // toggle and resumes through this coroutine's continuation.
            suspendCoroutineUninterceptedOrReturn { AuthSessionState.clearSessionData(activity.applicationContext, false, it) }
        }

        val success = withContext(Dispatchers.IO) {
            toggleSubscription(activity, details, toggleState)
        }

        if (success) {
            NativeMobileDetailsActivity.updateFavoriteButton(activity, button, toggleState)
            if (toggleState) {
                launchFavoriteAction(
                    activity,
                    activity.lifecycleScope,
                    details.contentId,
                    "mobile"
                )
            }
            // This is checked after the toggle, so channels and the poster refresh after both
            // subscribing and unsubscribing.
            if (activity.notificationManager.notificationMode == NotificationMode.FAVORITES) {
                NotificationChannels.ensureChannels(activity.applicationContext)
                val posterView = activity.posterView
                if (posterView != null) {
                    activity.loadPoster(details, posterView)
                }
            }
            button.isEnabled = true
        } else {
            // Resets the button to the state read before the attempt.
            NativeMobileDetailsActivity.updateFavoriteButton(activity, button, wasSubscribed)

            // Only a failed subscribe attempts restoreSubscriptionState; a failed unsubscribe goes
            // straight to the sync-failed message.
            val fallbackRestored = toggleState && withContext(Dispatchers.IO) {
                restoreSubscriptionState(activity)
            }

            val msg = if (fallbackRestored) {
                // The limit message is formatted with AuthSessionState.pageSize.
                activity.getString(R.string.mobile_favorites_limit_reached, AuthSessionState.pageSize)
            } else {
                activity.getString(R.string.mobile_favorites_sync_failed)
            }
            Toast.makeText(activity.applicationContext, msg, Toast.LENGTH_SHORT).show()
            button.isEnabled = true
        }
    }
}
