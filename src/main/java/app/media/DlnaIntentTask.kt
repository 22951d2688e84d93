/*
 * Carries out one DlnaRelayService request, chosen by mode and the intent's action. Mode 0 casts a
 * downloaded file itself for "start_file" and passes "start_test" and any other action to the
 * service; mode 1 sends a play, seek, stop or pause SOAP action to the current device. Both paths
 * keep their state in the service instance and in DlnaRelayService's shared fields, and both clear
 * service.busy in a finally block.
 */
package app.media

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import app.download2.DownloadSettings
import io.lift.app.cast.DlnaRelayService

/**
 * Holds one intent and service for a single run; mode is fixed by which public constructor built
 * the task.
 */
class DlnaIntentTask private constructor(
    val mode: Int,
    val intent: Intent,
    val service: DlnaRelayService,
) : Runnable {
    // Mode 0 handles the start actions, mode 1 the playback commands.
    constructor(intent: Intent, service: DlnaRelayService) : this(0, intent, service)

    /**
     * Same parameters as the other constructor in swapped order; only this order selects mode 1.
     */
    constructor(service: DlnaRelayService, intent: Intent) : this(1, intent, service)

    override fun run() {
        if (mode != 0) {
            runCommand()
            return
        }
        val action = intent.action
        if (action == "start_file") {
            try {
                // A service that is already destroyed gets nothing started, but finally still
                // clears busy.
                if (service.destroyed) {
                    return
                }
                // error() throws IllegalStateException, so a missing extra or an unknown uri ends
                // in the catch block, with that message shown in status.
                val fileUri =
                    intent.getStringExtra("local_file_uri")
                        ?: error("Не выбран файл")
                // The file must be one DownloadSettings lists for this service, matched on the
                // exact uri string.
                val file =
                    (DownloadSettings.getFiles(service) as List<app.download2.FileEntry>)
                        .firstOrNull { it.uri == fileUri }
                        ?: error("Файл не найден в скачанном")
                val deviceName = intent.getStringExtra("name").orEmpty()
                val control = intent.getStringExtra("control") ?: error("Не выбран ТВ")
                val serviceDescription = intent.getStringExtra("service").orEmpty()
                val local = intent.getStringExtra("local").orEmpty()
                val device =
                    DlnaDevice(
                        deviceName,
                        control,
                        serviceDescription,
                        local, null, 0x40,
                    )
                // Reports 3 and drops the reporter's intent before the new session replaces the
                // old one.
                val reporter: ProgressReporter = service.reporterInstance
                reporter.reportProgress(3)
                reporter.intent = null
                val currentDevice = service.device
                // A previous device gets a best-effort Stop; if that request fails, the new cast
                // still goes ahead.
                if (currentDevice != null) {
                    runCatching {
                        service.sendSoapAction(currentDevice, "Stop", emptyMap())
                    }
                }

                // Old resources are released before the new device is set, and position, duration
                // and progress are reset so they start from zero for this file.
                service.releaseResources()
                service.device = device
                DlnaRelayService.lastIntent = Intent(intent)
                DlnaRelayService.resumePosition = 0L
                DlnaRelayService.duration = 0L
                DlnaRelayService.position = 0L
                service.pendingSeek = true
                service.progress.reset()
                service.finished = false
                service.selectionNotice = " · ${file.name}"

                // Only the device's local address and the file uri are passed; every other
                // argument is null or false.
                val session =
                    CastSession(
                        service,
                        device.local,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        fileUri
                    )
                service.session = session
                // The wake lock and Wi-Fi lock are acquired before the session starts and are
                // stored on the service rather than released here.
                val powerManager = service.getSystemService("power") as PowerManager
                val dlnaWakeLock =
                    powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Lift:DLNA")
                dlnaWakeLock.acquire()
                service.wakeLock = dlnaWakeLock
                val wifiManager =
                    service.applicationContext.getSystemService("wifi") as WifiManager
                val wifiLock =
                    wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Lift:DLNA")
                wifiLock.acquire()
                service.wifiLock = wifiLock

                // The session is started before streamUrl is read; that URL and the file's MIME
                // type then go to the renderer at speed 0.0.
                session.start()
                val streamUrl = session.streamUrl()
                val mime: String = file.mime
                val speed = 0.0
                val timeline = device
                val mimeType = mime
                val transcode = streamUrl
                DownloadCleanup.playOnRenderer(timeline, transcode, mimeType, speed)

                // The service may have been destroyed during the renderer call; in that case the
                // new resources are released and no casting state is set.
                if (service.destroyed) {
                    service.releaseResources()
                    return
                }

                DlnaRelayService.casting = true
                service.startTime = SystemClock.elapsedRealtime()
                service.paused = false
                service.reconnecting = false
                // The container label is "mkv" when the MIME type contains "matroska"
                // (case-sensitive match), otherwise "mp4".
                service.tracker = CodecUtils.buildRequest(service, intent, "dlna", if (file.mime.contains("matroska", false)) "mkv" else "mp4", "unknown")
                DlnaRelayService.status = "Трансляция файла: ${device.name}"
                service.log("Готовый файл: SetAVTransportURI + Play приняты")
            } catch (e: Exception) {
                // On any exception, whatever was set up so far is released, and PlaybackPollTask
                // with argument 2 is posted to the main thread.
                DlnaRelayService.status =
                    "Не удалось транслировать файл: ${e.message}. Попробуйте другой кодек."
                service.releaseResources()
                Handler(Looper.getMainLooper())
                    .post(PlaybackPollTask(service, 2))
            } finally {
                // busy is cleared on every exit, including the early returns.
                service.busy = false
            }
            return
        }
        if (action == "start_test") {
            service.startTest(intent)
            return
        }
        service.startCast(intent)
    }

    /**
     * Each command resets progress first. Without a device, play, seek and pause do nothing, while
     * stop still releases resources and stops the service.
     */
    private fun runCommand() {
        try {
            service.progress.reset()
            val device = service.device
            when (intent.action) {
                "play" -> {
                    if (device != null) {
                        service.sendSoapAction(device, "Play", mapOf(Pair("Speed", "1")))
                        service.finished = false
                        DlnaRelayService.status = "Play принят — ожидаем состояние ТВ"
                    }
                }
                "seek" -> {
                    if (device != null) {
                        // An explicit target_seconds takes precedence over delta. Example:
                        // resumePosition 110, delta 30 and duration 120 give a target of 140,
                        // which is clamped to 119. With duration 0, a negative target leaves
                        // seconds at 0, and any other target is sent unchanged.
                        val target =
                            if (intent.hasExtra("target_seconds")) {
                                intent.getLongExtra("target_seconds", 0L)
                            } else {
                                DlnaRelayService.resumePosition + intent.getLongExtra("delta", 0L)
                            }
                        var seconds = 0L
                        if (DlnaRelayService.duration > 0L) {
                            val last = DlnaRelayService.duration - 1L
                            seconds = target.coerceIn(0L, if (last < 0L) 0L else last)
                        } else if (target >= 0L) {
                            seconds = target
                        }
                        // Resetting startTimeUs and errorCount makes progress tracking start
                        // afresh after the jump.
                        service.progress.startTimeUs = -1L
                        service.progress.errorCount = 0
                        service.sendSoapAction(
                            device,
                            "Seek",
                            mapOf(
                                Pair("Unit", "REL_TIME"),
                                Pair("Target", DlnaRelayService.formatTime(seconds)),
                            ),
                        )
                        DlnaRelayService.status =
                            "Запрос перемотки отправлен: " + DlnaRelayService.formatTime(seconds)
                    }
                }
                "stop" -> {
                    service.reporterInstance.reportProgress(3)
                    service.stopRequested = true
                    // The finally block releases resources and stops the service even if Stop
                    // throws; the outer catch then overwrites status with the failure.
                    try {
                        if (device != null) {
                            service.sendSoapAction(device, "Stop", emptyMap())
                        }
                    } finally {
                        service.releaseResources()
                        DlnaRelayService.status = "Трансляция остановлена"
                        service.stopSelf()
                    }
                }
                "pause" -> {
                    if (device != null) {
                        service.sendSoapAction(device, "Pause", emptyMap())
                        service.reporterInstance.reportProgress(3)
                        // Pause sets finished to true, the reverse of what play does.
                        service.finished = true
                        DlnaRelayService.status = "Pause принят — ожидаем состояние ТВ"
                    }
                }
            }
        } catch (e: Exception) {
            DlnaRelayService.status = "Команда не выполнена: ${e.message}"
        } finally {
            service.busy = false
        }
    }
}
