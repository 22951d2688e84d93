package app.drm

import android.os.Handler
import androidx.media3.exoplayer.drm.ExoMediaDrm

/**
 * A DRM session as the provisioning manager sees it: the provisioning request it waits for is
 * posted to its request handler, and a failed provisioning is reported back to it.
 */
abstract class DrmSession(@JvmField val mediaDrm: ExoMediaDrm) {
    @JvmField var currentProvisionRequest: ExoMediaDrm.ProvisionRequest? = null
    @JvmField var requestHandler: Handler? = null

    /** [errorSource] is 1 when the error came from the provisioning request itself, 3 otherwise. */
    abstract fun onProvisionError(error: Exception, errorSource: Int)
}

/** One request posted to a session's request handler. */
class RequestTask(
    @JvmField val taskId: Long,
    @JvmField val allowRetry: Boolean,
    @JvmField val startTimeMs: Long,
    @JvmField val request: Any,
) {
    @JvmField var errorCount = 0
}
