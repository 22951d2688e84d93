/*
 * Supplies three callbacks through one Function0, chosen by kind. Kind 0 asks the user to confirm
 * deleting every offline download and gives the dialog a kind 1 instance as its confirm action.
 * Kind 1 clears failed whole-file downloads and launches a coroutine that stops downloads. Any
 * other kind builds the image disk cache. CoroutineHolder.started gates the first two: once it is
 * set, kind 0 shows no dialog and kind 1 does nothing.
 */
package app.download2;



import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.content.Context;

import app.media.WholeFileDownloads;

import io.lift.app.cast.WholeFileDownloadService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.BuildersKt;

public final class DownloadCallbacks implements Function0 {

    public final int kind;

    public final Context context;

    public DownloadCallbacks(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                if (!CoroutineHolder.started.get()) {
                    Context context;
                    DownloadUi.showDialog(
                            context = this.context,
                            "Удалить всё скачанное?",
                            "Будут удалены все офлайн-копии и файлы MP4/MKV, скачанные через Lift. Активные загрузки и очередь сезона будут отменены. Посторонние файлы в папке останутся. Это действие нельзя отменить.",
                            "Удалить всё", new DownloadCallbacks(context, 1));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                AtomicBoolean started = CoroutineHolder.started;
                Context context = this.context.getApplicationContext();

                // compareAndSet lets only the first confirmation through, even if several
                // confirmations arrive.
                if (CoroutineHolder.started.compareAndSet(false, true)) {
                    Context context2 = context.getApplicationContext();
                    String tag = WholeFileDownloadService.TAG;
                    LinkedHashMap failed = WholeFileDownloadService.failed;
                    // Read before clearing, so the status text changes only when there was
                    // something to clear and no download is active.
                    boolean hadErrors = !failed.isEmpty();

                    failed.clear();
                    WholeFileDownloads.notifyChanged();

                    if (hadErrors && !WholeFileDownloadService.active) {
                        WholeFileDownloadService.statusText = "Неудачные загрузки очищены";
                    }

                    // The coroutine receives the application context rather than the context this
                    // callback was built with.
                    BuildersKt.launch(CoroutineHolder.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> DownloadStopperKt.stopDownloads(context2, (kotlin.coroutines.Continuation) cont));
                }

                return Unit.INSTANCE;
            }
            default: {
                coil3.disk.DiskCache.Builder builder = new coil3.disk.DiskCache.Builder();
                String separator = okio.Path.DIRECTORY_SEPARATOR;
                File cacheDir = this.context.getCacheDir();
                // The cache lives in the app cache directory under coil_image_cache, which the
                // system may clear when storage runs low.
                String absolutePath = kotlin.io.FilesKt.resolve(cacheDir, "coil_image_cache").getAbsolutePath();
                builder.directory(okio.Path.Companion.get(absolutePath, false));
                builder.maxSizePercent(0.0);
                // The percentage is zeroed and the cap is fixed at 67108864 bytes, which is 64
                // MiB.
                builder.maxSizeBytes(67108864L);
                return builder.build();
            }
        }
    }
}
