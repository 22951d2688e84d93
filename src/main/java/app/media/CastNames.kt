package app.media

import android.content.Intent
import androidx.media3.common.StreamKey
import app.download.DownloadMetadata
import app.playback.NativePlayerTrackPrefs
import app.playback.PlayerGlobalPreferences

// Names the cast services use for fields these classes keep under other names.

/** The TV's last reported position; -1 until it reports (ProgressState.startTimeUs). */
var ProgressState.lastPosition: Long
    get() = startTimeUs
    set(value) { startTimeUs = value }

/** When the TV was last seen playing the end of the track; -1 while unset (ProgressState.endTimeUs). */
var ProgressState.lastDuration: Long
    get() = endTimeUs
    set(value) { endTimeUs = value }

/** The intent whose progress the reporter saves. */
var ProgressReporter.current: Intent?
    get() = intent
    set(value) { intent = value }

/** The token that guards the browser receiver's paths; the cast relay uses it too. */
val WebCastServer.accessToken: String
    get() = token

/** A download's default codec: the player's codec preference ("h264", "vp9", "av1"). */
val PlayerGlobalPreferences.downloadCodec: String?
    get() = maxCodecTierKey

/** A download's default height: the player's preferred quality. */
val PlayerGlobalPreferences.downloadHeight: Int?
    get() = preferredQualityResolution

/** The saved audio track of a franchise (its manifest track index), -1 when none is saved. */
val NativePlayerTrackPrefs.audioId: Int
    get() = audioManifestTrackIndex ?: -1

/** The codec the download was made with. */
val DownloadMetadata.codecs: String?
    get() = codec

/** An HLS download, kept as segments; a DASH download holds whole representation files. */
fun StreamEntry.isSegmented(): Boolean = !isDash()

/** The tracks the download holds, which the web cast hands on as it filters the manifest. */
val StreamEntry.audioNames: List<StreamKey>
    get() = streamKeys
