package app.playback

import android.app.Dialog as DialogHost
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import app.host.HostActivity
import kotlin.jvm.internal.Ref

/** The names the external player launch uses, each mapped to the part that does the work. */

/** The codec the user prefers for external players ("h264", "vp9" ...). */
val Context.codecPreference: String get() = CodecPreferences.getCodecPreference(this)

/** The item whose codec (read with codecOf) matches codecKey, or null. */
fun <T> List<T>.findPreferredItem(codecKey: String, codecOf: (T) -> Any?): Any? =
    CodecPreferences.findPreferredItem(this, codecKey, codecOf)

/**
 * Opens the chosen player for item with its season queue (externalPlayerLaunchTask): finished is
 * set once the relay plays, hasNext once the launch is done.
 */
internal class ExternalPlayerLauncherTask(
    private val dialog: DialogHost,
    private val activity: HostActivity,
    private val item: ExternalPlaybackSource,
    private val finished: Ref.BooleanRef,
    private val items: List<ExternalPlaybackSource>,
    private val groups: List<List<ExternalPlaybackSource>>,
    private val requestedSeasonIndex: Int,
    private val component: ComponentName,
    private val plan: Plan,
    private val hasNext: Ref.BooleanRef,
) {
    suspend fun launch() = externalPlayerLaunchTask(
        dialog, activity, item, finished, ArrayList(items), groups, requestedSeasonIndex, component, plan, hasNext,
    )
}

/** The intent extras the external players read (MX Player, Just Player, VLC and their kin). */
object ExternalPlayerExtras {
    /**
     * Start position and title, and a request to return the position when the player closes. VLC
     * reads the position as a long, the others as an int.
     */
    @JvmStatic
    fun putPlayerExtras(intent: Intent, packageName: String, positionMs: Long, label: String?) {
        if (packageName.startsWith("org.videolan.vlc")) {
            intent.putExtra("position", positionMs)
        } else {
            intent.putExtra("position", positionMs.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt())
        }
        if (label != null) {
            intent.putExtra("title", label)
        }
        intent.putExtra("return_result", true)
    }

    /**
     * The queue as an explicit video list: one URI and one name per item. The intent's data is
     * already the item at initialIndex.
     */
    @JvmStatic
    fun putPlaylistExtras(
        intent: Intent,
        targetPlayerPackage: String,
        items: List<ExternalPlaybackSource>,
        uris: List<Uri>,
        initialIndex: Int,
    ) {
        intent.putExtra("video_list", uris.map { it as Parcelable }.toTypedArray())
        intent.putExtra("video_list.name", items.map { it.label ?: "" }.toTypedArray())
        intent.putExtra("video_list_is_explicit", true)
    }
}

/** An external session's progress item under ExternalProgressSync's names: the API base it goes to. */
val UploadKey.itemId: String get() = api

/** The title's id (the upload's id). */
val UploadKey.episode: Int get() = uploadId

/** When the progress was deleted (a deletion carries no snapshot). */
val UploadKey.positionMs: Long get() = deletedAt

/** Uploads an external session's progress snapshot to the API at baseUrl. */
suspend fun FavoriteSyncClient.syncSnapshot(baseUrl: String, snapshot: NativeProgressSyncSnapshot): Boolean =
    uploadProgress(baseUrl, snapshot)

/** Deletes a title's progress on the API at baseUrl, stamped with deletedAt. */
fun FavoriteSyncClient.syncPosition(baseUrl: String, titleId: Int, deletedAt: Long): Boolean? {
    val base = baseUrl.trim().trimEnd('/')
    if (base.isBlank() || titleId <= 0) return false
    return deleteProgressOnServers(listOf(base), titleId, deletedAt)
}
