/*
 * Casts video from the phone to a DLNA renderer. It checks the chosen stream, serves it from a
 * local relay session, and drives the TV with SOAP calls. onStartCommand turns each intent into a
 * DlnaIntentTask on one scheduler thread, so startCast, startTest and the control actions run one
 * after another there, and a PlaybackPollTask shares that thread every five seconds. Companion
 * fields publish status, position and duration to the screens, and instance fields hold the
 * current renderer, session, locks and resume state. releaseResources tears down the session and
 * locks; it runs before each new start, after a failed start and in onDestroy.
 */
package io.lift.app.cast

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import app.media.StreamManifests
import notifications.ServiceStarter
import app.media.CastSelection
import app.media.CastSession
import app.media.CodecUtils
import app.media.DlnaDevice
import app.media.DlnaIntentTask
import app.media.DownloadCleanup as FullPlayerActivity
import app.media.HlsValidator
import app.media.PlaybackPollTask
import app.media.ProgressReporter
import app.media.ProgressState
import app.media.VideoSource
import app.media.codecs
import app.media.current
import app.media.lastDuration
import app.media.lastPosition
import app.api.HttpRequestBuilder
import org.xmlpull.v1.XmlPullParserException
import app.player.PlayerUtils
import sources.CastSources
import app.playback.ResourceLoader
import app.torrent.TorrentPlaybackUtils
import java.io.IOException
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

// ===== DLNA-трансляция через локальный сервер =====

class DlnaRelayService : Service() {
    /**
     * One worker thread runs the intent tasks and the polls in turn, so a poll never overlaps a
     * start in progress.
     */
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    @JvmField
    var device: DlnaDevice? = null
    @JvmField
    @Volatile var session: CastSession? = null
    @JvmField
    var tracker: HttpRequestBuilder? = null
    var wakeLock: PowerManager.WakeLock? = null
    var wifiLock: WifiManager.WifiLock? = null
    /**
     * Set only by stopWithMessage; when true, onDestroy does not send Stop to the TV.
     */
    var stopRequested = false
    @JvmField
    @Volatile var destroyed = false
    @JvmField
    @Volatile var busy = false

    override fun onCreate() {
        super.onCreate()
        // On API 26 and later the channel has to exist before startForeground posts a notification
        // on it.
        if (Build.VERSION.SDK_INT >= 26) {
            val notificationManager = getSystemService(NotificationManager::class.java)
            ServiceStarter.prepareChannel()
            notificationManager.createNotificationChannel(
                ServiceStarter.createChannel()
            )
        }
        // The first poll runs after 5 s. Fixed delay means the next poll counts from the end of
        // the previous one, so a slow SOAP poll cannot pile up.
        scheduler.scheduleWithFixedDelay(PlaybackPollTask(this, 1), 5, 5, TimeUnit.SECONDS)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent carries nothing to act on, so the service stops itself.
        if (intent == null) { stopSelf(); return START_NOT_STICKY }
        // busy is raised on the calling thread before the task is queued, so it is already true
        // while the task waits its turn.
        if (intent.action in listOf(
                "start", "start_test", "start_file", "configure",
                "stop", "pause", "play", "seek"
            )
        ) busy = true
        if (intent.action == "start" || intent.action == "configure" ||
            intent.action == "start_test" || intent.action == "start_file"
        ) {
            // Start actions enter the foreground at once, before the slow preparation on the
            // scheduler. startCast calls startForeground again once the new session is ready.
            startForeground(NOTIFICATION_ID, buildNotification())
            scheduler.execute(DlnaIntentTask(intent, this))
        }
        else scheduler.execute(DlnaIntentTask(this, intent))
        // After the process is killed the system does not restart the service, so a cast has to be
        // started again from the app.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        destroyed = true
        releaseResources()
        // Queued before shutdown so it still runs after the tasks already waiting. runCatching
        // absorbs the rejection an executor throws once it no longer accepts work.
        runCatching { scheduler.execute(PlaybackPollTask(this, 0)) }
        // shutdown lets queued tasks finish, but the periodic poll is not run again.
        scheduler.shutdown()
        // Stop is sent on a fresh thread because the scheduler is shutting down and onDestroy runs
        // on the main thread, where network calls are not allowed.
        if (!stopRequested) device?.let { dev -> Thread { runCatching { FullPlayerActivity.invokeSoapActionNoArgs(dev, "Stop") } }.start() }
        stopForeground(true)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /**
         * One-line status for the screens; statusDetail holds the longer log plus session text.
         */
        @JvmField
        @Volatile var status = "Трансляция не запущена"
        @JvmField
        @Volatile var casting = false
        /**
         * Seconds, like duration: startTest sets duration to 10 for a 10-second asset.
         */
        @JvmField
        @Volatile var position = 0L
        @JvmField
        @Volatile var duration = 0L
        /**
         * The fallback that a configure start resumes from when the same source or franchise
         * episode is cast again; every successful startCast resets it to 0.
         */
        @JvmField
        @Volatile var resumePosition = 0L
        /**
         * A copy of the last start intent with the renderer extras added. The next startCast
         * compares it with the new intent to decide whether to resume.
         */
        @JvmField
        @Volatile var lastIntent: Intent? = null
        @JvmField
        @Volatile var statusDetail = "Трансляция ещё не запускалась"

        private const val NOTIFICATION_ID = 7341

        /**
         * 3725 gives "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
         */
        // The Java screens read these through the companion (DlnaRelayService.Companion.getX()),
        // others as the static fields: both name the same fields.
        fun getStatus(): String = status
        fun getCasting(): Boolean = casting
        fun getPosition(): Long = position
        fun getDuration(): Long = duration
        fun getLastIntent(): Intent? = lastIntent

        @JvmStatic
        fun formatTime(sec: Long): String {
            return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60)
        }

        @JvmStatic
        fun parseHmsToSeconds(value: String?): Long? {
            // Everything from the first '.' on is dropped before splitting, so "01:02:05.500"
            // gives 3725. A null value returns null.
            val p = value?.substringBefore('.')?.split(':') ?: return null
            // Exactly three fields are required; "02:05" returns null.
            if (p.size != 3) return null
            val h = p[0].toLongOrNull() ?: return null
            val m = p[1].toLongOrNull() ?: return null
            val s = p[2].toLongOrNull() ?: return null
            // Hours only need to be non-negative; minutes and seconds must be 0..59, so "00:60:00"
            // returns null.
            if (h < 0 || m !in 0..59 || s !in 0..59) return null
            return h * 3600 + m * 60 + s
        }
    }

    /**
     * A bounded log of recent SOAP traffic; the deque is also the lock for every read and write of
     * it.
     */
    val logEntries = ArrayDeque<String>()
    /**
     * Created on first use, when the service is already a working context.
     */
    val ui = lazy { ProgressReporter(this) }
    /**
     * The last line of buildStatusText; reset to a waiting message on each start.
     */
    var tvState = "Состояние ТВ ещё не получено"
    @JvmField
    val progress = ProgressState().also { it.lastPosition = -1L; it.lastDuration = -1L }
    @JvmField
    var resumeAt = -1L
    @JvmField
    var finished = false
    @JvmField
    var paused = false
    @JvmField
    var reconnecting = false
    @JvmField
    var startTime = 0L
    /**
     * A suffix added to the status line: the intent's notice, plus source name, codecs and any
     * suffix text for MP4/MKV casts, or the test label.
     */
    @JvmField
    var selectionNotice = ""
    /**
     * Reset to 0 by each successful startCast.
     */
    @JvmField
    var attempts = 0
    /**
     * Cleared by startCast and set by startTest.
     */
    var pendingSeek = false

    val reporterInstance: ProgressReporter
        get() = ui.value

    /** The same reporter under the name the poll task uses (getReporter()). */
    val reporter: ProgressReporter
        get() = reporterInstance

    /** The renderer's last transport report (state, status, position), written by each poll. */
    @JvmField
    var transportReport = ""

    /** Set when seeking to the resume point failed; progress saving and the end report then stop. */
    @JvmField
    var resumeFailed = false

    /**
     * Each entry starts with whole seconds since boot. Only the 12 newest entries are kept: adding
     * a 13th drops the oldest.
     */
    fun log(message: String) = synchronized(logEntries) {
        logEntries.addLast("${SystemClock.elapsedRealtime() / 1000} с · $message")
        while (logEntries.size > 12) logEntries.removeFirst()
        return@synchronized
    }

    fun buildNotification(): Notification {
        val contentIntent = PendingIntent.getActivity(
            this, 0, Intent(this, DlnaCastActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val stopIntent = PendingIntent.getService(
            this, 1, Intent(this, DlnaRelayService::class.java).setAction("stop"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = if (Build.VERSION.SDK_INT >= 26) ServiceStarter.createBuilder(this)
                      else Notification.Builder(this)
        return builder
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle("Lift · трансляция на ТВ")
            .setContentText("Видео передаётся через телефон")
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .addAction(Notification.Action.Builder(null, "Остановить", stopIntent).build())
            .build()
    }

    fun buildStatusText(): String = synchronized(logEntries) {
        "Управление DLNA:\n" + logEntries.joinToString("\n") + "\n" + tvState
    }

    /**
     * Logs the request, then either the response (cut to 200 characters) or the exception, which
     * it rethrows. statusDetail is refreshed in finally, on success and on failure alike.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun sendSoapAction(dev: DlnaDevice, action: String, args: Map<String, String>) {
        log("→ $action ${args.entries.joinToString { "${it.key}=${it.value}" }}")
        try {
            val response = FullPlayerActivity.invokeSoapAction(dev, action, args)
            log("← $action: SOAP принят ${response.entries.joinToString { "${it.key}=${it.value}" }.take(200)}")
        } catch (e: Exception) {
            log("← $action: ${e.javaClass.simpleName}: ${e.message}")
            throw e
        } finally {
            statusDetail = buildStatusText() + "\n\n" + (session?.statusText() ?: "")
        }
    }

    /**
     * The statusDetail snapshot is taken before the session is closed so its last text stays
     * visible. device, lastIntent, position and duration are left as they are. Each lock is
     * released only if held and then nulled, so repeated calls do nothing more.
     */
    fun releaseResources() {
        tracker = null
        session?.let { active ->
            statusDetail = buildStatusText() + "\n\n" + active.statusText()
        }
        casting = false
        resumeAt = -1L
        session?.close()
        session = null
        wifiLock?.let { lock -> if (lock.isHeld) lock.release() }
        wifiLock = null
        wakeLock?.let { lock -> if (lock.isHeld) lock.release() }
        wakeLock = null
    }

    /**
     * Steps in order: work out the resume fallback, build the renderer, check and resolve the
     * source, open the sources and the session, then stop and release the previous cast, take the
     * locks, start playback and publish state. A failure before releaseResources leaves an earlier
     * cast running. In that case casting is still true, and the catch block keeps the service
     * alive.
     */
    fun startCast(intent: Intent) {
        try {
            if (destroyed) return
            progress.reset()
            finished = false
            selectionNotice = intent.getStringExtra("selection_notice") ?: ""
            // Resume from the last position when the same episode or source is cast again
            val previousIntent = lastIntent
            // A missing or zero franchise id disables franchise matching.
            val franchiseId = intent.getIntExtra("franchise_playlist", 0)
            val sameFranchise = franchiseId > 0 && previousIntent != null &&
                previousIntent.getIntExtra("franchise_playlist", 0) == franchiseId &&
                previousIntent.getBooleanExtra("offline_cast", false) ==
                intent.getBooleanExtra("offline_cast", false)
            // Same franchise, season 2 then 3: 0. Same franchise, same season and episode:
            // resumePosition. No franchise, but the previous source_urls contains the new url
            // (another source of the same title): resumePosition. Only a configure start uses this
            // value.
            val resumeFallback = when {
                sameFranchise && (
                    previousIntent?.getIntExtra("selected_season", Int.MIN_VALUE) !=
                        intent.getIntExtra("selected_season", Int.MIN_VALUE) ||
                    previousIntent?.getStringExtra("selected_episode") !=
                        intent.getStringExtra("selected_episode")
                ) -> 0L
                sameFranchise -> resumePosition
                previousIntent == null -> 0L
                previousIntent?.getStringArrayListExtra("source_urls")
                    ?.contains(intent.getStringExtra("url")) == true -> resumePosition
                else -> 0L
            }
            // Copied so the extras added below (dlna_mp4, renderer fields) do not change the
            // caller's intent.
            val reporterIntent = Intent(intent)
            // configure reuses the current renderer and fails if there is none. Other starts need
            // the name, control, service and local extras; a missing one throws and is caught
            // below.
            val dev = if (intent.action == "configure") device ?: error("Сначала выберите телевизор")
                      else DlnaDevice(
                          intent.getStringExtra("name")!!,
                          intent.getStringExtra("control")!!,
                          intent.getStringExtra("service")!!,
                          intent.getStringExtra("local")!!,
                          intent.getStringExtra("manufacturer") ?: ""
                      )
            val url = intent.getStringExtra("url") ?: error("Не выбран поток")
            val storedUrls = intent.getStringArrayListExtra("source_urls")
            // If url is not in the list, the index is -1 and getOrNull returns null for both the
            // type and the label.
            val sourceIndex = storedUrls?.indexOf(url) ?: -1
            val sourceType = intent.getStringArrayListExtra("source_types")
                ?.let { it.getOrNull(sourceIndex) }
            val sourceLabel = intent.getStringArrayListExtra("source_labels")
                ?.let { it.getOrNull(sourceIndex) }
            val offlineId = intent.getStringExtra("offline_download_id")?.takeIf(String::isNotBlank)
            if (intent.getBooleanExtra("offline_cast", false) && offlineId == null) {
                throw IllegalArgumentException("Скачанный файл не выбран")
            }
            // A downloaded entry must not be DASH and its codecs must be h264 or avc, ignoring
            // case. Missing codecs count as "" and are rejected.
            val offlineEntry = offlineId?.let {
                CastSources.findDownloadedEpisode(this, franchiseId, it, url)
                    .also { entry ->
                        if (entry.isDash ||
                            (entry.metadata.codecs ?: "").lowercase() !in listOf("h264", "avc")
                        ) {
                            throw IllegalArgumentException("DLNA поддерживает только скачанный HLS/H.264. Используйте браузер ТВ для DASH.")
                        }
                    }
            }
            val dash = PlayerUtils.isDash(url, sourceType)
            if (!dash && !HlsValidator.isHlsH264Source(url, sourceType, sourceLabel)) {
                throw IllegalArgumentException("Для DLNA нужен HLS/H.264 или DASH VP9/AV1 + Opus")
            }
            if (dash && offlineId != null) {
                throw IllegalArgumentException("DASH через DLNA пока доступен только онлайн")
            }
            val requestedSelection = CastSelection(
                intent.getIntExtra("height", 0), intent.getIntExtra("audio", -1)
            )
            val downloadedUrlInfo = if (offlineId != null) {
                StreamManifests.loadOffline(this, url)
            } else {
                StreamManifests.resolve(this, url, reporterIntent)
            }
            // first is the playlist and second its type, for offline and online sources alike.
            var playbackUrl = downloadedUrlInfo.first
            val playbackType = downloadedUrlInfo.second
            if (offlineEntry != null) {
                // Keeps only the variants that were downloaded, by their stream keys.
                playbackUrl = FullPlayerActivity.filterHlsVariants(playbackUrl, offlineEntry.streamKeys)
            }
            // For HLS, an offline cast passes an empty CastSelection because its variants are
            // already filtered; online casts pass the requested height and audio.
            if (!dash) {
                HlsValidator.validateHlsPlaylist(playbackUrl)
                FullPlayerActivity.rewriteHlsPlaylist(
                    playbackUrl, playbackType,
                    if (offlineEntry != null) CastSelection() else requestedSelection
                ) { it }
            }
            // Matches only when the manufacturer or the name equals "samsung" ignoring case. Such
            // DASH casts are prepared as MKV instead of MP4.
            val samsungDash = dash && (
                dev.manufacturer.equals("samsung", ignoreCase = true) ||
                    dev.name.equals("samsung", ignoreCase = true)
            )
            // LG renderers and all DASH sources get an MP4/MKV source, and only when online.
            val requestAvcMp4 = (dev.isLgDevice || dash) && offlineId == null
            reporterIntent.putExtra("dlna_mp4", requestAvcMp4)
            if (requestAvcMp4 && offlineId != null) {
                throw IllegalArgumentException("MP4 для LG пока доступен только онлайн")
            }
            // Only online casts open this loader; it is handed to the MP4 source and to the
            // session.
            val torrentStreamSource: ResourceLoader? = if (offlineId == null) {
                CastSources.resolveStreamSource(
                    this, reporterIntent, playbackType, playbackUrl
                )
            } else null
            var avcMp4Source: VideoSource? = null
            if (requestAvcMp4) {
                val format = if (samsungDash) "MKV" else "MP4"
                // No one owns the loader yet, so it is closed here if building the source fails.
                try {
                    status = "Подготовка $format: загрузка первого фрагмента видео и звука…"
                    avcMp4Source = if (dash) {
                        CastSources.createDashSource(
                            this, playbackUrl, playbackType, requestedSelection,
                            samsungDash,
                            torrentStreamSource
                        )
                    } else {
                        CastSources.openTorrentSession(
                            this, playbackUrl, playbackType,
                            requestedSelection, torrentStreamSource
                        )
                    }
                } catch (e: Exception) {
                    torrentStreamSource?.close()
                    throw e
                }
            }
            // Preparation can take long; if the service was destroyed meanwhile, both sources are
            // closed before returning.
            if (destroyed) {
                avcMp4Source?.close()
                torrentStreamSource?.close()
                return
            }
            val renderLocal = dev.local
            // If the session cannot be built, both sources are closed here; once it is built they
            // are handed to it.
            val relaySession = try {
                CastSession(
                    this, renderLocal, requestedSelection,
                    audioPlaylist = null,
                    offlineDownloadId = offlineId,
                    streamKeys = offlineEntry?.streamKeys ?: emptyList(),
                    customBody = null,
                    customType = null,
                    customUrlDuration = false,
                    videoSource = avcMp4Source,
                    torrentStreamSource = torrentStreamSource,
                    logTag = null
                )
            } catch (e: Exception) {
                avcMp4Source?.close()
                torrentStreamSource?.close()
                throw e
            }
            // An MP4/MKV cast plays the session's media URL; HLS plays the session's rewritten
            // m3u8 URL.
            val playbackSourceUrl = if (avcMp4Source != null) relaySession.mediaUrl()
                                    else relaySession.buildStreamUrl(playbackType, "m3u8")
            // Progress of the previous cast is reported before that cast is torn down.
            reporterInstance.reportProgress()
            // The old renderer is stopped, and any failure is ignored so it cannot block the new
            // cast.
            device?.let { oldDevice ->
                runCatching {
                    FullPlayerActivity.invokeSoapActionNoArgs(oldDevice, "Stop")
                }
            }
            // The previous session is released only now, after the new one is fully prepared.
            releaseResources()
            device = dev
            session = relaySession
            // HLS sources carry no duration here, so it stays 0.
            duration = avcMp4Source?.duration?.toLong() ?: 0L
            synchronized(logEntries) { logEntries.clear() }
            tvState = "Ожидаем состояние ТВ"
            startForeground(NOTIFICATION_ID, buildNotification())
            statusDetail = "Запросов от ТВ пока нет"
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            // Both locks are held for the whole cast, with no timeout, and freed in
            // releaseResources.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Lift:DLNA")
            wakeLock!!.acquire()
            @Suppress("DEPRECATION")
            val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Lift:DLNA")
            wifiLock!!.acquire()
            // The relay starts before the TV is told to play, so the TV's first request finds the
            // server up.
            relaySession.start()
            status = "Подключение к ${dev.name}…"
            log(
                if (avcMp4Source != null) {
                    "Запуск ${avcMp4Source.name}: ${avcMp4Source.codecs} без перекодирования; " +
                        "длительность ${avcMp4Source.duration} с"
                } else {
                    "Запуск HLS: MIME application/x-mpegURL; DLNA.ORG_OP=00;DLNA.ORG_CI=0"
                }
            )
            // HLS is sent as application/x-mpegURL with duration 0.0; the last two flags are true
            // only for an MP4/MKV source.
            try {
                FullPlayerActivity.playOnRenderer(
                    dev,
                    playbackSourceUrl,
                    avcMp4Source?.mimeType ?: "application/x-mpegURL",
                    avcMp4Source?.duration ?: 0.0,
                    avcMp4Source != null,
                    avcMp4Source != null
                )
            } catch (e: Exception) {
                log("Запуск DLNA: ${e.javaClass.simpleName}: ${e.message}")
                throw e
            }
            val launchInfo = avcMp4Source?.let { "${it.name} / ${it.codecs}" } ?: "HLS / H.264"
            log("SetAVTransportURI + Play приняты; $launchInfo")
            // Diagnostic only: the answer or the failure is logged, and the start carries on
            // either way.
            runCatching {
                FullPlayerActivity.invokeSoapActionNoArgs(dev, "GetCurrentTransportActions")
            }.onSuccess { result ->
                log("Доступные действия ТВ: ${result["Actions"] ?: result}")
            }.onFailure { log("GetCurrentTransportActions: ${it.message}") }
            // The renderer fields are added so lastIntent and the reporter describe this renderer.
            reporterIntent.putExtra("manufacturer", dev.manufacturer)
                .putExtra("name", dev.name).putExtra("control", dev.control)
                .putExtra("service", dev.service).putExtra("local", dev.local)
            lastIntent = reporterIntent
            reporterInstance.setIntent(reporterIntent)
            pendingSeek = false
            // configure with a fallback of 120 gives 120; otherwise the resume_seconds extra is
            // used. With an MP4/MKV source the value is capped at duration - 1: a duration of 600
            // and a request of 900 give 599. Zero or less becomes -1, meaning no resume.
            var resumeSeconds = if (intent.action == "configure" && resumeFallback > 0L) resumeFallback
                                else intent.getLongExtra("resume_seconds", 0)
            resumeSeconds = if (resumeSeconds > 0) {
                if (avcMp4Source != null) {
                    resumeSeconds.coerceAtMost((duration - 1).coerceAtLeast(0))
                } else resumeSeconds
            } else -1L
            resumeAt = resumeSeconds
            if (resumeSeconds >= 0) log("Ожидаем готовность ТВ для продолжения с ${formatTime(resumeSeconds)}")
            attempts = 0
            // If destroyed while the TV was starting, the TV is stopped and everything is
            // released.
            if (destroyed) {
                runCatching { FullPlayerActivity.invokeSoapActionNoArgs(dev, "Stop") }
                releaseResources(); return
            }
            val label = if (avcMp4Source != null) avcMp4Source.name.lowercase() else "hls"
            val codecs = avcMp4Source?.codecs
            val codecLabel = if (codecs != null) {
                CodecUtils.codecFromDescription(codecs)
            } else "h264"
            tracker = CodecUtils.buildRequest(
                this, reporterIntent, "dlna", label, codecLabel
            )
            // Set only here, after every step succeeded; the catch block below checks it.
            casting = true
            position = 0
            resumePosition = 0
            startTime = SystemClock.elapsedRealtime()
            paused = false
            reconnecting = false
            if (avcMp4Source != null) {
                selectionNotice += " · ${avcMp4Source.name} / ${avcMp4Source.codecs}"
                if (!avcMp4Source.suffix.isBlank()) {
                    selectionNotice += " · ${avcMp4Source.suffix}"
                    log(avcMp4Source.suffix)
                }
            }
            status = "Команда запуска принята: ${dev.name}$selectionNotice"
        } catch (e: Exception) {
            status = "Не удалось запустить: ${e.message}"
            log("Ошибка запуска: ${e.javaClass.simpleName}: ${e.message}")
            statusDetail = buildStatusText() + "\n\n" + (session?.statusText() ?: "")
            if (!casting) {
                releaseResources()
                stopSelf()
            }
        } finally { busy = false }
    }

    /**
     * Progress is reported before release. stopRequested makes onDestroy skip its own Stop call.
     */
    fun stopWithMessage(message: String) {
        reporterInstance.reportProgress()
        releaseResources()
        status = message
        stopRequested = true
        stopSelf()
    }

    /**
     * Plays a 10-second asset from the app's assets. For example, test_opus "webm" with
     * test_opus_video "av1" loads "dlna-test-av1-opus.webm" as video/webm, labelled "AV1 + Opus /
     * WEBM". The Opus container takes precedence, then the known-duration, streaming, fragmented
     * and HLS flags.
     */
    fun startTest(intent: Intent) {
        try {
            if (destroyed) return
            // Only the control URL is required; the other fields default to "".
            val dev = DlnaDevice(
                intent.getStringExtra("name").orEmpty(),
                intent.getStringExtra("control") ?: error("Не выбран ТВ"),
                intent.getStringExtra("service").orEmpty(),
                intent.getStringExtra("local").orEmpty()
            )
            val audio = intent.getStringExtra("test_opus").orEmpty()
            val videoCodec = intent.getStringExtra("test_opus_video") ?: "vp9"
            if (videoCodec !in listOf("vp9", "av1")) {
                throw IllegalArgumentException("Неизвестный видеокодек теста")
            }
            val videoLabel = videoCodec.uppercase(Locale.US) + " + Opus"
            if (audio !in listOf("", "mp4", "webm", "mkv")) {
                throw IllegalArgumentException("Неизвестный тест Opus")
            }
            val hlsTest = intent.getBooleanExtra("test_hls", false)
            val fragmentedTest = intent.getBooleanExtra("test_fragmented", false)
            val streamingTest = intent.getBooleanExtra("test_streaming", false)
            val knownDurationTest = intent.getBooleanExtra("test_known_duration", false)
            val label = when {
                audio.isNotEmpty() -> "$videoLabel / ${audio.uppercase(Locale.US)}"
                knownDurationTest -> "потоковый fMP4, полная длительность"
                streamingTest -> "потоковый fMP4"
                fragmentedTest -> "готовый fMP4"
                hlsTest -> "HLS с общим TS"
                else -> "MP4"
            }
            val assetName = when {
                audio.isNotEmpty() -> "dlna-test-$videoCodec-opus.$audio"
                knownDurationTest -> "dlna-test-duration.mp4"
                fragmentedTest -> "dlna-test-fragmented.mp4"
                hlsTest -> "dlna-test.ts"
                else -> "dlna-test.mp4"
            }
            // The whole asset is read into memory and served from there by the session.
            val mediaBytes = assets.open(assetName).use(TorrentPlaybackUtils::readAllBytes)
            val mimeType = when {
                audio == "mkv" -> "video/x-matroska"
                audio == "webm" -> "video/webm"
                hlsTest -> "video/mp2t"
                else -> "video/mp4"
            }
            reporterInstance.reportProgress()
            reporterInstance.current = null
            // Unlike startCast, the previous cast is stopped and released before the test session
            // is built.
            device?.let { oldDevice ->
                runCatching { FullPlayerActivity.invokeSoapAction(
                    oldDevice, "Stop", emptyMap()
                ) }
            }
            releaseResources()
            device = dev
            lastIntent = Intent(intent)
            resumePosition = 0
            // Fixed at 10 to match the asset length that the log line reports.
            duration = 10
            position = 0
            pendingSeek = true
            progress.reset()
            finished = false
            selectionNotice = " · тест $label"
            synchronized(logEntries) { logEntries.clear() }
            tvState = "Ожидаем состояние ТВ"
            val testSession = CastSession(
                this, dev.local, null, null, null,
                customBody = mediaBytes,
                customType = mimeType,
                customUrlDuration = streamingTest
            )
            session = testSession
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Lift:DLNA")
            wakeLock!!.acquire()
            @Suppress("DEPRECATION")
            val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Lift:DLNA")
            wifiLock!!.acquire()
            testSession.start()
            status = "Запуск готового $label на ${dev.name}…"
            log(
                "Тест: готовый $label, " +
                    (if (audio.isNotEmpty()) videoLabel else "H.264 + AAC") +
                    ", 10 секунд, ${mediaBytes.size} байт"
            )
            // The HLS test is announced as application/x-mpegURL while the session serves it as
            // video/mp2t. The duration sent is 0.0 for a streaming test without known duration,
            // 10.01 for Opus assets and 10.08 otherwise.
            FullPlayerActivity.playOnRenderer(
                dev, testSession.playbackUrl,
                if (hlsTest) "application/x-mpegURL" else mimeType,
                when {
                    streamingTest && !knownDurationTest -> 0.0
                    audio.isNotEmpty() -> 10.01
                    else -> 10.08
                },
                streamingTest
            )
            log("SetAVTransportURI + Play приняты: $label")
            // The service may have been destroyed while the TV was starting; the test session is
            // then released.
            if (destroyed) {
                releaseResources(); return
            }
            casting = true
            startTime = SystemClock.elapsedRealtime()
            paused = false
            reconnecting = false
            status = "Команда тестового запуска принята: ${dev.name}"
            statusDetail = buildStatusText() + "\n\n" + testSession.statusText()
        } catch (e: Exception) {
            log("Ошибка готового теста: ${e.message}")
            status = "Готовый тест: ${e.message}"
            statusDetail = buildStatusText() + "\n\n" + (session?.statusText() ?: "")
            releaseResources()
            stopSelf()
        } finally { busy = false }
    }
}
