/*
 * Runs a foreground Android service that streams a chosen video to a TV's web browser through an
 * HTTP server hosted on the phone. onStartCommand posts the notification for "start" and hands
 * every intent to handleIntent on a one-thread scheduled executor, so cast actions run one after
 * another off the main thread. startCast checks the source and its manifest, finds an IPv4 address
 * on a Wi-Fi or Ethernet network, creates or reuses the WebCastServer, builds a CastSession, takes
 * wake and Wi-Fi locks and loads the source. Companion fields keep state between start commands,
 * releaseResources clears it, and the destroyed flag is checked between steps so a teardown
 * abandons a start in progress.
 */
package io.lift.app.cast

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import app.media.StreamManifests


import app.api.HttpRequestBuilder
import app.helpers.LiftHelpers
import app.media.ApiClient
import app.media.CastSelection
import app.media.CastServiceFactory
import app.media.CastSession
import app.media.CastTask
import app.media.CodecUtils
import app.media.FormatStep
import app.media.HlsValidator
import app.media.PlaybackRouter
import app.media.ProgressReporter
import app.media.CodecUtils as SessionTracker
import app.media.WebCastServer
import app.media.accessToken
import app.media.audioNames
import app.media.isSegmented
import sources.CastSources
import notifications.ServiceStarter
import app.player.PlayerUtils
import app.torrent.TorrentPlaybackUtils

import java.io.IOException
import java.net.Inet4Address
import java.net.URISyntaxException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import javax.xml.transform.TransformerException

class WebCastService : Service() {
    /**
     * Static volatile state that outlives a single start command; it is written on the executor
     * thread and, being volatile, each write is visible to any thread that reads it.
     */
    companion object {
        @Volatile @JvmField var lastReportTime = 0L
        @Volatile @JvmField var lastProgressTime = 0L
        @Volatile @JvmField var lastIntent: Intent? = null
        @Volatile @JvmField var session: ApiClient? = null
        @Volatile @JvmField var casting = false
        @Volatile @JvmField var resumePosition = 0L
        /**
         * The pool has one core thread, so the tick, each handleIntent call and the delayed
         * release run one at a time in submission or schedule order; cancelled tasks leave the
         * queue at once, and the idle thread ends after 30 s and is recreated by the next task.
         */
        @JvmField val executor: ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(1).apply {
            setRemoveOnCancelPolicy(true)
            setKeepAliveTime(30L, TimeUnit.SECONDS)
            allowCoreThreadTimeOut(true)
        }

        /**
         * statusJson goes back to "{}" on release; localAddress is the server's urlRoot and is the
         * address the ApiClient pairing client is built with.
         */
        @Volatile @JvmField var statusJson: String = "{}"
        @Volatile @JvmField var statusMessage: String = "Веб-приёмник не запущен"
        @Volatile @JvmField var localAddress: String = ""
    }
    /**
     * Created by the first startCast that finds a usable network and then reused, so its host and
     * port stay fixed until releaseResources clears it; a later start on another port or address
     * throws instead.
     */
    @JvmField
    var receiver: WebCastServer? = null
    /**
     * At most one session is held; startCast closes the old one before storing the new one.
     */
    @JvmField
    var castSession: CastSession? = null
    var wifiLock: WifiManager.WifiLock? = null
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * Reset to false each time startCast loads a new source.
     */
    @JvmField
    var finished = false
    /**
     * Holds the tracker returned by SessionTracker.begin for the current source; releaseResources
     * only drops the reference.
     */
    @JvmField
    var mediaSession = null as HttpRequestBuilder?
    var tickFuture: ScheduledFuture<*>? = null
    /**
     * The delayed release scheduled by "stop"; "start" cancels it so a new cast is not torn down 2
     * s later.
     */
    @JvmField
    var reportFuture: ScheduledFuture<*>? = null
    /**
     * Set in onDestroy on the main thread and polled by startCast and handleIntent on the executor
     * thread.
     */
    @JvmField
    @Volatile var destroyed = false
    /**
     * Both are built on first use by CastServiceFactory; getBrowser and getController cast the
     * stored value to the type their callers need.
     */
    val controllerLazy = lazy(CastServiceFactory(this, 0))
    val browserLazy = lazy(CastServiceFactory(this, 1))

    /**
     * Each field is copied to a local and nulled before anything is closed, so the service drops
     * every reference even when a close throws, and each close or release sits in its own
     * runCatching so one failure does not skip the rest. A lock is released only while isHeld,
     * since releasing an unheld wake lock throws.
     */
    fun releaseResources() {
        mediaSession = null
        val client = session
        session = null
        val castSession = castSession
        this.castSession = null
        val castServer = receiver
        receiver = null
        val wifiLock = wifiLock
        this.wifiLock = null
        val wakeLock = wakeLock
        this.wakeLock = null
        casting = false
        localAddress = ""
        statusJson = "{}"
        if (client != null) {
            runCatching { client.close() }
        }
        if (castSession != null) {
            runCatching { castSession.close() }
        }
        if (castServer != null) {
            runCatching { castServer.close() }
        }
        runCatching {
            if (wifiLock != null && wifiLock.isHeld) {
                wifiLock.release()
            }
        }
        runCatching {
            if (wakeLock != null && wakeLock.isHeld) {
                wakeLock.release()
            }
        }
    }

    fun getBrowser(): PlaybackRouter {
        return this.browserLazy.value as PlaybackRouter
    }

    fun getController(): ProgressReporter {
        return this.controllerLazy.value as ProgressReporter
    }

    /**
     * Either returns after loading the source on the first usable network, returns early once
     * destroyed is set, or throws; the caller in handleIntent turns a throw into a status message.
     */
    @Throws(IOException::class, URISyntaxException::class, TransformerException::class)
    fun startCast(intent: Intent) {
        if (destroyed) {
            return
        }
        // selectedIndex is -1 when source_urls is missing or lacks the URL, and getOrNull(-1) then
        // yields null type and label. Example: source_urls [a, b] with url b gives index 1, so
        // source_types[1] is used.
        val preferredUrl = intent.getStringExtra("url") ?: throw IllegalStateException("Не выбран поток")
        val selectedIndex = intent.getStringArrayListExtra("source_urls")?.indexOf(preferredUrl) ?: -1
        val rawDownloadId = intent.getStringExtra("offline_download_id")
        // A blank download id counts as no download, so the cast is treated as online.
        val downloadId = if (rawDownloadId == null || rawDownloadId.isBlank()) null else rawDownloadId
        // An offline cast must name a download; an online one may still name one, which then takes
        // the offline path.
        require(!intent.getBooleanExtra("offline_cast", false) || downloadId != null) { "Скачанный файл не выбран" }
        val offlineDownload =
            if (downloadId != null) CastSources.findDownloadedEpisode(
                this,
                intent.getIntExtra(
                    "franchise_playlist",
                    0
                ), downloadId, preferredUrl
            ) else null
        val sourceType = intent.getStringArrayListExtra("source_types")?.getOrNull(selectedIndex)
        require(
            PlayerUtils.isSupportedSource(
                preferredUrl,
                sourceType,
                intent.getStringArrayListExtra("source_labels")?.getOrNull(selectedIndex)
            )
        ) { "Нужен HLS/H.264 или DASH" }
        val selection = CastSelection(intent.getIntExtra("height", 0), intent.getIntExtra("audio", -1))
        // The pair's first value is the manifest input that is later rewritten and parsed, and the
        // second is the resolved URL passed to the checks and the session.
        val track = if (offlineDownload != null) {
            StreamManifests.loadOffline(this, preferredUrl)
        } else {
            StreamManifests.resolve(this, preferredUrl, intent)
        }
        var inputUrl = track.first as String
        val resolvedUrl = track.second as String
        // Manifests of downloaded episodes are rewritten with the download's audio names, in a
        // different way for segmented downloads than for single files.
        if (offlineDownload != null) {
            inputUrl = if (offlineDownload.isSegmented()) {
                CodecUtils.rewriteSegmentedManifest(inputUrl, offlineDownload.audioNames)
            } else {
                CodecUtils.rewriteFileManifest(inputUrl, offlineDownload.audioNames)
            }
        }
        // The loading above may take a while, so a teardown during it stops the start here.
        if (destroyed) {
            return
        }
        val isDash = PlayerUtils.isDash(
            preferredUrl,
            intent.getStringArrayListExtra("source_types")?.getOrNull(selectedIndex)
        )
        // Offline casts are checked with a default CastSelection, so the height and audio chosen
        // in the intent apply only to online sources.
        if (isDash) {
            CodecUtils.checkDashManifest(
                inputUrl,
                resolvedUrl,
                if (offlineDownload != null) CastSelection() else selection,
                FormatStep(7)
            )
        } else {
            HlsValidator.validate(inputUrl)
            CodecUtils.checkHlsPlaylist(
                inputUrl,
                resolvedUrl,
                if (offlineDownload != null) CastSelection() else selection,
                FormatStep(8)
            )
        }
        // Only online sources enter the browser cache, keyed by the preferred URL with parsed
        // tracks and their JSON.
        if (offlineDownload == null) {
            val browser = getBrowser()
            val audioNames: List<String> = intent.getStringArrayListExtra("audio_names") ?: emptyList()
            val cache = browser.cache
            // Keep at most 12 cached manifests, dropping the oldest one.
            if (cache.size >= 12) {
                cache.remove(cache.keys.first())
            }
            val tracks = CodecUtils.parseTracks(inputUrl, audioNames, isDash)
            val trackJson = CodecUtils.buildTrackJson(inputUrl, isDash)
            cache[preferredUrl] = Pair(tracks, trackJson)
        }
        // Networks are tried in the order the system reports them, and the first one with a usable
        // IPv4 address wins.
        val manager = getSystemService("connectivity") as ConnectivityManager
        for (network in manager.allNetworks) {
            val capabilities = manager.getNetworkCapabilities(network)
            // Only Wi-Fi (1) and Ethernet (3) networks can reach the TV.
            if (capabilities != null && (capabilities.hasTransport(1) || capabilities.hasTransport(
                    3
                ))
            ) {
                // Takes the first IPv4 address that is not loopback; a network without one is
                // skipped by the continue below.
                val address = manager.getLinkProperties(network)?.linkAddresses
                    ?.map { it.address }
                    ?.firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
                val host = address?.hostAddress ?: continue
                if (destroyed) {
                    return
                }
                // A new server runs its accept loop on a dedicated thread and publishes its
                // urlRoot as localAddress; an existing server is reused as is.
                val castServer =
                    receiver ?: WebCastServer(
                        this,
                        host
                    ).also {
                        this.receiver = it
                        Thread(it::acceptLoop, "lift-web-receiver").start()
                        localAddress = it.urlRoot
                    }
                // A stored port outside 1024..65535 falls back to 8080. Example: a saved 80 reads
                // as 8080, and if the running server listens on 9000 the start fails until the
                // cast is stopped.
                val port = getSharedPreferences("lift_web_cast", 0).getInt("port", 8080)
                    .takeIf { it in 1024..65535 } ?: 8080
                if (castServer.port != port) {
                    throw IllegalArgumentException("Порт изменён. Остановите трансляцию и запустите заново.")
                }
                if (castServer.host != host) {
                    throw IllegalArgumentException("Адрес Wi-Fi изменился. Остановите режим и запустите снова.")
                }
                // Only online sources get a proxy from CastSources; it is passed into the
                // CastSession.
                val proxyStatus = if (downloadId == null) {
                    CastSources.resolveStreamSource(this, intent, resolvedUrl, inputUrl)
                } else {
                    null
                }
                // If the session cannot be built, the proxy is closed here, since nothing else
                // holds it yet.
                val activeCastSession = try {
                    CastSession(
                        this,
                        host,
                        selection,
                        castServer.accessToken,
                        downloadId,
                        offlineDownload?.audioNames ?: emptyList(),
                        proxyStatus = proxyStatus
                    )
                } catch (exception: Exception) {
                    proxyStatus?.close()
                    throw exception
                }
                // A failure after the session exists closes it and rethrows; the finally also
                // closes it when destroyed was set at any point, including the early returns.
                try {
                    val preparedStatus =
                        activeCastSession.prepareStatus(resolvedUrl, if (isDash) "mpd" else "m3u8")
                    if (destroyed) {
                        return
                    }
                    getController().reportProgress(3)
                    // Playback is reused only while casting and when the offline flag, franchise,
                    // season and episode all match the last intent. Example: same season and
                    // episode "3" while casting resumes from the stored resumePosition rather than
                    // resume_seconds.
                    val previous = lastIntent
                    val reusePlayback =
                        casting && previous != null && previous.getBooleanExtra(
                            "offline_cast",
                            false
                        ) == intent.getBooleanExtra("offline_cast", false) && previous.getIntExtra(
                            "progress_franchise",
                            0
                        ) == intent.getIntExtra("progress_franchise", 0) && previous.getIntExtra(
                            "selected_season",
                            Int.MIN_VALUE
                        ) == intent.getIntExtra("selected_season", Int.MIN_VALUE) && previous.getStringExtra("selected_episode") == intent.getStringExtra(
                            "selected_episode"
                        )
                    // A reused playback keeps the earlier subtitle choice unless the new intent
                    // names its own.
                    if (reusePlayback && !intent.hasExtra("web_subtitle") && previous != null) {
                        intent.putExtra("web_subtitle", previous.getIntExtra("web_subtitle", -1))
                            .putExtra("web_subtitle_title", previous.getStringExtra("web_subtitle_title"))
                    }
                    val resumePosition = if (reusePlayback) {
                        WebCastService.resumePosition
                    } else {
                        intent.getLongExtra("resume_seconds", 0L)
                    }
                    if (destroyed) {
                        return
                    }
                    // Locks are taken once and kept across starts until releaseResources; the wake
                    // lock keeps the CPU on and the Wi-Fi lock keeps the radio active while the
                    // screen is off.
                    if (wakeLock == null) {
                        wakeLock = (getSystemService(
                            "power"
                        ) as PowerManager).newWakeLock(1, "Lift:WebCast").also { it.acquire() }
                    }
                    if (this.wifiLock == null) {
                        this.wifiLock =
                            (applicationContext.getSystemService("wifi") as WifiManager).createWifiLock(
                                3,
                                "Lift:WebCast"
                            ).also {
                                it.acquire()
                            }
                    }
                    // The TV keeps its paused transport only when the same video is reloaded while
                    // paused.
                    val preserveTransport = reusePlayback && castServer.playback.state == "paused"
                    // The old session is closed before the new one replaces it, so two sessions
                    // are never stored at once.
                    castSession?.close()
                    castSession = activeCastSession
                    activeCastSession.start()
                    // A copy is stored so later edits to the incoming intent do not change the
                    // saved one.
                    lastIntent = Intent(intent)
                    getController().setIntent(intent)
                    WebCastService.resumePosition = resumePosition
                    // Zeroing both times makes the next tick treat reporting as not yet done for
                    // this source.
                    lastReportTime = 0L
                    lastProgressTime = 0L
                    finished = false
                    castServer.loadSource(
                        preparedStatus,
                        intent.getStringExtra("franchise_title") ?: "",
                        resumePosition,
                        isDash,
                        preserveTransport
                    )
                    this.mediaSession = SessionTracker.begin(
                        this,
                        intent,
                        "browser",
                        if (isDash) "dash" else "hls",
                        SessionTracker.describeStream(inputUrl, isDash)
                    )
                    if (destroyed) {
                        return
                    }
                    // Set only after the source is loaded, so the catch in handleIntent still
                    // releases everything if loading fails.
                    casting = true
                    statusMessage = "Откройте cast-relay.example в браузере телевизора"
                    // Pairing is optional: if the ApiClient cannot be created, session stays null
                    // and the status points to the phone's local address.
                    if (session == null) {
                        if (runCatching { session = ApiClient(localAddress) }.exceptionOrNull() != null) {
                            statusMessage =
                                "Подключение через cast-relay.example недоступно. Используйте локальный адрес телефона: " + localAddress
                        }
                    }
                    if (destroyed) {
                        return
                    }
                    // With "{}" the revision reads as 0 until updateWebState writes new controls,
                    // so subtitle requests for the old menu are rejected.
                    castServer.controls = "{}"
                    runCatching {
                        getBrowser().updateWebState(intent, activeCastSession, castServer)
                    }.exceptionOrNull()?.let { error ->
                        statusMessage = "Меню ТВ: " + error.message
                    }
                } catch (exception: Exception) {
                    runCatching { activeCastSession.close() }
                    throw exception
                } finally {
                    if (destroyed) {
                        runCatching { activeCastSession.close() }
                    }
                }
                // The loop ends after the first network that yields an address, even if later ones
                // also would.
                return
            }
        }
        // Reached only when no Wi-Fi or Ethernet network has a non-loopback IPv4 address.
        throw IllegalStateException("Подключите телефон и телевизор к одной Wi-Fi-сети")
    }

    /**
     * The notification channel must exist on API 26+ before startForeground; the tick then runs
     * every second, starting one second later.
     */
    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= 26) {
            val notificationManager = getSystemService(NotificationManager::class.java)
            ServiceStarter.prepareChannel()
            notificationManager.createNotificationChannel(ServiceStarter.createChannel())
        }
        this.tickFuture = executor.scheduleWithFixedDelay(
            CastTask(this, 1), 1L, 1L,
            TimeUnit.SECONDS
        )
    }

    /**
     * destroyed is set first so a running startCast or handleIntent stops at its next check; the
     * tick is cancelled without interruption, and the final CastTask is queued behind any intents
     * already waiting.
     */
    override fun onDestroy() {
        destroyed = true
        this.tickFuture?.cancel(false)
        this.tickFuture = null
        executor.execute(CastTask(this, 0))
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Every path returns 2, START_NOT_STICKY, so the system does not restart the service with a
     * null intent; a null intent also stops it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return if (destroyed) {
            2
        } else {
            if (intent == null) {
                stopSelf()
                2
            } else {
                // Only "start" posts the notification; its tap opens DlnaCastActivity in web mode
                // and its action sends "stop" to this service. Request codes 11 and 12 keep the
                // two pending intents apart.
                if (intent.getAction() == "start") {
                    val pendingIntent = PendingIntent.getActivity(
                        this,
                        11,
                        Intent(this, DlnaCastActivity::class.java).putExtra("web_mode", true),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    val pendingIntent2 = PendingIntent.getService(
                        this,
                        12,
                        Intent(
                            this,
                            WebCastService::class.java
                        ).setAction("stop"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    val notification =
                        (if (Build.VERSION.SDK_INT >= 26) ServiceStarter.notificationBuilder(this) else Notification.Builder(
                            this
                        ))
                            .setSmallIcon(android.R.drawable.ic_media_play)
                            .setContentTitle("Lift · браузер ТВ")
                            .setContentText("Видео передаётся через телефон")
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .addAction(
                                Notification.Action.Builder(
                                    null as Icon?,
                                    "Остановить",
                                    pendingIntent2
                                ).build()
                            )
                            .build()
                    startForeground(7342, notification)
                }
                // Each action, "start" included, is handled on the executor rather than the main
                // thread.
                executor.execute { handleIntent(intent) }
                2
            }
        }
    }

    /**
     * Runs one intent on the executor thread: start, stop, pause, play, seek, subtitle and the
     * pairing actions. A failure is shown in the status; when nothing is casting it also stops the
     * service.
     */
    fun handleIntent(intent: Intent) {
        if (destroyed) return
        try {
            when (intent.action) {
                "subtitle" -> {
                    val receiver = receiver ?: throw IllegalStateException("Приёмник не запущен")
                    // Rejects menus that are out of date. Example: the TV shows revision 5 but the
                    // intent carries 4, or lacks menu_revision and so reads -1, and the request
                    // fails.
                    if (org.json.JSONObject(receiver.controls).optLong("revision") != intent.getLongExtra("menu_revision", -1L)) {
                        throw IllegalArgumentException("Видео изменилось. Откройте список снова.")
                    }
                    val previous = lastIntent ?: throw IllegalStateException("Нет сессии")
                    // The updated intent becomes the new lastIntent, and the controller gets its
                    // own copy.
                    val updated = getBrowser().selectSubtitle(previous, intent.getIntExtra("subtitle", -1), receiver)
                    lastIntent = updated
                    getController().intent = Intent(updated)
                    getController().reportProgress(3)
                }
                "pair_enable" -> if (casting && localAddress.isNotBlank() && session == null) {
                    session = ApiClient(localAddress)
                }
                "pair_decide" -> session?.let { client ->
                    if (!client.closed) {
                        // The decision runs on the client's own executor; a missing request id is
                        // passed as an empty string.
                        client.executor.execute(app.media.CallbackTask(client, intent.getStringExtra("request_id") ?: "", intent.getBooleanExtra("allow", false), 0))
                    }
                }
                "start" -> {
                    // A pending release from an earlier "stop" is cancelled so it cannot tear down
                    // the cast about to start.
                    reportFuture?.cancel(false)
                    reportFuture = null
                    startCast(intent)
                }
                "pause" -> {
                    receiver?.setCommand(0L, "pause")
                    getController().reportProgress(3)
                }
                "stop" -> {
                    // The stop command is set on the receiver before the session closes; the
                    // server itself stays up until the delayed release.
                    session?.close()
                    session = null
                    getController().reportProgress(3)
                    receiver?.setCommand(0L, "stop")
                    casting = false
                    statusMessage = ""
                    castSession?.close()
                    castSession = null
                    // The receiver and locks are released 2 s later, so the TV page can still
                    // read the stop command.
                    reportFuture = executor.schedule(CastTask(this, 2), 2L, TimeUnit.SECONDS)
                }
                "seek" -> receiver?.let { server ->
                    val target = resumePosition + intent.getLongExtra("delta", 0L)
                    // The target is relative to the stored resumePosition and clamped at zero.
                    // Example: position 10 with delta -30 seeks to 0.
                    server.setCommand(if (target >= 0L) target else 0L, "seek")
                }
                "play" -> receiver?.setCommand(0L, "play")
                "pair_disable" -> {
                    session?.close()
                    session = null
                }
            }
        } catch (e: Exception) {
            // Errors after destroy are dropped; otherwise the status shows the message, and if
            // nothing is casting the service frees everything and stops.
            if (!destroyed) {
                statusMessage = "Не удалось выполнить: " + e.message
                if (!casting) {
                    releaseResources()
                    stopSelf()
                }
            }
        }
    }

    /**
     * The service is only started, never bound, so binding returns no interface.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
