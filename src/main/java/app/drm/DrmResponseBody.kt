package app.drm

import app.load.LoadInfo

/** The bytes that a DRM key or provisioning POST returned, with the load that fetched them. */
class DrmResponseBody(val requestType: Int, val data: ByteArray) {
    var loadInfo: LoadInfo? = null
}
