package app.ui2

import android.widget.ImageView
import app.catalog2.NativeContentDetails
import app.notify.NotificationMode
import app.notify.NotificationStore
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows on the details screen's notification icon ([posterView]) whether new episodes of [details]
 * are notified: the store's mode and its effective subscriptions (favorites or manual ones, read
 * off the main thread) decide; OFF dims the icon whatever the subscription says.
 */
class PosterStatusJob(
    private val activity: NativeMobileDetailsActivity,
    private val details: NativeContentDetails,
    private val posterView: ImageView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val store = activity.notificationManager
        val (mode, subscribed) = withContext(Dispatchers.IO) {
            val mode = store.notificationMode
            val id = NotificationStore.normalizeContentId(details.contentId)
            mode to (mode != NotificationMode.OFF && id != null && store.effectiveSubscriptions.contains(id))
        }
        NativeMobileDetailsActivity.updateNotificationIcon(posterView, subscribed, mode)
    }
}
