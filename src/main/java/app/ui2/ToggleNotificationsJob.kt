/*
 * Toggles notifications for one title on the details screen, choosing the action by the profile's
 * notification mode. In OFF mode it only shows a toast, and in FAVORITES mode it toggles the
 * favorite on the IO dispatcher. Any other mode either unsubscribes or subscribes, after a
 * notification-permission check on API 33 and up. The finally block re-enables the view on every
 * exit.
 */
package app.ui2

import android.os.Build
import android.widget.ImageView
import android.widget.Toast
import app.catalog2.NativeContentDetails
import app.notify.NotificationChannels
import app.notify.NotificationMode
import app.player.PlayerUtils
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class ToggleNotificationsJob(
    private val activity: NativeMobileDetailsActivity,
    private val details: NativeContentDetails,
    private val view: ImageView
) : suspend (CoroutineScope) -> Unit {
    /** The form the Java launchers use: the trailing continuation is the launch's own. */
    constructor(activity: NativeMobileDetailsActivity, details: NativeContentDetails, view: ImageView, completion: Continuation<*>?) : this(activity, details, view)

    /**
     * Lets the job be passed directly as a coroutine body; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()


    suspend fun run() {
        try {
            val currentMode = activity.notificationManager.notificationMode
            if (currentMode == NotificationMode.OFF) {
                Toast.makeText(activity.applicationContext, "Уведомления отключены в профиле", Toast.LENGTH_SHORT).show()
                return
            }
            if (currentMode == NotificationMode.FAVORITES) {
                val isFavorite = kotlinx.coroutines.withContext(Dispatchers.IO) {
                    // The Boolean result picks which toast text is shown.
                    toggleFavoriteSeries(activity, details)
                }
                val infoText = if (isFavorite) "Уведомления включены для всего избранного" else "Добавьте сериал в избранное или выберите ручной режим"
                Toast.makeText(
                    activity.applicationContext,
                    infoText,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val manager = activity.notificationManager
                val contentId = details.contentId
                // If already subscribed, this clears the manual subscription with an empty set,
                // ensures the channels exist and reloads the poster into the view.
                if (manager.isSubscribed(contentId)) {
                    activity.notificationManager.setManualSubscription(contentId, false, emptySet())
                    NotificationChannels.ensureChannels(activity.applicationContext)
                    activity.loadPoster(details, view)
                    Toast.makeText(
                        activity.applicationContext,
                        "Уведомления отключены",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older
                    // devices go straight to enabling.
                    if (Build.VERSION.SDK_INT >= 33) {
                        val permResult = PlayerUtils.checkPermissionCompat(
                            activity,
                            "android.permission.POST_NOTIFICATIONS"
                        )
                        // A nonzero result means the permission is not granted. The details are
                        // cached on the activity, the permission launcher is started, and the job
                        // returns without enabling.
                        if (permResult != 0) {
                            activity.cachedDetails = details
                            activity.secondLauncher.launch("android.permission.POST_NOTIFICATIONS")
                            return
                        }
                    }
                    activity.enableNotifications(details, view)
                }
            }
        } finally {
            // This runs on the early returns and on exceptions too, so the view is re-enabled on
            // every exit.
            view.isEnabled = true
        }
    }
}
