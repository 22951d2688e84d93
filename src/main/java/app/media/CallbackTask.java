/*
 * Runs one of four deferred completion actions, chosen by kind, with target and payload cast to
 * the types that kind expects and flag carrying the success or allow outcome. Kind 0 sends an
 * approve-or-deny decision through ApiClient. Kind 1 settles a finished download and advances the
 * download queue. Kind 2 toasts a delete result and then runs a callback, and any other kind binds
 * a grid.
 */
package app.media;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.Toast;

import app.lift.util.AppHelpers;

import io.lift.app.cast.WholeFileDownloadService;

import kotlin.jvm.functions.Function0;

import app.host.HostActivity;

import java.util.LinkedHashSet;

import org.json.JSONObject;

public final class CallbackTask implements Runnable {

    public CallbackTask(Object target, boolean flag, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }

    /**
     * Sets the same fields as the other constructor with payload and flag swapped in the parameter
     * list, so either argument order builds an identical task.
     */
    public CallbackTask(Object target, Object payload, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        switch (this.kind) {
            case 0:
                String requestId = (String) this.payload;
                ApiClient apiClient = (ApiClient) this.target;
                // A closed client gets nothing sent, and its pending request and status stay
                // untouched.
                if (apiClient.closed) {
                    return;
                }
                try {
                    JSONObject body = new JSONObject().put("token", apiClient.lastError).put("id", requestId).put("allow", flag);
                    apiClient.post("phone/approve", body);
                    apiClient.pending = null;
                    apiClient.statusText = flag ? "Подключение подтверждено на телефоне" : "Запрос отклонён";
                    return;
                } catch (Exception e) {
                    apiClient.statusText = "Не удалось подтвердить: " + e.getMessage();
                    apiClient.pending = null;
                    return;
                }
            case 1:
                DownloadState downloadState = (DownloadState) this.payload;
                WholeFileDownloadService wholeFileDownloadService = (WholeFileDownloadService) this.target;
                if (!wholeFileDownloadService.destroyed) {
                    // The finished download must still be in the active set; removing it twice, or
                    // removing a state that was never started, throws.
                    if (!((LinkedHashSet) wholeFileDownloadService.taskQueue.active).remove(downloadState)) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                    if (flag) {
                        wholeFileDownloadService.completedCount++;
                        WholeFileDownloadService.currentUri = downloadState.uri;
                    } else if (downloadState.cancelled) {
                        wholeFileDownloadService.cancelledCount++;
                    } else {
                        wholeFileDownloadService.markFailed(downloadState);
                    }
                    // The notification is finished once the queue reports nothing remaining;
                    // otherwise further downloads are started.
                    if (!wholeFileDownloadService.taskQueue.hasRemaining()) {
                        wholeFileDownloadService.finishNotification();
                    } else {
                        wholeFileDownloadService.startNextDownloads();
                    }
                    return;
                }
                return;
            case 2:
                // The toast is shown before the callback runs; the 1 passed to makeText is
                // Toast.LENGTH_LONG.
                Toast.makeText((Context) this.target, flag ? "Файл удалён" : "Не удалось удалить файл: проверьте доступ к папке", 1).show();
                ((Function0) this.payload).invoke();
                return;
            default:
                AppHelpers.bindGrid((GridLayout) this.target, flag, (HostActivity) this.payload);
                return;
        }
    }

    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;
}
