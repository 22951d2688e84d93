package io.lift.app.cast

import android.content.Intent
import app.media.ApiClient
import app.media.CallbackTask
import app.media.CastTask
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * One command intent of WebCastService (its "action"), run on WebCastService.executor so the
 * commands run one at a time in arrival order: start, stop, play, pause, seek, subtitle and the
 * pairing commands (pair_enable, pair_decide, pair_disable). Nothing runs once the service is
 * destroyed. A failing command puts "Не удалось выполнить: <message>" into statusMessage and,
 * when nothing is being cast, releases the service's resources and stops it.
 * (This was kind 8 of the R8-merged Runnable androidx.media3.exoplayer.video.I.)
 */
class WebCastCommand(private val service: WebCastService, private val intent: Intent) : Runnable {

    override fun run() {
        if (service.destroyed) {
            return
        }
        try {
            when (intent.action) {
                "subtitle" -> {
                    val receiver = service.receiver ?: throw IllegalStateException("Приёмник не запущен")
                    // The menu the user picked from must still be the receiver's current one.
                    if (JSONObject(receiver.controls).optLong("revision") != intent.getLongExtra("menu_revision", -1L)) {
                        throw IllegalArgumentException("Видео изменилось. Откройте список снова.")
                    }
                    val browser = service.getBrowser()
                    val lastIntent = WebCastService.lastIntent ?: throw IllegalStateException("Нет сессии")
                    WebCastService.lastIntent = browser.selectSubtitle(lastIntent, intent.getIntExtra("subtitle", -1), receiver)
                    val controller = service.getController()
                    controller.intent = Intent(WebCastService.lastIntent)
                    controller.reportProgress(3)
                }
                "pair_enable" -> {
                    if (WebCastService.casting && WebCastService.localAddress.isNotBlank() && WebCastService.session == null) {
                        WebCastService.session = ApiClient(WebCastService.localAddress)
                    }
                }
                "pair_decide" -> {
                    val session = WebCastService.session
                    if (session != null) {
                        val requestId = intent.getStringExtra("request_id") ?: ""
                        val allow = intent.getBooleanExtra("allow", false)
                        if (!session.closed) {
                            session.executor.execute(CallbackTask(session, requestId, allow, 0))
                        }
                    }
                }
                "start" -> {
                    service.reportFuture?.cancel(false)
                    service.reportFuture = null
                    service.startCast(intent)
                }
                "pause" -> {
                    service.receiver?.setCommand(0L, "pause")
                    service.getController().reportProgress(3)
                }
                "stop" -> {
                    WebCastService.session?.close()
                    WebCastService.session = null
                    service.getController().reportProgress(3)
                    service.receiver?.setCommand(0L, "stop")
                    WebCastService.casting = false
                    WebCastService.statusMessage = ""
                    service.castSession?.close()
                    service.castSession = null
                    service.reportFuture = WebCastService.executor.schedule(CastTask(service, 2), 2L, TimeUnit.SECONDS)
                }
                "seek" -> {
                    val receiver = service.receiver
                    if (receiver != null) {
                        // delta is relative to the last reported position; a negative target seeks to 0.
                        val target = WebCastService.resumePosition + intent.getLongExtra("delta", 0L)
                        receiver.setCommand(if (target >= 0L) target else 0L, "seek")
                    }
                }
                "play" -> service.receiver?.setCommand(0L, "play")
                "pair_disable" -> {
                    WebCastService.session?.close()
                    WebCastService.session = null
                }
            }
        } catch (ex: Exception) {
            if (!service.destroyed) {
                WebCastService.statusMessage = "Не удалось выполнить: " + ex.message
                if (!WebCastService.casting) {
                    service.releaseResources()
                    service.stopSelf()
                }
            }
        }
    }
}
