/*
 * Polls once a second while the scope is active, tracking how long the activity's session has gone
 * without a service reply and how long it has been active in the given stage. After 10 s of
 * silence it sends a probe command. After 15 s it shows a diagnostic error. Otherwise it shows a
 * stage-specific timeout once the active time reaches the stage's timeoutMs. Each error ends the
 * loop, and the stage passed in stays fixed for the whole run.
 */
package app.nordavio

import android.os.SystemClock
import io.lift.app.torrent.TorrentSearchActivity
import app.nordavio.LoadStage as SessionButtonListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ConnectionWatchdog(
    private val activity: TorrentSearchActivity,
) {
    suspend fun run(scope: CoroutineScope, status: SessionButtonListener) {
        val watchdogStartedAt = SystemClock.elapsedRealtime()
        // Sum of tick intervals counted while sessionActive was true, so time spent with the
        // session inactive does not count toward status.timeoutMs.
        var activeAccounted = 0L
        var lastElapsed = watchdogStartedAt
        while (scope.isActive) {
            delay(1_000)
            val elapsed = SystemClock.elapsedRealtime()
            // Adds the whole interval since the previous tick when the session is active at this
            // tick. lastElapsed is read before it is overwritten on the next line, and it advances
            // even on inactive ticks, so inactive gaps are skipped.
            if (activity.sessionActive) activeAccounted += elapsed - lastElapsed
            lastElapsed = elapsed
            if (activity.sessionActive) {
                val waitingForService = status == SessionButtonListener.STATUS ||
                    status == SessionButtonListener.STARTING ||
                    status == SessionButtonListener.METADATA ||
                    status == SessionButtonListener.STREAM
                // Probes at most once per 10 s. For example, if the last reply was 12 s ago and
                // the last probe 11 s ago, command 5 is sent and lastProbeAt is stamped, so the
                // next probe waits until that stamp is 10 s old.
                if (waitingForService && elapsed - activity.lastReplyAt >= 10_000 && elapsed - activity.lastProbeAt >= 10_000) {
                    activity.lastProbeAt = elapsed
                    activity.sendCommand(5)
                    // A non-blank serviceMessage after the probe ends the watchdog without showing
                    // an error.
                    if (activity.serviceMessage.isNotBlank()) return
                }
                if (waitingForService && elapsed - activity.lastReplyAt >= 15_000) {
                    val requests = activity.statusRequestCount
                    val responses = activity.statusReplyCount
                    // Cases are tried in order, so requests == 0 takes priority over the later
                    // reply-count and lastCommand checks.
                    val stage = when {
                        requests == 0 -> "Lift подключился к службе, но не смог отправить запрос. Код: IPC-SEND."
                        activity.pingConfirmed && responses == 0 -> "Проверка связи прошла, но плагин не возвращает состояние торрент-движка. Код: IPC-STATUS."
                        responses == 0 -> "Android подключил службу, но Lift не получил ни одного ответа на запрос состояния. Код: IPC-NO-REPLY."
                        activity.lastCommand == 1 -> "Плагин отвечал, но ответы прекратились после команды запуска раздачи. Код: IPC-START."
                        activity.lastCommand == 2 -> "Плагин отвечал, но ответы прекратились после выбора файла. Код: IPC-FILE."
                        else -> "Связь со службой была установлена, затем ответы прекратились. Код: IPC-LOST."
                    }
                    activity.showError("Плагин Lift Torrent не отвечает уже 15 секунд. $stage\nЗапросов состояния: $requests, ответов: $responses. Проверка связи: ${if (activity.pingConfirmed) "успешна" else "не подтверждена"}.\nНажмите «Повторить запуск». Если ошибка повторится, отправьте снимок этого сообщения.")
                    break
                }
                if (activeAccounted >= status.timeoutMs) {
                    // Timeout message depends on the stage the session is stuck in
                    activity.showError(
                        when (status.ordinal) {
                            1 -> "Не удалось получить ссылку на раздачу за 30 секунд. Повторите запуск или выберите другую раздачу."
                            3 -> "Android не подключил плагин Lift Torrent за 15 секунд. Проверьте, что плагин включён и для него разрешена фоновая работа, затем повторите запуск."
                            4 -> if (activity.pluginBusy) "Плагин отвечает, но занят предыдущей операцией и не начал открытие раздачи за 15 секунд. Повторите запуск или перезапустите плагин." else "Плагин не подтвердил готовность за 15 секунд. Повторите запуск."
                            6 -> "Плагин отвечает, но не завершил запуск раздачи за 30 секунд. Повторите запуск или выберите другую раздачу."
                            7 -> {
                                val peers = activity.connectedPeers
                                if (peers == 0) "Плагин отвечает, но за 90 секунд не получил список файлов. Подключённых пиров сейчас нет. Попробуйте другую раздачу или другую сеть." else "Плагин отвечает, но за 90 секунд не получил список файлов. Подключённых пиров: $peers. Они могли не передать метаданные. Повторите запуск или выберите другую раздачу."
                            }
                            8 -> "Плагин отвечает, но не подготовил выбранное видео за 30 секунд. Повторите запуск или выберите другую раздачу."
                            else -> return
                        },
                    )
                    break
                }
            }
        }
    }
}
