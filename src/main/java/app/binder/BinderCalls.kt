package app.binder

import android.os.RemoteException
import androidx.media3.session.IMediaController

/** Calls into a controller's binder. */
object BinderCalls {
    /** Tells the controller that it is not (or no longer) connected; a controller that died already is ignored. */
    @JvmStatic
    fun notifyDisconnected(controller: IMediaController) {
        try {
            controller.onDisconnected(0)
        } catch (e: RemoteException) {
        }
    }
}
