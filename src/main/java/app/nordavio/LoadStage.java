/*
 * Stages of loading a torrent for playback, each carrying a status message for the user and a time
 * limit in milliseconds. IDLE, PROXY and CONFIRM carry 0; the others carry 15 to 90 seconds.
 */
package app.nordavio;

public enum LoadStage {
    IDLE(0L, ""),
    MAGNET(30_000L, "Получаем ссылку на раздачу…"),
    PROXY(0L, "Подготавливаем подключение к трекерам…"),
    CONNECTING(15_000L, "Подключаем плагин Lift Torrent…"),
    STATUS(15_000L, "Ждём ответ плагина Lift Torrent…"),
    CONFIRM(0L, "Ожидаем подтверждения смены раздачи…"),
    STARTING(30_000L, "Плагин подключён. Запускаем раздачу…"),
    METADATA(90_000L, "Получаем список файлов раздачи…"),
    STREAM(30_000L, "Подготавливаем выбранное видео…");

    public final String message;
    /** Рамка ожидания конкретной фазы. */
    public final long timeoutMs;

    LoadStage(long timeoutMs, String message) {
        this.message = message;
        this.timeoutMs = timeoutMs;
    }
}
