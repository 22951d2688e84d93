/*
 * Adds or removes the current title as a favorite and updates the details screen with the outcome.
 * An add first suspends on a session call, and then the change is sent on the IO dispatcher. On
 * success, the activity's state and buttons are updated only if the same title is still shown. On
 * failure, a toast is shown, and the limit message appears only for adds that the account check
 * flags.
 */
package app.navigation

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.favorites2.FavoritesLauncher
import app.notify.NotificationChannels
import app.notify.NotificationMode
import app.session.AuthSessionState
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoriteToggleCoroutine(
    private val activity: NativeTvDetailsActivity,
    private val franchise: LoadedState,
    private val newFavorite: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only adds suspend here; clearSessionData receives the continuation and resumes this
        // coroutine itself.
        if (newFavorite) {
            suspendCoroutineUninterceptedOrReturn<Unit> { AuthSessionState.clearSessionData(
                activity.applicationContext,
                false, it
            ) }
        }

        val result = withContext(
            Dispatchers.IO,
            SetFavoriteRequest(
                null,
                activity,
                franchise,
                newFavorite
            ) as suspend CoroutineScope.() -> Boolean
        )

        // A success for a title that is no longer on screen changes nothing and shows no toast.
        if (result) {
            val currentDetails = activity.currentDetails

            if (currentDetails != null && currentDetails.details.contentId == franchise.details.contentId) {
                val newDetails = LoadedState.copy(currentDetails, null, newFavorite, null, 10)
                activity.currentDetails = newDetails

                activity.updateDownloadButton(newFavorite)

                // The follow-up launch in the activity's lifecycle scope runs only for adds.
                if (newFavorite) {
                    FavoritesLauncher.launchFavoriteAction(
                        activity,
                        activity.lifecycleScope,
                        franchise.details.contentId,
                        "tv"
                    )
                }

                // Channels are ensured and the favorite button is refreshed only when the
                // notification mode is FAVORITES.
                if (activity.getFavoritesStore().getNotificationMode() == NotificationMode.FAVORITES) {
                    NotificationChannels.ensureChannels(activity.applicationContext)

                    activity.updateFavoriteButton(newDetails)
                }
            }
            return
        }

        // Only a failed add is checked against the limit
        val limitReached = if (newFavorite) {
            withContext(
                Dispatchers.IO,
                FetchAccountRequest(
                    activity,
                    null
                ) as suspend CoroutineScope.() -> Boolean
            )
        } else {
            false
        }

        // The limit message is formatted with AuthSessionState.pageSize; every other failure,
        // including any failed removal, uses the generic string.
        val message = if (limitReached) {
            activity.getString(2131820895, AuthSessionState.pageSize)
        } else {
            activity.getString(2131820829)
        }

        Toast.makeText(
            activity.applicationContext,
            message,
            0
        ).show()
    }
}
