/*
 * Prepares whole-file downloads and DLNA casting from DASH and HLS manifests, and parses
 * single-track WebM data and Opus packets. createDownloadIntent loads a franchise's stream list
 * and picks an episode, a codec source, a quality and an audio track. It checks the manifest and
 * returns the request intent with those choices added. enqueueDownload and retryFailedDownloads
 * start WholeFileDownloadService, and updateTaskSummaries writes its failure state into that
 * service's shared fields. The manifest helpers read DASH through parseXmlDocument and
 * childElements and HLS through parseAttributes; they list track choices, rewrite URLs for a
 * renderer, or strip tracks not covered by stream keys. The WebM readers walk elements with
 * readVint and readWebmElements, building a Track first and then its Samples.
 */
package app.media

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Xml
import android.widget.Toast
import app.media.HlsValidator
import app.playback.PlayerPreferences as PlaybackPreferences
import app.playback.XmlEntityResolver
import app.download.DownloadMetadata
import app.download.NativeDownloadAudioOption
import app.download.NativeDownloadPreparedOptions
import app.download.NativeDownloadVideoOption
import io.lift.app.cast.WholeFileDownloadService
import network.AppUtils
import androidx.media3.common.StreamKey as TrackKey
import org.json.JSONArray
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xmlpull.v1.XmlPullParser
import app.player.PlayerUtils
import app.download2.CoroutineHolder
import app.download2.DownloadSettings
import util.CodecSelector
import androidx.core.content.ContextCompat
import java.io.StringReader
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL

/**
 * Every member is a static helper. The state they touch lives in WholeFileDownloadService,
 * CoroutineHolder, ProgressReporter and DownloadSettings, not in this object.
 */
object DownloadCleanup {

        /**
         * Blocks the calling thread: the stream list is loaded inside runBlocking, and the
         * remaining calls run synchronously. progress is called three times, at the start, after
         * the list loads and after the manifest is resolved, so a caller can advance a step
         * counter. Nothing is caught here; every failure is thrown through error, require or a
         * nested call.
         */
        @JvmStatic
        fun createDownloadIntent(context: Context, request: Intent, progress: () -> Unit, codecOptions: SectionData?): Intent {
            progress()
            val playlistId = request.getIntExtra("franchise_playlist", 0)
            val apiBase = request.getStringExtra("franchise_api").orEmpty()
            val list = kotlinx.coroutines.runBlocking { StreamListLoader(playlistId, context, apiBase).load() }
            progress()
            // Int.MIN_VALUE marks an absent season, which is the value enqueueDownload writes for
            // a target without one. This lets season 0 and "no season" be told apart.
            val season = request.getIntExtra("season", Int.MIN_VALUE).takeUnless { value -> value == Int.MIN_VALUE }
            val episode = request.getStringExtra("episode")
            // An item must match both season and episode, and a missing side is filled from the
            // list defaults, so a request for season 2 alone looks for season 2 with the default
            // episode. If the request named either value and nothing matches, it fails rather than
            // falling back to the first item.
            val currentItem = list.items.firstOrNull { item ->
                item.season == (season ?: list.defaultSeason) && item.episode == (episode ?: list.defaultEpisode)
            } ?: if (season != null || episode != null) {
                error("Выбранная серия недоступна")
            } else {
                list.items.firstOrNull() ?: error("Нет доступного видео")
            }
            val prefs = PlaybackPreferences(context)
            val defaultSettings = prefs.loadPlaybackSettings()
            val franchiseId = list.franchiseId
            val franchiseSettings = prefs.loadFranchiseSettings(franchiseId)
            // Formats whose source URL is missing or blank are blanked out
            val extensions = currentItem.formats.mapIndexed { index, format ->
                format.takeIf { currentItem.urls.getOrNull(index).orEmpty().isNotBlank() }.orEmpty()
            }
            // filteredCodecs keeps this order, so the fallback below prefers h264, then vp9, then
            // av1. A format counts as a codec when, with dots removed, it contains the codec name
            // in any case: "H.264" matches h264. Blanked formats match nothing.
            val codecOrder = listOf("h264", "vp9", "av1")
            val filteredCodecs = codecOrder.filter { codec ->
                extensions.any { format -> format.replace(".", "").contains(codec, ignoreCase = true) }
            }
            // The intent's selected_codec wins over the saved download codec. The result may still
            // be null when neither is set.
            var preferredCodec = (request.getStringExtra("selected_codec") ?: defaultSettings.downloadCodec)
            // The preference is checked against the codecs actually present only when
            // choose_available_file_codec is set. For example, a preference of av1 with only h264
            // and vp9 present becomes h264, and with no recognised codec it becomes null. Without
            // the flag, an unavailable codec goes to findSourceIndex as it is.
            if (request.getBooleanExtra("choose_available_file_codec", false)) {
                preferredCodec = if (preferredCodec != null) {
                    (if (filteredCodecs.contains(preferredCodec)) preferredCodec else null) ?: filteredCodecs.firstOrNull()
                } else {
                    filteredCodecs.firstOrNull()
                }
            }
            // The returned index addresses formats, urls and types together, which is why
            // extensions keeps one slot per format.
            val selectedSource = CodecSelector.findSourceIndex(preferredCodec, extensions)
                ?: error("Для выбранного видео нет доступного потока для скачивания. Выберите другой кодек скачивания.")
            val selectedUrl = currentItem.urls.getOrNull(selectedSource) ?: error("Нет доступного источника")
            // isDash uses the URL and the declared type at the same index. It selects the DASH or
            // HLS path below and the mkv or mp4 file extension.
            val isDash = PlayerUtils.isDash(selectedUrl, currentItem.types.getOrNull(selectedSource))
            val cookieHeader = request.getStringExtra("franchise_api").orEmpty()
            // The first element of the pair is treated as manifest text, which the lines below
            // parse. The second is used as the base URL that the DASH check resolves against.
            val resolved = StreamManifests.resolve(context, selectedUrl, list.videoDomains, list.videoDomainsReserve, cookieHeader)
            val resolvedUrl = resolved.first
            val resolvedFormat = resolved.second
            progress()
            // For DASH, only the checks inside rewriteDashManifest matter here: VOD only, no
            // protection, no external timing or xlink, and at least one Period. The returned text
            // is not kept, and the identity lambda leaves URLs as resolved. HLS is checked by
            // HlsValidator instead.
            if (isDash) rewriteDashManifest(resolvedUrl, resolvedFormat, CastSelection()) { it } else HlsValidator.validateHlsPlaylist(resolvedUrl)
            // The quality choices start with a 0 "auto" entry and the audio choices with a -1
            // default entry. The episode's audioNames give readable names to numbered track ids.
            val trackOptions = parseTrackOptions(resolvedUrl, currentItem.audioNames, isDash)
            val allResolutions = AppUtils.buildQualityTiers(trackOptions.qualities) as List<ResolutionOption>
            // The target height comes from selected_height, then the saved download height, then
            // 1080. Zero or negative values count as unset at each step.
            val prefHeight = request.getIntExtra("selected_height", 0).takeIf { value -> value > 0 } ?: (defaultSettings.downloadHeight?.takeIf { value -> value > 0 } ?: 1080)
            // Picks the tallest tier not above the target, or else the shortest tier. With tiers
            // labelled 2160, 1080 and 720, a target of 1440 gives 1080 and a target of 480 gives
            // 720. An empty tier list leaves resolution null, which becomes height 0 and a "0p"
            // tag in the file name.
            val resolution = allResolutions
                .filter { item -> item.labelHeight <= prefHeight }
                .maxByOrNull { item -> item.labelHeight }
                ?: allResolutions.minByOrNull { item -> item.labelHeight }
            val resolutionHeight = resolution?.actualHeight ?: 0
            val resolutionLabel = resolution?.labelHeight ?: 0
            // The intent's audio choice replaces the per-franchise saved choice as soon as either
            // extra is present. An intent built by enqueueDownload always carries selected_audio,
            // so the saved choice is not consulted for it.
            val hasTrackInfo = request.hasExtra("selected_audio") || request.hasExtra("selected_audio_title")
            val targetAudioName = if (hasTrackInfo) request.getStringExtra("selected_audio_title") else franchiseSettings.audioTitle
            val targetAudioId = if (hasTrackInfo) request.getIntExtra("selected_audio", -1) else franchiseSettings.audioId
            // Drops the -1 default entry that parseTrackOptions puts first, leaving only real
            // tracks.
            val audioDrop = trackOptions.audios.filter { item -> item.value >= 0 }
            // With a target title, matching tries the exact trimmed title first, then titles equal
            // after normalizeAudioName. Among those matches it prefers the one whose id equals the
            // target id, then takes the first match, then the first real track. Without a title,
            // only the id is compared. When there are no real tracks, the default entry is chosen,
            // so the audio extra becomes -1.
            val selectedAudio = when {
                audioDrop.isEmpty() -> trackOptions.audios.firstOrNull()
                !targetAudioName.isNullOrBlank() -> audioDrop.filter { item -> item.title.trim() == targetAudioName.trim() }
                    .ifEmpty { audioDrop.filter { item -> normalizeAudioName(item.title) == normalizeAudioName(targetAudioName) } }
                    .let { matches -> matches.firstOrNull { item -> item.value == targetAudioId } ?: matches.firstOrNull() }
                    ?: audioDrop.first()
                else -> audioDrop.firstOrNull { item -> item.value == targetAudioId } ?: audioDrop.first()
            }
            val episodeNumber = currentItem.episode
            val seasonNumber = currentItem.season
            val altDomains = list.videoDomainsReserve
            val domains = list.videoDomains
            // The prepared options are submitted only when a SectionData is given. Only in that
            // case does an empty quality list abort; otherwise an intent is still built with
            // height 0.
            if (codecOptions != null) {
                if (allResolutions.isEmpty()) {
                    error("В манифесте нет вариантов качества для скачивания")
                }
                // The codec is read from the chosen source's format text, not from the manifest.
                // Anything that mentions neither AV1 nor VP9 is reported as h264.
                val detectedCodec = when {
                    currentItem.formats[selectedSource].contains("AV1", ignoreCase = true) -> "av1"
                    currentItem.formats[selectedSource].contains("VP9", ignoreCase = true) -> "vp9"
                    else -> "h264"
                }
                // Keyed as file:franchise:season:episode. A null season is printed as the text
                // null.
                val franchiseLabel = "file:$franchiseId:$seasonNumber:$episodeNumber"
                // The channel count is guessed from the title: 6 when it contains 5.1, otherwise
                // 2. The entry for the chosen track is flagged as selected.
                val audioOptions = audioDrop.map { item ->
                    NativeDownloadAudioOption(
                        item.value,
                        if (item.title.contains("5.1")) 6 else 2,
                        item.title,
                        selectedAudio?.value == item.value
                    )
                }
                // Width is passed as 0. The selected flag compares actual heights, so every tier
                // that shares the chosen actual height is flagged.
                val targetResolution = allResolutions.map { item ->
                    NativeDownloadVideoOption(item.labelHeight, 0, resolution?.actualHeight == item.actualHeight)
                }
                codecOptions.submit(NativeDownloadPreparedOptions(franchiseLabel, detectedCodec, audioOptions, targetResolution, null, filteredCodecs))
            }
            // A blank or missing title falls back to a fixed name.
            val baseTitle = request.getStringExtra("title").orEmpty().ifBlank { "Lift" }
            val suffix = if (seasonNumber != null) " S${seasonNumber}E$episodeNumber" else ""
            // Backslash, slash, colon, asterisk, question mark, double quote, angle brackets and
            // pipe become underscores, and the result is cut to 150 characters. For example,
            // "Show: Part 1" for season 1 episode 3 becomes "Show_ Part 1 S1E3", and a 1080p DASH
            // download is named "Show_ Part 1 S1E3 1080p.mkv".
            val safeTitle = Regex("[\\\\/:*?\"<>|]").replace(baseTitle + suffix, "_").take(150)
            val qualityTag = "${resolutionLabel}p"
            val extension = if (isDash) "mkv" else "mp4"
            val fileName = "$safeTitle $qualityTag.$extension"
            // Runs after the options have already been submitted. A franchise id of zero or less
            // throws IllegalArgumentException and no intent is returned.
            require(franchiseId > 0) { "Не определён ID фильма для общего прогресса" }
            // Copies every extra of the request and adds the choices. url is the source picked by
            // codec, not the resolved manifest, and height is the tier's actual height while the
            // file name uses its label height. A missing season is written as 0.
            return Intent(request)
                .putExtra("file_franchise_id", franchiseId)
                .putExtra("season", seasonNumber ?: 0)
                .putExtra("episode", episodeNumber)
                .putExtra("url", selectedUrl)
                .putExtra("dash", isDash)
                .putExtra("height", resolutionHeight)
                .putExtra("audio", selectedAudio?.value ?: -1)
                .putExtra("file_name", fileName)
                .putStringArrayListExtra("video_domains", ArrayList(domains))
                .putStringArrayListExtra("video_domains_reserve", ArrayList(altDomains))
        }

        /**
         * Returns an object with "video" and "audio" arrays whose entries have the shape
         * addTrackEntry writes. DASH reads only the first Period. HLS reads only #EXT-X-STREAM-INF
         * lines, so renditions declared by #EXT-X-MEDIA are not listed.
         */
        @JvmStatic
        fun parseManifestTracks(manifest: String, dash: Boolean): JSONObject {
            val video = JSONArray()
            val audio = JSONArray()
            if (dash) {
                val mpdElement = parseXmlDocument(manifest).documentElement
                val firstPeriod = mpdElement.childElements("Period").firstOrNull()
                val adaptationSets = firstPeriod?.childElements("AdaptationSet").orEmpty()
                // Counts audio adaptation sets in document order. Every representation in a set
                // shares that set's index, and video entries always use -1.
                var currentAudioIndex = 0
                adaptationSets.forEach { adaptationSet ->
                    val contentType = adaptationSet.getAdaptationContentType()
                    val audioIndex = if (contentType == "audio") currentAudioIndex++ else -1
                    adaptationSet.childElements("Representation").forEach { representation ->
                        val mime = representation.getAttribute("mimeType").ifEmpty { adaptationSet.getAttribute("mimeType") }
                        val codec = representation.getAttribute("codecs").ifEmpty { adaptationSet.getAttribute("codecs") }
                        if (contentType == "video") {
                            // "30000/1001" gives about 29.97 and "25" gives 25.0. A missing,
                            // unparsable or zero divisor counts as 1, and an unparsable numerator
                            // gives 0.
                            val frameRate = representation.getAttribute("frameRate").ifEmpty { adaptationSet.getAttribute("frameRate") }
                                .split("/")
                            val fps = (frameRate.firstOrNull()?.toDoubleOrNull() ?: 0.0) /
                                (frameRate.getOrNull(1)?.toDoubleOrNull()?.takeIf { it > 0.0 } ?: 1.0)
                            // mime is left blank unless both mime type and codec are known,
                            // matching addTrackEntry.
                            video.put(JSONObject().put("mime", if (mime.isBlank() || codec.isBlank()) "" else "$mime; codecs=\"$codec\"")
                                .put("height", representation.getAttribute("height").ifEmpty { adaptationSet.getAttribute("height") }.toIntOrNull() ?: 0)
                                .put("index", -1)
                                .put("width", representation.getAttribute("width").ifEmpty { adaptationSet.getAttribute("width") }.toIntOrNull() ?: 0)
                                .put("bitrate", representation.getAttribute("bandwidth").toLongOrNull() ?: 0L)
                                .put("framerate", fps))
                        }
                        if (contentType == "audio") {
                            audio.put(JSONObject().put("mime", if (mime.isBlank() || codec.isBlank()) "" else "$mime; codecs=\"$codec\"")
                                .put("height", 0)
                                .put("index", audioIndex)
                                .put("width", 0)
                                .put("bitrate", 0L)
                                .put("framerate", 0.0))
                        }
                    }
                }
            } else {
                // For a line with RESOLUTION=1280x720, BANDWIDTH=2000000 and
                // CODECS="avc1.64001f,mp4a.40.2", this adds one video entry with mime video/mp4;
                // codecs="avc1.64001f", height 720, width 1280 and bitrate 2000000. It also adds
                // one audio entry with mime audio/mp4; codecs="mp4a.40.2".
                manifest.lineSequence().filter { line -> line.startsWith("#EXT-X-STREAM-INF:") }.forEach { line ->
                    val codecs = line.parseAttributes()["CODECS"].orEmpty().split(",").map { codec -> codec.trim() }
                    val videoCodecs = codecs.filter { codec ->
                        codec.startsWith("avc") || codec.startsWith("hev") || codec.startsWith("hvc") ||
                            codec.startsWith("vp") || codec.startsWith("av01")
                    }
                    // A variant with no recognised video codec still yields one entry, with a
                    // blank mime and only its height; width, bitrate and frame rate stay 0.
                    if (videoCodecs.isEmpty()) {
                        addTrackEntry(video, "", "", line.readHlsResolution(), -1, 0, 0L, 0.0)
                    } else {
                        videoCodecs.forEach { codec ->
                            addTrackEntry(
                                video, "video/mp4", codec,
                                line.readHlsResolution(), -1,
                                line.parseAttributes()["RESOLUTION"]?.substringBefore('x')?.toIntOrNull() ?: 0,
                                line.parseAttributes()["BANDWIDTH"]?.toLongOrNull() ?: 0L,
                                line.parseAttributes()["FRAME-RATE"]?.toDoubleOrNull() ?: 0.0
                            )
                        }
                    }
                    // Duplicates are removed only within one line, so several variants that name
                    // the same audio codec each add an audio entry.
                    codecs.filter { codec -> codec.startsWith("mp4a") || codec.startsWith("opus") || codec in listOf("ac-3", "ec-3") }
                        .distinct()
                        .forEach { codec -> addTrackEntry(audio, "audio/mp4", codec, 0, -1, 0, 0L, 0.0) }
                }
            }
            return JSONObject().put("video", video).put("audio", audio)
        }

        /**
         * Writes one track entry into the given array. With the defaults the entry has no size,
         * bitrate or rate and an index of -1.
         */
        @JvmStatic
        fun addTrackEntry(
            tracks: JSONArray,
            mime: String,
            codec: String,
            height: Int = 0,
            index: Int = -1,
            width: Int = 0,
            bitrate: Long = 0L,
            framerate: Double = 0.0
        ) {
            tracks.put(
                JSONObject().put("mime", if (mime.isBlank() || codec.isBlank()) "" else "$mime; codecs=\"$codec\"")
                    .put("height", height)
                    .put("index", index)
                    .put("width", width)
                    .put("bitrate", bitrate)
                    .put("framerate", framerate)
            )
        }

        /**
         * Rebuilds the service's published failure state from failedTasks in one pass. It sets the
         * error count, builds one FileProgress per failed task with a fixed error status and zero
         * progress, and joins each task's formatted text with newlines. Playlist, season and
         * episode come back out of each stored request intent, with 0 or empty defaults.
         */
        @JvmStatic
        fun updateTaskSummaries() {
            val failed = WholeFileDownloadService.failedTasks
            WholeFileDownloadService.errorCount = failed.size
            WholeFileDownloadService.snapshot = failed.map { (key, value) ->
                FileProgress(
                    key,
                    value.title,
                    value.request.getStringExtra("poster").orEmpty(),
                    "Ошибка",
                    0,
                    0L,
                    value.reason,
                    value.request.getStringExtra("title").orEmpty(),
                    value.request.getIntExtra("franchise_playlist", 0),
                    value.request.getIntExtra("season", 0),
                    value.request.getStringExtra("episode").orEmpty()
                )
            }
            WholeFileDownloadService.failureText = failed.values.joinToString("\n", transform = { FormatStep(11).invoke(it) as CharSequence })
        }

        /**
         * A GET with 2.5-second connect and read timeouts, decoded as UTF-8. An HTTP error status
         * throws from inputStream. The whole body is read before its length is checked, and a text
         * longer than 1,048,576 characters throws IllegalArgumentException. The connection is
         * disconnected in every case.
         */
        @JvmStatic
        fun fetchUrlText(url: String): String {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 2500
            connection.readTimeout = 2500
            try {
                val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use { input -> input.readText() }
                require(text.length <= 1024 * 1024)
                return text
            } finally {
                connection.disconnect()
            }
        }

        /**
         * Does nothing unless failures are recorded and CoroutineHolder.started is false. A
         * non-null taskKey is passed along as task_key. From Android O on, the service is started
         * as a foreground service. Any exception while starting is shown in a long toast instead
         * of being thrown.
         */
        @JvmStatic
        fun retryFailedDownloads(context: Context, taskKey: String?) {
            if (WholeFileDownloadService.errorCount != 0 && !CoroutineHolder.started.get()) {
                val intent = Intent(context, WholeFileDownloadService::class.java).setAction("retry_failed")
                taskKey?.let { key -> intent.putExtra("task_key", key) }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, intent)
                    } else {
                        context.startService(intent)
                    }
                } catch (exc: Exception) {
                    Toast.makeText(context, "Не удалось начать повтор: ${exc.message}", Toast.LENGTH_LONG).show()
                }
            }
        }

        /**
         * Parses one block whose payload lies between block.start and block.end. The payload holds
         * a track number as a VINT with its marker removed, a signed 16-bit time relative to the
         * cluster, one flag byte, and then the frame bytes. A block for any other track is
         * rejected, not skipped. forcedKey replaces the flag byte's keyframe bit when it is not
         * null.
         */
        @JvmStatic
        fun readWebmBlock(
            data: ByteArray,
            track: Track,
            samples: ArrayList<Sample>,
            block: Element2,
            clusterTime: Long,
            forcedKey: Boolean?
        ) {
            var offset = block.start
            val trackNumber = readVint(offset, false, data)
            offset += trackNumber.second
            // The three bytes required are the two time bytes and the flag byte.
            require(offset + 3 <= block.end && trackNumber.first == track.number) {
                "WebM: неверная дорожка/Block"
            }
            // Two big-endian bytes read as a signed short: 0xFF 0xFE gives -2 and 0x00 0x28 gives
            // 40.
            val relativeTime = ((data[offset].toInt() and 0xFF shl 8) or (data[offset + 1].toInt() and 0xFF)).toShort().toLong()
            offset += 2
            val flags = data[offset].toInt()
            offset += 1
            // Both lacing bits must be clear, so the rest of the block is exactly one frame.
            require((flags and 0x06) == 0) { "WebM: lacing не поддерживается" }
            // Cluster time 1000 plus 40, times a scale of 1,000,000, gives 1,040,000,000; dividing
            // by 1000 gives 1,040,000 microseconds. addExact and multiplyExact throw
            // ArithmeticException on overflow instead of wrapping.
            val timeUs = Math.addExact(clusterTime, relativeTime)
                .let { scaledTime -> Math.multiplyExact(scaledTime, track.timecodeScale) }
                .div(1000)
            // Rejects negative times and blocks with no frame bytes.
            require(timeUs >= 0 && block.end > offset) { "WebM: неверная временная метка/пустой кадр" }
            samples += Sample(
                timeUs,
                forcedKey ?: ((flags and 0x80) != 0),
                data.copyOfRange(offset, block.end)
            )
            // The cap counts the shared list, so it limits samples across all clusters, not per
            // block.
            require(samples.size <= 100_000) { "WebM: слишком много кадров" }
        }

        /**
         * Base time comes from the first child with ID 231, which the error names Timecode,
         * wherever it sits among the children, and it must be present. Children are handled in
         * file order. ID 163 is read as a block whose own flag decides keyframes. ID 160 must hold
         * exactly one ID 161 block and no ID 30113 element. Other children are ignored.
         */
        @JvmStatic
        fun readWebmCluster(data: ByteArray, track: Track, samples: ArrayList<Sample>, cluster: Element2) {
            val elements = readWebmElements(data, cluster.start, cluster.end)
            val baseTime = elements.firstOrNull { child -> child.id == 231L }
                ?.let { timeElement -> readElementUInt(data, timeElement) }
                ?: error("WebM: нет Timecode")
            elements.forEach { child ->
                when (child.id) {
                    163L -> readWebmBlock(data, track, samples, child, baseTime, null)
                    160L -> {
                        val blockGroup = readWebmElements(data, child.start, child.end)
                        val block = blockGroup.singleOrNull { nested -> nested.id == 161L }
                            ?: error("WebM: неверный BlockGroup")
                        require(blockGroup.none { nested -> nested.id == 30113L }) {
                            "WebM: BlockAdditions не поддерживаются"
                        }
                        // A BlockGroup without ReferenceBlock is a keyframe
                        readWebmBlock(data, track, samples, block, baseTime, blockGroup.none { nested -> nested.id == 251L })
                    }
                }
            }
        }

        /**
         * Expects a Track built by parseWebmTrack from the same bytes. Elements with ID 524531317
         * are passed to readWebmCluster whether they sit at the top level or directly inside the
         * ID 408125543 Segment. Samples keep file order, and timestamps must rise strictly, so
         * equal times or frames stored out of presentation order fail the whole parse.
         */
        fun parseWebmFrames(b: ByteArray, track: Track): ArrayList<Sample> {
            val samples = ArrayList<Sample>()
            readWebmElements(b, 0, b.size).forEach { element ->
                when (element.id) {
                    524531317L -> readWebmCluster(b, track, samples, element)
                    408125543L -> readWebmElements(b, element.start, element.end)
                        .filter { nested -> nested.id == 524531317L }
                        .forEach { cluster -> readWebmCluster(b, track, samples, cluster) }
                }
            }
            // Zero frames is an error, not an empty result.
            require(samples.isNotEmpty()) { "WebM: нет кадров" }
            samples.zipWithNext().forEach { (current, next) ->
                require(current.timeUs < next.timeUs) { "WebM: немонотонные временные метки" }
            }
            return samples
        }

        /**
         * Walks from the Segment to its Info for the time scale, then to the element with ID
         * 374648427, which must hold exactly one ID 174 entry. The entry's child elements then
         * give the codec, the codec-private bytes, and nested groups 224, 225 and 21936 read
         * below.
         */
        fun parseWebmTrack(b: ByteArray): Track {
            val topElements = readWebmElements(b, 0, b.size)
            val segment = topElements.firstOrNull { element -> element.id == 408125543L } ?: error("WebM: нет Segment")
            val segmentChildren = readWebmElements(b, segment.start, segment.end)
            val info = segmentChildren.firstOrNull { element -> element.id == 357149030L } ?: error("WebM: нет Info")
            // When absent, the scale defaults to 1,000,000. Only values from 1,000 to
            // 1,000,000,000 are accepted.
            val timecodeScale = readWebmElements(b, info.start, info.end)
                .firstOrNull { element -> element.id == 2807729L }
                ?.let { element -> readElementUInt(b, element) }
                ?: 1_000_000L
            require(timecodeScale in 1000L..1_000_000_000L) { "WebM: неподдерживаемый масштаб времени" }
            // first{} throws NoSuchElementException, not one of the WebM messages, when this
            // element or, below, the ID 134 codec element is missing.
            val tracks = segmentChildren.first { element -> element.id == 374648427L }
            val trackElements = readWebmElements(b, tracks.start, tracks.end).filter { element -> element.id == 174L }
            require(trackElements.size == 1) { "WebM: ожидается одна дорожка в Representation" }
            val trackContent = trackElements.single()
            val trackFields = readWebmElements(b, trackContent.start, trackContent.end)
            // An entry that has an ID 28032 child is refused, as the message says.
            require(trackFields.none { element -> element.id == 28032L }) { "WebM: сжатые/зашифрованные дорожки не поддерживаются" }
            val codec = trackFields.first { element -> element.id == 134L }
                .let { element -> String(b, element.start, element.end - element.start, Charsets.UTF_8) }
            // Missing codec-private data becomes an empty array.
            val codecPrivate = trackFields.firstOrNull { element -> element.id == 25506L }?.let { element -> b.copyOfRange(element.start, element.end) } ?: byteArrayOf()
            val videoFields = trackFields.firstOrNull { element -> element.id == 224L }
                ?.let { element -> readWebmElements(b, element.start, element.end) }
                .orEmpty()
            // Builds a map from child ID to unsigned value, skipping ID 21968. Every other child
            // must be 1 to 8 bytes long, or readElementUInt throws.
            val colorFields = videoFields.firstOrNull { element -> element.id == 21936L }
                ?.let { element -> readWebmElements(b, element.start, element.end).filter { item -> item.id != 21968L }.associate { item -> item.id to readElementUInt(b, item) } }
                .orEmpty()
            val audioFields = trackFields.firstOrNull { element -> element.id == 225L }
                ?.let { element -> readWebmElements(b, element.start, element.end) }
                .orEmpty()
            // Values are passed by position. Missing numbers become 0, through findElementValue or
            // the ?: defaults.
            return Track(
                findElementValue(215L, trackFields, b),
                codec,
                codecPrivate,
                timecodeScale,
                videoFields.firstOrNull { element -> element.id == 176L }?.let { element -> readElementUInt(b, element).toInt() } ?: 0,
                videoFields.firstOrNull { element -> element.id == 186L }?.let { element -> readElementUInt(b, element).toInt() } ?: 0,
                audioFields.firstOrNull { element -> element.id == 159L }?.let { element -> readElementUInt(b, element).toInt() } ?: 0,
                findElementValue(22186L, trackFields, b),
                colorFields
            )
        }

        /**
         * " English - 5.1" and "English 5.1" both become "english", so stereo and 5.1 variants of
         * a track compare equal.
         */
        @JvmStatic
        fun normalizeAudioName(value: String): String {
            return value.trim().removeSuffix(" - 5.1").removeSuffix(" 5.1").trim().lowercase()
        }

        /**
         * Requires a configured download folder, then packs the target under the keys
         * createDownloadIntent reads. A null season is written as Int.MIN_VALUE and a null audio
         * track as -1. season_episodes is added only for a non-empty list. The service is started
         * in the foreground on Android O and above, and a short toast confirms. A failure to start
         * is not caught here.
         */
        @JvmStatic
        fun enqueueDownload(target: DownloadMetadata, context: Context, codec: String, api: String, episodes: List<String>) {
            // check throws IllegalStateException, which differs from the require failures
            // elsewhere in this object.
            check(DownloadSettings.getFolder(context) != null) {
                "Для скачивания в файл укажите папку в настройках скачивания"
            }
            val intent = Intent(context, WholeFileDownloadService::class.java).setAction("direct")
                .putExtra("franchise_playlist", target.playlistId)
                .putExtra("title", target.title)
                .putExtra("franchise_api", api)
                .putExtra("season", target.season ?: Int.MIN_VALUE)
                .putExtra("episode", target.episode)
                .putExtra("poster", target.poster)
                .putExtra("selected_codec", codec)
                .putExtra("selected_height", target.quality)
                .putExtra("selected_audio", target.audioTrack ?: -1)
                .putExtra("selected_audio_title", target.audioTitle)
                .putExtra("download_folder", DownloadSettings.getFolder(context)?.toString())
                .putExtra("franchise_folder", DownloadSettings.isFranchiseFolder(context))
            if (episodes.isNotEmpty()) intent.putStringArrayListExtra("season_episodes", ArrayList(episodes))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent)
            } else {
                context.startService(intent)
            }
            Toast.makeText(context, "Скачивание файла добавлено", Toast.LENGTH_SHORT).show()
        }

        /**
         * Returns 0 both when the ID is absent and when its value is 0.
         */
        @JvmStatic
        fun findElementValue(id: Long, elements: ArrayList<Element2>, data: ByteArray): Long {
            val element = elements.firstOrNull { element -> element.id == id } ?: return 0L
            return readElementUInt(data, element)
        }

        /**
         * Reads the element's payload as a big-endian unsigned integer of 1 to 8 bytes: 0x0F 0x42
         * 0x40 gives 1,000,000. An empty or longer payload is rejected. An 8-byte value with its
         * top bit set turns negative and fails the final require.
         */
        @JvmStatic
        fun readElementUInt(data: ByteArray, element: Element2): Long {
            val size = element.end - element.start
            require(size in 1..8)
            var value = 0L
            for (index in element.start until element.end) {
                value = value shl 8 or (data[index].toLong() and 0xFF)
            }
            require(value >= 0)
            return value
        }

        /**
         * Returns the value and its byte length. With clearMarker true the leading marker bit is
         * kept, as element IDs are compared here, and at most 4 bytes are allowed. With false the
         * marker is masked off, as sizes and track numbers need. For example, bytes 0x42 0x86 give
         * 0x4286 (17030) with true, and 0x286 (646) with false.
         */
        @JvmStatic
        fun readVint(offset: Int, clearMarker: Boolean, data: ByteArray): Pair<Long, Int> {
            require(offset in 0 until data.size) { "WebM: обрезанный VINT" }
            val first = data[offset].toInt() and 0xFF
            require(first != 0) { "WebM: неверный VINT" }
            // numberOfLeadingZeros of a value from 1 to 255 is 24 to 31, so 0x80 gives length 1,
            // 0x40 gives length 2 and 0x01 gives length 8.
            val length = Integer.numberOfLeadingZeros(first) - 23
            require(length <= 8 && offset + length <= data.size && (!clearMarker || length <= 4)) { "WebM: длина VINT" }
            // 0xFF ushr length clears the marker and every bit above it: for length 2 the mask is
            // 0x3F.
            var value = if (clearMarker) first.toLong() else (first and (0xFF ushr length)).toLong()
            for (index in 1 until length) value = (value shl 8) or (data[offset + index].toLong() and 0xFF)
            return Pair(value, length)
        }

        /**
         * Describes up to four throwables along the cause chain, each as its simple class name
         * plus ": message" when the message is not blank. A repeated text appears once, and the
         * walk stops at a null cause or one that points to itself. For example, an IOException
         * "timeout" caused by a SocketTimeoutException with no message gives "IOException: timeout
         * → SocketTimeoutException".
         */
        @JvmStatic
        fun describeThrowableChain(error: Throwable): String {
            val parts = mutableListOf<String>()
            var current: Throwable? = error
            repeat(4) {
                val item = current ?: return@repeat
                val text = item.javaClass.simpleName + item.message?.takeIf { value -> value.isNotBlank() }?.let { value -> ": $value" }.orEmpty()
                if (text !in parts) parts += text
                current = item.cause.takeIf { cause -> cause != null && cause !== item }
            }
            return parts.joinToString(" → ")
        }

        /**
         * The map is changed only under ProgressReporter.lock. The key is removed before it is
         * put, so it counts as newly inserted. Once the size passes 128, the first key the
         * iteration yields is dropped, one per call. The signal is sent outside the lock with
         * trySend, which never suspends and simply fails when the channel cannot take it.
         */
        @JvmStatic
        fun cacheResult(key: UploadKey, value: suspend () -> Any?) {
            synchronized(ProgressReporter.lock) {
                ProgressReporter.cache.remove(key)
                ProgressReporter.cache[key] = value
                if (ProgressReporter.cache.size > 128) {
                    val iterator = ProgressReporter.cache.keys.iterator()
                    if (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    }
                }
            }
            ProgressReporter.events.trySend(Unit)
        }

        /**
         * Parses the part after the first colon, or the whole string when there is none, into an
         * ordered map with surrounding quotes stripped. For example,
         * #EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS="avc1.4d401f,mp4a.40.2" gives BANDWIDTH=800000
         * and CODECS=avc1.4d401f,mp4a.40.2. The quoted alternative keeps commas inside quotes.
         * Only uppercase letters, digits and dashes form keys, and a repeated key keeps its last
         * value.
         */
        @JvmStatic
        fun String.parseAttributes(): LinkedHashMap<String, String> {
            val attributes = linkedMapOf<String, String>()
            Regex("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)").findAll(substringAfter(':', this))
                .forEach { match -> attributes[match.groupValues[1]] = match.groupValues[2].trim('"') }
            return attributes
        }

        /**
         * A raw name of letters, an optional dash or underscore, and a number, such as "audio_2",
         * is looked up by that number as a direct index into declaredNames, so it yields
         * declaredNames[2] when that entry exists and is not blank. Anything else keeps the raw
         * name. A blank raw name becomes a numbered label counting from 1, so index 2 shows 3.
         */
        @JvmStatic
        fun resolveTrackName(rawName: String, index: Int, declaredNames: List<String>): String {
            val languageIndex = Regex("(?i)^[a-z]{2,8}[-_]?(\\d+)(?:[-_.].*)?$")
                .matchEntire(rawName)
                ?.groupValues
                ?.get(1)
                ?.toIntOrNull()
            languageIndex?.let { value -> declaredNames.getOrNull(value)?.takeIf { item -> item.isNotBlank() }?.let { return it } }
            return rawName.ifBlank { "Дорожка ${index + 1}" }
        }

        /**
         * Returns only direct element children, as a new list rather than the live NodeList.
         * Callers can therefore remove the returned nodes while iterating. A name matches either
         * the local name or the full tag name, and null returns every element child.
         */
        @JvmStatic
        fun Element.childElements(name: String? = null): ArrayList<Element> {
            val children = childNodes
            val result = ArrayList<Element>()
            for (index in 0 until children.length) {
                val child = children.item(index)
                if (child is Element && (name == null || child.localName == name || child.tagName == name)) result.add(child)
            }
            return result
        }

        /**
         * Every call sends InstanceID 0 first, followed by the arguments in map order. Argument
         * values and the service type are XML-escaped, but argument names are inserted as given. A
         * non-2xx status throws IllegalArgumentException with the HTTP code and, when the error
         * body can be parsed, the UPnP errorCode. On success the response is flattened by
         * parseXmlPairs, and a repeated element name keeps its last value.
         */
        @JvmStatic
        fun invokeSoapAction(device: DlnaDevice, action: String, arguments: Map<String, String>): Map<String, String> {
            val service = device.service
            val serviceName = service.escapeXml()
            val argumentXml = arguments.entries.joinToString("") { (name, value) -> "<$name>${value.escapeXml()}</$name>" }
            val envelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:$action xmlns:u=\"$serviceName\"><InstanceID>0</InstanceID>$argumentXml</u:$action></s:Body></s:Envelope>"
            val connection = URL(device.control).openConnection() as HttpURLConnection
            connection.connectTimeout = 4000
            connection.readTimeout = 5000
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
            // The header carries the raw service type, while the namespace in the body uses the
            // escaped one.
            connection.setRequestProperty("SOAPAction", "\"$service#$action\"")
            try {
                connection.outputStream.use { output -> output.write(envelope.toByteArray()) }
                val code = connection.responseCode
                val body = (if (code in 200..299) connection.inputStream else connection.errorStream)
                    ?.bufferedReader(Charsets.UTF_8)
                    ?.use { reader -> reader.readText() }
                    .orEmpty()
                if (code !in 200..299) {
                    // runCatching keeps a malformed or empty error body from hiding the HTTP
                    // status in the thrown message.
                    val upnpCode = runCatching { parseXmlPairs(body).firstOrNull { item -> item.first == "errorCode" }?.second }.getOrNull()
                    throw IllegalArgumentException("DLNA $action: HTTP $code${upnpCode?.let { ", UPnP $it" }.orEmpty()}")
                }
                return parseXmlPairs(body).associate { (name, value) -> name to value }
            } finally {
                connection.disconnect()
            }
        }

        /**
         * Still sends InstanceID 0, since invokeSoapAction always adds it.
         */
        @JvmStatic
        fun invokeSoapActionNoArgs(device: DlnaDevice, action: String): Map<String, String> {
            return invokeSoapAction(device, action, emptyMap())
        }

        /**
         * Rewrites a VOD manifest so that each kept representation has its own absolute BaseURL
         * and a single merged segment element with absolute URLs. Every URL passes through
         * removeByte. selection.audio is an index among audio sets and selection.height an exact
         * video height; values below 0 or at most 0 respectively keep everything. Each period must
         * contain the selected audio index and height, or the call fails.
         */
        @JvmStatic
        fun rewriteDashManifest(raw: String, base: String, selection: CastSelection, removeByte: (String) -> String): String {
            val document = parseXmlDocument(raw)
            val mpd = document.documentElement
            require(mpd.localName == "MPD") { "Некорректный DASH" }
            require(mpd.getAttribute("type") != "dynamic") { "Пока поддерживается только DASH VOD" }
            // getElementsByTagNameNS with "*" searches the whole tree in every namespace, so
            // protection or timing declared anywhere is rejected.
            require(document.getElementsByTagNameNS("*", "ContentProtection").length == 0) { "Защищённый DASH не поддерживается" }
            require(document.getElementsByTagNameNS("*", "UTCTiming").length == 0) { "Внешнее время DASH не поддерживается" }
            val segmentNames = setOf("SegmentTemplate", "SegmentList", "SegmentBase")
            val periods = mpd.childElements("Period")
            require(periods.isNotEmpty()) { "В DASH отсутствует Period" }
            // URLs resolve in a chain: the MPD BaseURL against base, then period, adaptation set
            // and representation, each against the level above.
            val baseUrl = mpd.resolveBaseUrl(base)
            periods.forEach { period ->
                val periodBase = period.resolveBaseUrl(baseUrl)
                val adaptationSets = period.childElements("AdaptationSet")
                val audioSets = adaptationSets.filter { set -> set.getAdaptationContentType() == "audio" }
                require(selection.audio < 0 || selection.audio < audioSets.size) { "Озвучка отсутствует в периоде DASH" }
                val videoHeights = adaptationSets.filter { set -> set.getAdaptationContentType() == "video" }
                    .flatMap { set -> set.childElements("Representation").map { representation -> representation.readHeight(set) } }
                require(selection.height <= 0 || selection.height in videoHeights) { "Качество отсутствует в периоде DASH" }
                // audioSets was built before any removal, so indexOf still matches the selection
                // index after earlier sets are removed.
                adaptationSets.toList().forEach { adaptationSet ->
                    val targetAudio = adaptationSet.getAdaptationContentType() != "audio" || selection.audio < 0 ||
                        audioSets.indexOf(adaptationSet) == selection.audio
                    if (!targetAudio) {
                        period.removeChild(adaptationSet)
                        return@forEach
                    }
                    val adaptationBase = adaptationSet.resolveBaseUrl(periodBase)
                    adaptationSet.childElements("Representation").forEach { representation ->
                        if (adaptationSet.getAdaptationContentType() == "video" && selection.height > 0 &&
                            representation.readHeight(adaptationSet) != selection.height
                        ) {
                            adaptationSet.removeChild(representation)
                            return@forEach
                        }
                        val representationBase = representation.resolveBaseUrl(adaptationBase)
                        // The innermost level that declares segment information decides its kind
                        val template = listOf(mpd, period, adaptationSet, representation)
                            .asReversed()
                            .firstNotNullOfOrNull { parent -> parent.childElements().firstOrNull { child -> child.localName in segmentNames }?.localName }
                        if (template != null) {
                            // Merges the same kind of element from outer to inner levels.
                            // Attributes of inner levels override outer ones: a template with
                            // timescale and media on the adaptation set plus startNumber on the
                            // representation merges into one with all three. A child element such
                            // as SegmentTimeline replaces any earlier one of the same name. A
                            // SegmentURL list is replaced as a whole, and only by a level that has
                            // one. Levels holding a different kind of segment element are ignored.
                            val mergedTemplate = document.createElementNS(mpd.namespaceURI, template)
                            listOf(mpd, period, adaptationSet, representation).forEach { parent ->
                                val source = parent.childElements(template).firstOrNull() ?: return@forEach
                                source.attributes.let { attributes ->
                                    for (index in 0 until attributes.length) mergedTemplate.setAttribute(attributes.item(index).nodeName, attributes.item(index).nodeValue)
                                }
                                source.childElements().forEach { child ->
                                    mergedTemplate.childElements(child.localName).forEach { existing -> mergedTemplate.removeChild(existing) }
                                    if (child.localName != "SegmentURL") mergedTemplate.appendChild(child.cloneNode(true))
                                }
                                source.childElements("SegmentURL").takeIf { items -> items.isNotEmpty() }?.let { items ->
                                    mergedTemplate.childElements("SegmentURL").forEach { existing -> mergedTemplate.removeChild(existing) }
                                    items.forEach { item -> mergedTemplate.appendChild(item.cloneNode(true)) }
                                }
                            }
                            // URLs are rewritten inside the merged element before it replaces the
                            // representation's own segment elements.
                            representation.rewriteSegmentUrls(removeByte, representationBase, mergedTemplate)
                            representation.childElements().filter { child -> child.localName in segmentNames }.forEach { old -> representation.removeChild(old) }
                            representation.appendChild(mergedTemplate)
                        }
                        // Any existing BaseURL is replaced by one absolute URL, inserted as the
                        // first child.
                        representation.childElements("BaseURL").forEach { old -> representation.removeChild(old) }
                        representation.insertBefore(document.createElementNS(mpd.namespaceURI, "BaseURL").apply {
                            textContent = removeByte(representationBase)
                        }, representation.firstChild)
                    }
                    // A set left with no representations is removed. Otherwise its segment
                    // information and BaseURL are dropped, because each representation now carries
                    // its own.
                    if (adaptationSet.childElements("Representation").isEmpty()) {
                        period.removeChild(adaptationSet)
                    } else {
                        adaptationSet.childElements().filter { child -> child.localName in segmentNames || child.localName == "BaseURL" }.forEach { old -> adaptationSet.removeChild(old) }
                    }
                }
                period.childElements().filter { child -> child.localName in segmentNames || child.localName == "BaseURL" }.forEach { old -> period.removeChild(old) }
            }
            // Location and PatchLocation are removed at the MPD level together with its BaseURL
            // and segment information.
            mpd.childElements().filter { child -> child.localName in segmentNames || child.localName in setOf("BaseURL", "Location", "PatchLocation") }.forEach { old -> mpd.removeChild(old) }
            // Runs after the pruning, so only elements that remain are checked for xlink
            // references.
            mpd.rejectExternalReferences()
            val output = java.io.StringWriter()
            // An identity transform serialises the changed DOM back to text.
            javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
                javax.xml.transform.dom.DOMSource(document),
                javax.xml.transform.stream.StreamResult(output)
            )
            return output.toString()
        }

        /**
         * A parent URL ending in /x/manifest.mpd with a BaseURL of "video/" resolves to /x/video/
         * on the same host. Without a BaseURL child the parent URL is returned unchanged.
         */
        @JvmStatic
        fun Element.resolveBaseUrl(parentUrl: String): String {
            return childElements("BaseURL").firstOrNull()?.textContent?.trim()
                ?.let { value -> java.net.URI(parentUrl).resolve(value).toString() }
                ?: parentUrl
        }

        /**
         * Rewrites the URL attributes of parent and, recursively, of all its descendants.
         * $RepresentationID$ and $Bandwidth$ are filled from the receiver's id and bandwidth.
         * $Number$ and $Time$ tokens, with or without a width format, stay literal. For example,
         * media "$RepresentationID$/seg-$Number%05d$.m4s" with id v1 and a representation URL
         * ending in /a/ becomes an absolute URL ending in /a/v1/seg-$Number%05d$.m4s.
         */
        @JvmStatic
        fun Element.rewriteSegmentUrls(removeByte: (String) -> String, representationUrl: String, parent: Element) {
            listOf("media", "initialization", "sourceURL", "index").forEach { name ->
                if (parent.hasAttribute(name)) {
                    val value = parent.getAttribute(name)
                        .replace("\$RepresentationID\$", getAttribute("id"))
                        .replace("\$Bandwidth\$", getAttribute("bandwidth"))
                    val templateTokens = Regex("\\$(Number|Time)(%0[0-9]+d)?\\$").findAll(value).map { match -> match.value }.toList()
                    // Template tokens are swapped for placeholders so URI resolution leaves them intact
                    var protectedValue = value
                    templateTokens.forEachIndexed { index, token -> protectedValue = protectedValue.replace(token, "LIFTTEMPLATE${index}TOKEN") }
                    protectedValue = java.net.URI(representationUrl).resolve(protectedValue).toString()
                    templateTokens.forEachIndexed { index, token -> protectedValue = protectedValue.replace("LIFTTEMPLATE${index}TOKEN", token) }
                    parent.setAttribute(name, removeByte(protectedValue))
                }
            }
            parent.childElements().forEach { child -> rewriteSegmentUrls(removeByte, representationUrl, child) }
        }

        /**
         * Walks the whole element tree and fails on the first element that carries an xlink:href
         * attribute.
         */
        @JvmStatic
        fun Element.rejectExternalReferences() {
            require(!hasAttributeNS("http://www.w3.org/1999/xlink", "href")) {
                "Внешние включения DASH не поддерживаются"
            }
            childElements().forEach { child -> child.rejectExternalReferences() }
        }

        /**
         * Blocks for about four seconds of listening, then fetches each device description in
         * turn. Responses must point to a site-local or link-local HTTP(S) host that describes an
         * AVTransport service. Any location that fails a check or a fetch is dropped silently.
         * Devices are returned in arrival order, without duplicate control URLs.
         */
        @JvmStatic
        fun discoverDlnaDevices(context: Context): ArrayList<DlnaDevice> {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The lock is not reference-counted and is released in finally only while held, so a
            // second release cannot throw.
            val multicastLock = wifi.createMulticastLock("lift-dlna-discovery").apply {
                setReferenceCounted(false)
                acquire()
            }
            try {
                val locations = LinkedHashSet<String>()
                DatagramSocket().use { socket ->
                    socket.soTimeout = 500
                    val request = (
                        "M-SEARCH * HTTP/1.1\r\n" +
                            "HOST: 239.255.255.250:1900\r\n" +
                            "MAN: \"ssdp:discover\"\r\n" +
                            "MX: 2\r\n" +
                            "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n"
                        ).toByteArray()
                    // The search request is sent twice because a UDP datagram can be lost.
                    repeat(2) { socket.send(DatagramPacket(request, request.size, InetAddress.getByName("239.255.255.250"), 1900)) }
                    val finish = System.nanoTime() + 4_000_000_000L
                    // Listening stops after four seconds or 32 distinct locations. The 500 ms
                    // receive timeout lets the deadline be checked even when no reply arrives.
                    while (System.nanoTime() < finish && locations.size < 32) {
                        val packet = DatagramPacket(ByteArray(8192), 8192)
                        try {
                            socket.receive(packet)
                        } catch (_: SocketTimeoutException) {
                            continue
                        }
                        // The header is matched without regard to case. substringAfter takes the
                        // text after the first colon only, so the URL keeps its own colons.
                        String(packet.data, 0, packet.length).lineSequence().forEach { line ->
                            if (line.startsWith("location:", ignoreCase = true)) locations += line.substringAfter(':').trim()
                        }
                    }
                }
                return locations.mapNotNull { location ->
                    runCatching {
                        val uri = java.net.URI(location)
                        require(uri.scheme == "http" || uri.scheme == "https")
                        val address = InetAddress.getByName(uri.host)
                        // Hosts outside local address ranges are refused before any description is
                        // fetched.
                        require(address.isSiteLocalAddress || address.isLinkLocalAddress)
                        val discovery = parseXmlPairs(fetchUrlText(location))
                        val description = discovery
                        // URLBase, when present, replaces the description's location as the base
                        // for the control URL.
                        val baseLocation = description.firstOrNull { item -> item.first == "URLBase" }?.second ?: location
                        // The pairs are flat in document order, so the control URL of the
                        // AVTransport service is the first controlURL after its serviceType and
                        // before the next serviceType.
                        val avServiceIndex = description.indexOfFirst { item -> item.first == "serviceType" && ":AVTransport:" in item.second }
                        require(avServiceIndex >= 0)
                        val control = description.drop(avServiceIndex + 1)
                            .takeWhile { item -> item.first != "serviceType" }
                            .first { item -> item.first == "controlURL" }
                            .second
                        val controlUrl = java.net.URI(baseLocation).resolve(control).toString()
                        // Connecting a UDP socket reveals the local address that routes to the renderer
                        val localAddress = DatagramSocket().use { socket ->
                            socket.connect(InetAddress.getByName(java.net.URI(controlUrl).host), 1900)
                            // connect on a UDP socket only chooses a route and sends nothing, so
                            // the local address is the interface facing the renderer.
                            socket.localAddress.hostAddress ?: error("Нет локального адреса")
                        }
                        // A colon in the address means IPv6, which is refused.
                        require(!localAddress.contains(':')) {
                            "Для первого теста нужна IPv4-сеть"
                        }
                        // The name falls back to the host. The service type passed here is the one
                        // invokeSoapAction later uses for its namespace and SOAPAction header.
                        DlnaDevice(
                            description.firstOrNull { item -> item.first == "friendlyName" }?.second ?: uri.host,
                            controlUrl,
                            description[avServiceIndex].second,
                            localAddress,
                            description.firstOrNull { item -> item.first == "manufacturer" }?.second.orEmpty()
                        )
                    }.getOrNull()
                }.distinctBy { item -> item.control }.let { items -> ArrayList(items) }
            } finally {
                if (multicastLock.isHeld) multicastLock.release()
            }
        }

        /**
         * Any DOCTYPE or ENTITY text makes the call fail before parsing, even inside comments.
         * Namespace awareness is required because callers compare localName and use
         * getElementsByTagNameNS.
         */
        @JvmStatic
        fun parseXmlDocument(text: String): Document {
            require(!Regex("""<!\s*(DOCTYPE|ENTITY)""", RegexOption.IGNORE_CASE).containsMatchIn(text)) {
                "DTD в DASH запрещён"
            }
            val factory = javax.xml.parsers.DocumentBuilderFactory.newInstance()
            factory.isNamespaceAware = true
            factory.isExpandEntityReferences = false
            return factory.newDocumentBuilder().apply {
                setEntityResolver(XmlEntityResolver(3))
            }.parse(org.xml.sax.InputSource(java.io.StringReader(text)))
        }

        /**
         * Reads consecutive elements from start to end. Each one is an ID VINT with its marker
         * kept, a size VINT with its marker removed, and then data. Element2 records the ID and
         * the data range. For example, bytes 0xA3 0x84 at offset 0 give ID 163, size 4 and data
         * from 2 to 6.
         */
        @JvmStatic
        fun readWebmElements(data: ByteArray, start: Int, end: Int): ArrayList<Element2> {
            val elements = ArrayList<Element2>()
            var offset = start
            while (offset < end) {
                val id = readVint(offset, true, data)
                val sizeOffset = id.second + offset
                val size = readVint(sizeOffset, false, data)
                val dataStart = sizeOffset + size.second
                // A size whose value bits are all set marks an unknown size: 0xFF gives 127, which
                // equals (1 shl 7) - 1.
                if (size.first == (1L shl size.second * 7) - 1L) {
                    // Unknown size: the element runs to the end of its parent
                    offset = end
                } else {
                    // The size is checked against the space left in the parent, which also keeps
                    // the toInt below from overflowing.
                    require(size.first <= end - dataStart) { "WebM: элемент выходит за сегмент" }
                    offset = size.first.toInt() + dataStart
                }
                elements += Element2(id.first, dataStart, offset)
                // The cap applies per call, so each nesting level may hold up to 100,000 elements.
                require(elements.size <= 100_000) { "WebM: слишком много элементов" }
            }
            return elements
        }

        /**
         * & is replaced first so that the entities added by the later replacements are not escaped
         * again.
         */
        @JvmStatic
        fun String.escapeXml(): String {
            return replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
        }

        /**
         * Keeps only the representations named by a key's period, adaptation-set and stream
         * indexes. Indexes refer to the original order, because the child lists are taken before
         * anything is removed. An adaptation set with no key is removed entirely, and an empty key
         * list returns the text unparsed.
         */
        @JvmStatic
        fun filterDashRepresentations(raw: String, keys: List<TrackKey>): String {
            if (keys.isEmpty()) return raw
            val document = parseXmlDocument(raw)
            val periods = document.documentElement.childElements("Period")
            periods.forEachIndexed { periodIndex, period ->
                val adaptationSets = period.childElements("AdaptationSet")
                adaptationSets.forEachIndexed { setIndex, adaptationSet ->
                    val selectedIndexes = keys.filter { key -> key.periodIndex == periodIndex && key.groupIndex == setIndex }
                        .map { key -> key.streamIndex }
                        .toSet()
                    if (selectedIndexes.isEmpty()) {
                        period.removeChild(adaptationSet)
                    } else {
                        adaptationSet.childElements("Representation").forEachIndexed { representationIndex, representation ->
                            if (representationIndex !in selectedIndexes) adaptationSet.removeChild(representation)
                        }
                    }
                }
            }
            val result = java.io.StringWriter()
            javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
                javax.xml.transform.dom.DOMSource(document),
                javax.xml.transform.stream.StreamResult(result)
            )
            return result.toString()
        }

        /**
         * Group 0 keys pick variants, group 1 keys pick audio renditions and group 2 keys pick
         * subtitle renditions, each counted in order of appearance. For example, with three
         * variants, keys (0,0) and (0,2) keep the first and third variants and their URIs. Lines
         * of any other kind pass through. A playlist without variants is returned unchanged.
         */
        @JvmStatic
        fun filterHlsVariants(raw: String, keys: List<TrackKey>): String {
            if (keys.isEmpty() || "#EXT-X-STREAM-INF:" !in raw) return raw
            val videoIndexes = keys.filter { key -> key.groupIndex == 0 }.map { key -> key.streamIndex }.toSet()
            require(videoIndexes.isNotEmpty()) { "В скачанном HLS нет выбранного видеопотока" }
            val audioIndexes = keys.filter { key -> key.groupIndex == 1 }.map { key -> key.streamIndex }.toSet()
            val subtitleIndexes = keys.filter { key -> key.groupIndex == 2 }.map { key -> key.streamIndex }.toSet()
            val output = ArrayList<String>()
            var streamIndex = 0
            var mediaAudioIndex = 0
            var mediaSubtitleIndex = 0
            var skipNextUri = false
            raw.lines().forEach { rawLine ->
                val line = rawLine.trim()
                when {
                    line.startsWith("#EXT-X-STREAM-INF:") -> {
                        // A variant's URI is on the next non-comment line, so the skip decision is
                        // carried over to it.
                        skipNextUri = streamIndex !in videoIndexes
                        streamIndex++
                        if (!skipNextUri) output += rawLine
                    }
                    line.startsWith("#EXT-X-MEDIA:") && line.parseAttributes()["TYPE"] == "AUDIO" -> {
                        if (mediaAudioIndex in audioIndexes) output += rawLine
                        mediaAudioIndex++
                    }
                    line.startsWith("#EXT-X-MEDIA:") && line.parseAttributes()["TYPE"] == "SUBTITLES" -> {
                        if (mediaSubtitleIndex in subtitleIndexes) output += rawLine
                        mediaSubtitleIndex++
                    }
                    // Each URI line resets the flag, so only the URI that follows a dropped
                    // variant is skipped.
                    line.isNotEmpty() && !line.startsWith("#") -> {
                        if (!skipNextUri) output += rawLine
                        skipNextUri = false
                    }
                    else -> output += rawLine
                }
            }
            return output.joinToString("\n")
        }

        /**
         * The representation's height wins over the adaptation set's. A missing or non-numeric
         * height gives 0.
         */
        @JvmStatic
        fun Element.readHeight(parent: Element): Int {
            return getAttribute("height").ifEmpty { parent.getAttribute("height") }.toIntOrNull() ?: 0
        }

        /**
         * Rewrites a playlist for a renderer. It keeps only variants of the selected height and
         * audio renditions whose NAME is the selected one, makes every URI absolute against base,
         * and passes it through removeByte. Lines are trimmed, and I-frame variant lines are
         * dropped. In a playlist without variants, every segment URI is rewritten.
         */
        @JvmStatic
        fun rewriteHlsPlaylist(raw: String, base: String, selection: CastSelection, removeByte: (String) -> String): String {
            require(raw.trim().startsWith("#EXTM3U")) { "Некорректный HLS" }
            require("#EXT-X-DEFINE" !in raw) { "HLS variables пока не поддерживаются" }
            val lines = raw.lines()
            val variants = lines.filter { line -> line.startsWith("#EXT-X-STREAM-INF:") }
            // The height is checked only when there are variants, so a media playlist accepts any
            // height.
            require(selection.height <= 0 || variants.isEmpty() || variants.any { line -> line.readHlsResolution() == selection.height }) {
                "Качество отсутствует в HLS"
            }
            // selection.audio is an index into the distinct rendition NAMEs, in order of first
            // appearance.
            val audioNames = lines
                .filter { line -> line.startsWith("#EXT-X-MEDIA:") && line.parseAttributes()["TYPE"] == "AUDIO" }
                .map { line -> line.parseAttributes()["NAME"].orEmpty() }
                .distinct()
            val selectedAudio = if (selection.audio >= 0 && audioNames.isNotEmpty()) {
                audioNames.getOrNull(selection.audio) ?: error("Озвучка отсутствует в HLS")
            } else {
                null
            }
            val output = ArrayList<String>()
            var skipNextUri = false
            lines.forEach { rawLine ->
                val line = rawLine.trim()
                when {
                    line.startsWith("#EXT-X-STREAM-INF:") -> {
                        skipNextUri = selection.height > 0 && line.readHlsResolution() != selection.height
                        if (!skipNextUri) output += line
                    }
                    line.isNotEmpty() && !line.startsWith("#") -> {
                        if (!skipNextUri) output += removeByte(java.net.URI(base).resolve(line).toString())
                        skipNextUri = false
                    }
                    // I-frame variants are dropped even when they match the selected height.
                    line.startsWith("#EXT-X-I-FRAME-STREAM-INF:") -> Unit
                    line.startsWith("#EXT-X-MEDIA:") && line.parseAttributes()["TYPE"] == "AUDIO" &&
                        selectedAudio != null && line.parseAttributes()["NAME"] != selectedAudio -> Unit
                    else -> output += line
                        .let { value ->
                            if (line.startsWith("#EXT-X-MEDIA:") && line.parseAttributes()["TYPE"] == "AUDIO" && selectedAudio != null) {
                                // The kept rendition is forced to be the default, so players that
                                // use DEFAULT choose it.
                                value.replace(Regex(",DEFAULT=(YES|NO)"), "")
                                    .replace(Regex(",AUTOSELECT=(YES|NO)"), "") + ",DEFAULT=YES,AUTOSELECT=YES"
                            } else {
                                value
                            }
                        }
                        .replace(Regex("URI=\"([^\"]+)\"")) { match ->
                            "URI=\"${removeByte(java.net.URI(base).resolve(match.groupValues[1]).toString())}\""
                        }
                }
            }
            return output.joinToString("\n")
        }

        /**
         * "1280x720" gives 720. A value without an x is parsed whole, and a missing or unparsable
         * value gives 0.
         */
        @JvmStatic
        fun String.readHlsResolution(): Int {
            val resolution = parseAttributes()["RESOLUTION"] ?: return 0
            return resolution.substringAfter('x', resolution).toIntOrNull() ?: 0
        }

        /**
         * Tries the contentType attribute, then the set's mime type prefix, then the first
         * representation's mime type prefix, then guesses from its codecs or from a height
         * attribute. It returns an empty string when nothing decides, and such sets count as
         * neither audio nor video in the callers.
         */
        @JvmStatic
        fun Element.getAdaptationContentType(): String {
            return getAttribute("contentType").ifEmpty { getAttribute("mimeType").substringBefore('/') }
                .ifEmpty {
                    val representation = childElements("Representation").firstOrNull() ?: return ""
                    representation.getAttribute("mimeType").substringBefore('/').ifEmpty {
                        val codec = representation.getAttribute("codecs").ifEmpty { getAttribute("codecs") }
                        when {
                            codec.startsWith("opus") || codec.startsWith("mp4a") || codec.startsWith("ac-3") -> "audio"
                            representation.hasAttribute("height") || hasAttribute("height") -> "video"
                            else -> ""
                        }
                    }
                }
        }

        /**
         * A positive finite duration is formatted as hours, minutes, seconds and milliseconds:
         * 5025.5 seconds gives 01:23:45.500. The URI must be set before Play, so the two calls are
         * made in this order, and a failure in the first throws before Play is sent.
         */
        @JvmStatic
        fun playOnRenderer(device: DlnaDevice, url: String, mime: String, duration: Double, localIsOctet: Boolean = false, dlnaAttributeNames: Boolean = false) {
            val durationAttribute = if (duration.isFinite() && duration > 0) {
                val millis = (duration * 1000.0).toLong()
                " duration=\"%02d:%02d:%02d.%03d\"".format(
                    java.util.Locale.US,
                    millis / 3_600_000,
                    millis / 60_000 % 60,
                    millis / 1000 % 60,
                    millis % 1000
                )
            } else {
                ""
            }
            // dlnaAttributeNames wins over localIsOctet and the HLS mime type. Anything else gets
            // the wildcard.
            val dlnaProfile = when {
                dlnaAttributeNames -> "DLNA.ORG_OP=10;DLNA.ORG_CI=0"
                localIsOctet || mime == "application/x-mpegURL" -> "DLNA.ORG_OP=00;DLNA.ORG_CI=0"
                else -> "*"
            }
            val didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>Lift</dc:title><upnp:class>object.item.videoItem</upnp:class><res protocolInfo=\"http-get:*:${mime.escapeXml()}:${dlnaProfile.escapeXml()}\"$durationAttribute>${url.escapeXml()}</res></item></DIDL-Lite>"
            invokeSoapAction(device, "SetAVTransportURI", mapOf("CurrentURI" to url, "CurrentURIMetaData" to didl))
            invokeSoapAction(device, "Play", mapOf("Speed" to "1"))
        }

        /**
         * DASH reads only the first Period. Qualities are the distinct positive heights in
         * descending order, after an "auto" entry with value 0. Audio choices follow a default
         * entry with value -1. DASH audio values are adaptation-set indexes and HLS values are
         * indexes into the distinct NAMEs, the same indexes that rewriteDashManifest and
         * rewriteHlsPlaylist expect.
         */
        @JvmStatic
        fun parseTrackOptions(raw: String, names: List<String>, dash: Boolean): CastOptions {
            if (dash) {
                val mpd = parseXmlDocument(raw).documentElement
                val adaptationSets = mpd.childElements("Period").firstOrNull()?.childElements("AdaptationSet").orEmpty()
                val heights = adaptationSets.filter { set -> set.getAdaptationContentType() == "video" }
                    .flatMap { set -> set.childElements("Representation").map { representation -> representation.readHeight(set) } }
                val audioSets = adaptationSets.filter { set -> set.getAdaptationContentType() == "audio" }
                val audios = audioSets.mapIndexed { setIndex, adaptationSet ->
                    val explicitName = adaptationSet.childElements("Label").firstOrNull()?.textContent?.trim().orEmpty()
                    val languageCode = listOf(
                        adaptationSet.getAttribute("lang"),
                        adaptationSet.getAttribute("id")
                    ) + adaptationSet.childElements("Representation").map { representation -> representation.getAttribute("id") }
                    // The first candidate shaped like letters followed by a number, such as
                    // "audio_2", is used, so resolveTrackName can map it onto the declared names.
                    // A Label element still wins over it.
                    val languageCodeIsIncomplete = languageCode.firstOrNull { value -> Regex("(?i)^[a-z]{2,8}[-_]?[0-9]+(?:[-_.].*)?$").matches(value) }
                    val rawName = explicitName.ifEmpty { languageCodeIsIncomplete ?: adaptationSet.getAttribute("lang") }
                    CastChoice(setIndex, resolveTrackName(rawName, setIndex, names))
                }
                return CastOptions(
                    listOf(CastChoice(0, "Авто")) + heights.filter { value -> value > 0 }.distinct().sortedDescending().map { value -> CastChoice(value, "${value}p") },
                    listOf(CastChoice(-1, "По умолчанию")) + audios
                )
            }
            val lines = raw.lines()
            val heights = lines.filter { line -> line.startsWith("#EXT-X-STREAM-INF:") }.map { line -> line.readHlsResolution() }
            val audioNames = lines
                .filter { line -> line.startsWith("#EXT-X-MEDIA:") && line.parseAttributes()["TYPE"] == "AUDIO" }
                .map { line -> line.parseAttributes()["NAME"].orEmpty() }
                .distinct()
            return CastOptions(
                listOf(CastChoice(0, "Авто")) + heights.filter { value -> value > 0 }.distinct().sortedDescending().map { value -> CastChoice(value, "${value}p") },
                listOf(CastChoice(-1, "По умолчанию")) + audioNames.mapIndexed { index, name -> CastChoice(index, resolveTrackName(name, index, names)) }
            )
        }

        /**
         * Counts the samples in one packet from its first byte. The top bits give the frame
         * duration and the low two bits give the frame count: one frame, two frames, or a count
         * taken from the second byte. For example, first byte 0xFC gives 120 shl 3 = 960 samples
         * in one frame. A first byte ending in binary 11 with a second byte of 0x03 means three
         * frames. Zero frames or more than 5760 samples in total are rejected.
         */
        @JvmStatic
        fun opusFrameSamples(packet: ByteArray): Int {
            require(packet.isNotEmpty())
            val configuration = packet[0].toInt() and 0xFF
            val samplesPerFrame = when {
                (configuration and 0x80) != 0 -> 120 shl (configuration ushr 3 and 3)
                (configuration and 0x60) == 0x60 -> if ((configuration and 0x08) != 0) 960 else 480
                else -> when (configuration ushr 3 and 3) {
                    0 -> 480
                    1 -> 960
                    2 -> 1920
                    else -> 2880
                }
            }
            val frames = when (packet[0].toInt() and 3) {
                0 -> 1
                1, 2 -> 2
                else -> {
                    require(packet.size > 1)
                    packet[1].toInt() and 0x3F
                }
            }
            val totalSamples = samplesPerFrame * frames
            require(frames > 0 && totalSamples <= 5760) { "Opus: неверная длительность пакета" }
            return totalSamples
        }

        /**
         * Flattens a document into pairs of the most recent start-tag name and trimmed, non-blank
         * text, in document order, ignoring nesting. For example, friendlyName text inside a
         * device element becomes ("friendlyName", text). A document-type event throws.
         */
        @JvmStatic
        fun parseXmlPairs(xml: String): ArrayList<Pair<String, String>> {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            val out = ArrayList<Pair<String, String>>()
            var current = ""
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> current = parser.name
                    XmlPullParser.TEXT -> parser.text?.takeIf { value -> value.isNotBlank() }?.let { value -> out += current to value.trim() }
                    XmlPullParser.DOCDECL -> error("DTD not allowed")
                }
                parser.next()
            }
            return out
        }

        // The names the Java cast code (PlaybackPollTask, PlaybackRouter, ResolveSourceTask,
        // LoadQualitiesTask) calls these by.
        @JvmStatic
        fun invokeAction(device: DlnaDevice, action: String, arguments: Map<String, String>): Map<String, String> =
            invokeSoapAction(device, action, arguments)

        /**
         * Same result as parseManifestTracks.
         */
        @JvmStatic
        fun buildProbes(manifest: String, dash: Boolean): JSONObject = parseManifestTracks(manifest, dash)

        /**
         * Same result as parseTrackOptions.
         */
        @JvmStatic
        fun buildTracks(raw: String, names: List<String>, dash: Boolean): CastOptions = parseTrackOptions(raw, names, dash)

        /**
         * Same result as parseTrackOptions.
         */
        @JvmStatic
        fun buildOptions(raw: String, names: List<String>, dash: Boolean): CastOptions = parseTrackOptions(raw, names, dash)

        /**
         * Same result as parseTrackOptions.
         */
        @JvmStatic
        fun buildCastOptions(raw: String, names: List<String>, dash: Boolean): CastOptions = parseTrackOptions(raw, names, dash)

        // A download's stream keys narrow the manifest: DASH by representation, HLS by variant.
        @JvmStatic
        fun addStreamKeys(raw: String, keys: List<TrackKey>): String = filterDashRepresentations(raw, keys)

        /** An offline HLS playlist keeps only the downloaded variants and renditions. */
        @JvmStatic
        fun appendQuery(raw: String, keys: List<TrackKey>): String = filterHlsVariants(raw, keys)

        /**
         * Same as filterHlsVariants; no keys are removed from the text, only the listed streams
         * kept.
         */
        @JvmStatic
        fun removeStreamKeys(raw: String, keys: List<TrackKey>): String = filterHlsVariants(raw, keys)

        /**
         * Same as filterDashRepresentations.
         */
        @JvmStatic
        fun rewriteForDownload(raw: String, keys: List<TrackKey>): String = filterDashRepresentations(raw, keys)

        /**
         * Same as filterHlsVariants.
         */
        @JvmStatic
        fun rewriteForStream(raw: String, keys: List<TrackKey>): String = filterHlsVariants(raw, keys)

}
