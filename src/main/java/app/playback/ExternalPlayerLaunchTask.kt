/*
 * Hands a playback item to an external video player through the relay. The relay is reset and
 * started, and a stream URI is obtained. For multi-item playback, one relay session URI is built
 * per group. A view intent aimed at the chosen player carries player and playlist extras, and
 * falls back to a single item when the serialized intent grows too large. The queue is saved under
 * a fresh token, and the intent is launched through ExternalPlaybackResultActivity along with
 * progress and next-item data.
 */
package app.playback

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcel
import android.widget.Toast
import app.playback.ExternalPlayerExtras as ChoiceDialogs
import app.playback.ExternalPlayerExtras as LiftHelpers
import app.player.PlayerUtils
import android.app.Dialog as DialogHost
import app.host.HostActivity
import io.lift.app.player.core.ExternalPlaybackRelayService
import io.lift.app.player.core.ExternalPlaybackResultActivity
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun externalPlayerLaunchTask(
    dialog: DialogHost,
    activity: HostActivity,
    item: ExternalPlaybackSource,
    finished: Ref.BooleanRef,
    items: ArrayList<ExternalPlaybackSource>,
    groups: List<List<ExternalPlaybackSource>>,
    requestedSeasonIndex: Int,
    component: ComponentName,
    plan: Plan,
    hasNext: Ref.BooleanRef,
) {
    dialog.dismiss()
    ExternalPlaybackRelay.INSTANCE.reset()
    val streamUri = ExternalPlaybackRelay.INSTANCE.startPlayback(
        activity,
        item.uri,
        item.manifestExtension,
        item,
    )
    // Set as soon as the stream exists, so the caller's shared flag stays true even if a later
    // step throws.
    finished.element = true
    try {
        PlayerUtils.startServiceCompat(
            activity,
            Intent(activity, ExternalPlaybackRelayService::class.java),
        )
    } catch (t: Exception) {
        // If the service cannot start, the relay started above is stopped before the exception
        // propagates.
        ExternalPlaybackRelay.INSTANCE.stopRelay()
        throw t
    }
    var uris = if (items.size > 1) {
        // Holding the relay instance's lock keeps the session id read and the sessions map updates
        // together. The result has one URI per group, in group order.
        synchronized(ExternalPlaybackRelay.INSTANCE) {
            val root = ExternalPlaybackRelay.sessionId
            // Throws IllegalStateException when no session id is set, because the requested group
            // must reuse that session.
            check(root.isNotBlank())
            groups.mapIndexed { groupIndex, entries ->
                require(entries.isNotEmpty())
                val session =
                    if (groupIndex == requestedSeasonIndex) {
                        ExternalPlaybackRelay.sessions[root] ?: error("Required value was null.")
                    } else {
                        val epSessionId = UUID.randomUUID().toString()
                            .replace("-", "")
                        StreamSession(epSessionId, entries, null).also {
                            ExternalPlaybackRelay.sessions[epSessionId] = it
                        }
                    }
                Uri.parse(ExternalPlaybackRelay.buildRootUrl(session))
            }
        }
    } else {
        listOf(streamUri)
    }
    var playPlaylist: List<ExternalPlaybackSource> = items
    val intent =
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(streamUri, "video/*")
            addCategory(Intent.CATEGORY_DEFAULT)
            // For packages matched by this prefix check, the intent targets
            // com.brouken.player.PlayerActivity in that package when it is found, exported and
            // enabled. Otherwise the chosen component is kept.
            setComponent(
                if (component.packageName == "com.justplus.player" ||
                    component.packageName.startsWith("com.justplus.player.")
                ) {
                    val playerActivity = ComponentName(
                        component.packageName,
                        "com.brouken.player.PlayerActivity",
                    )
                    try {
                        val activityInfo = activity.packageManager.getActivityInfo(playerActivity, 0)
                        if (!activityInfo.exported || !activityInfo.enabled) component else playerActivity
                    } catch (e: PackageManager.NameNotFoundException) {
                        component
                    }
                } else {
                    component
                },
            )
            ChoiceDialogs.putPlayerExtras(this, component.packageName, item.positionMs, item.label)
            // Multi-item playback passes the per-group URIs and starts at the requested group. A
            // single item gets a one-entry playlist only for the prefix-matched packages.
            if (items.size > 1) {
                LiftHelpers.putPlaylistExtras(
                    intent = this,
                    targetPlayerPackage = component.packageName,
                    items = playPlaylist,
                    uris = uris,
                    initialIndex = requestedSeasonIndex,
                )
            } else if (component.packageName == "com.justplus.player" ||
                component.packageName.startsWith("com.justplus.player.")
            ) {
                LiftHelpers.putPlaylistExtras(
                    intent = this,
                    targetPlayerPackage = component.packageName,
                    items = playPlaylist,
                    uris = uris,
                    initialIndex = 0,
                )
            }
        }
    // The intent is written to a parcel to measure its serialized size, because it later travels
    // as an extra of another intent. The parcel is recycled even if writing throws.
    val parcel = Parcel.obtain()
    val exceedsSizeLimit = try {
        intent.writeToParcel(parcel, 0)
        parcel.dataSize() > 300000
    } finally {
        parcel.recycle()
    }
    // Over the limit, the playlist keys are removed and the player extras are written again.
    // Playback then collapses to this item and its stream URI, so the saved queue and the
    // next-item logic see one entry.
    if (exceedsSizeLimit) {
        intent.removeExtra("playlist")
        intent.removeExtra("video_list")
        intent.removeExtra("video_list.name")
        intent.removeExtra("video_list_is_explicit")
        ChoiceDialogs.putPlayerExtras(intent, component.packageName, item.positionMs, item.label)
        playPlaylist = listOf(item)
        uris = listOf(streamUri)
        if (component.packageName == "com.justplus.player" ||
            component.packageName.startsWith("com.justplus.player.")
        ) {
            LiftHelpers.putPlaylistExtras(
                intent = intent,
                targetPlayerPackage = component.packageName,
                items = playPlaylist,
                uris = uris,
                initialIndex = 0,
            )
        }
        Toast.makeText(
            activity,
            "Список серий слишком большой. Выбор серии доступен в Lift.",
            Toast.LENGTH_LONG,
        ).show()
    }
    // The token links the saved queue to the progress extras. Saving runs on the IO dispatcher and
    // finishes before the launch.
    val token = UUID.randomUUID().toString()
    withContext(Dispatchers.IO) {
        saveExternalQueue(
            context = activity,
            token = token,
            items = playPlaylist,
            uris = uris,
        )
    }
    // The player intent is not started directly. It is wrapped as an extra for
    // ExternalPlaybackResultActivity, together with the progress target, token, player package and
    // stream URI.
    activity.startActivity(
        Intent(activity, ExternalPlaybackResultActivity::class.java)
            .putExtra("lift.player.intent", intent)
            .putExtra("lift.progress.target", ExternalProgress.toBundle(item))
            .putExtra("lift.progress.token", token)
            .putExtra(
                "lift.queue.next",
                if (playPlaylist.size == 1) {
                    // A next item is offered only for single-item playback: the first entry of the
                    // plan group after plan.index. For example, index 2 yields the first entry of
                    // items[3]. The value is null when that group is missing or empty.
                    plan.items
                        .getOrNull(plan.index + 1)
                        ?.firstOrNull()
                        ?.let(ExternalProgress::toBundle)
                } else {
                    null
                },
            ).putExtra("lift.progress.player", component.packageName)
            .putExtra("lift.progress.uri", streamUri.toString()),
    )
    hasNext.element = true
    if (item.fromInternalPlayer) {
        activity.finish()
    }
    // Negative positions are logged as 0 ms.
    ExternalPlaybackRelay.INSTANCE.logEvent(
        "Открыт ${component.packageName}, позиция ${item.positionMs.coerceAtLeast(0L)} мс",
    )
}
