package app.media

import app.playback.NativePlayerTrackPrefs
import app.playback.PlayerGlobalPreferences

// The names DownloadCleanup.createDownloadIntent reads the player settings by: the default codec
// of a download is the preferred codec tier ("h264", "vp9", "av1"), its default height the
// preferred quality, and a franchise's saved audio is its manifest track index.
internal val PlayerGlobalPreferences.downloadCodec: String? get() = maxCodecTierKey
internal val PlayerGlobalPreferences.downloadHeight: Int? get() = preferredQualityResolution
internal val NativePlayerTrackPrefs.audioId: Int? get() = audioManifestTrackIndex
