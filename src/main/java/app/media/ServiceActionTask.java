/*
 * Posted work for WholeFileDownloadService. Kind 0 refreshes progress and any other kind starts
 * the next downloads, each only while the service is not destroyed and the static active flag is
 * set.
 */
package app.media;

import io.lift.app.cast.WholeFileDownloadService;

public final class ServiceActionTask implements Runnable {
    public final int kind;
    public final WholeFileDownloadService service;

    public ServiceActionTask(WholeFileDownloadService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WholeFileDownloadService downloadService = service;
                // The pending flag is cleared before the guard, so it is reset even when the
                // update is skipped.
                downloadService.notifyPending.set(false);
                if (!downloadService.destroyed && WholeFileDownloadService.active) {
                    downloadService.updateProgress();
                }
                return;
            }
            default: {
                WholeFileDownloadService downloadService = service;
                if (!downloadService.destroyed && WholeFileDownloadService.active) {
                    downloadService.startNextDownloads();
                }
                return;
            }
        }
    }
}
