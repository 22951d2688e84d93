package app.playback

import android.net.Uri
import app.host.HostActivity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope

/** Replaces the stored external playback queue with the token and the item and uri pairs (SaveExternalQueue's body). */
internal suspend fun saveExternalQueue(context: HostActivity, token: String, items: List<ExternalPlaybackSource>, uris: List<Uri>) {
    val sources = Ref.ObjectRef<List<ExternalPlaybackSource>>().also { it.element = items }
    val urls = Ref.ObjectRef<List<Uri>>().also { it.element = uris }
    coroutineScope {
        suspendCoroutineUninterceptedOrReturn<Any?> { cont -> SaveExternalQueue(context, token, sources, urls, null).invoke(this, cont) }
    }
}
