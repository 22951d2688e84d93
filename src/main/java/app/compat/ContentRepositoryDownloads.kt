package app.compat

import app.download.NativeDownloadPreparationRequest
import app.download.NativeDownloadSubtitleStage
import app.download.NativeSubtitleHelper
import java.io.File

// Download role: its names for the download request's and the subtitle stage's fields.
internal val NativeDownloadSubtitleStage.files: List<Any?> get() = subtitles
internal val NativeDownloadSubtitleStage.targetDir: File get() = finalDirectory
internal val NativeDownloadSubtitleStage.stagingDir: File get() = stagingDirectory
internal val NativeDownloadSubtitleStage.backupDir: File get() = backupDirectory
// The role copies the request field by field: its third field is the manifest's MIME type, the
// fifth the highest video height, the sixth the preferred audio track.
internal val NativeDownloadPreparationRequest.title: String? get() = manifestMimeType
internal val NativeDownloadPreparationRequest.quality: Int get() = maxVideoHeight
internal val NativeDownloadPreparationRequest.extras: Int? get() = preferredAudioTrack
/** Moves the staged subtitles into place (the old copy kept as backup until the move succeeds). */
internal fun NativeSubtitleHelper.commit(stage: NativeDownloadSubtitleStage): Boolean = NativeSubtitleHelper.swapFiles(stage)

/** Stages the subtitles of download [downloadId] (null when there are none to stage). */
internal suspend fun NativeSubtitleHelper.stage(downloadId: String, tracks: List<Any?>): NativeDownloadSubtitleStage? =
    resolveSubtitles(downloadId, tracks) as NativeDownloadSubtitleStage?
