package app.session

// The media3 session classes that ContentRepository's connect-callback role names by its own words.
typealias ControllerInfo = androidx.media3.session.MediaSession.ControllerInfo
typealias ConnectionResult = androidx.media3.session.MediaSession.ConnectionResult
/** The controller's side of the session binder (media3's AIDL interface). */
typealias RemoteControllerCallback = androidx.media3.session.IMediaController
