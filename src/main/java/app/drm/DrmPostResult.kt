package app.drm

/** The result of PlayerUtils.executePost: the response body of the DRM server. */
class DrmPostResult(val body: DrmResponseBody)
