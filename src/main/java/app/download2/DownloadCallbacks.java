package app.download2;



import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.content.Context;

import app.media.WholeFileDownloads;

import io.lift.app.cast.WholeFileDownloadService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import s4.B_2;

/**
 * kind selects the action. 0 asks to delete everything, 1 performs the deletion, and any other
 * value builds an image cache configuration.
 */
public final class DownloadCallbacks implements Function0 {

    public final int kind;

    public final Context context;

    public DownloadCallbacks(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object b() {
        switch (kind) {
            case 0: {
                // No confirmation is offered while a deletion is already under way.
                if (!CoroutineHolder.started.get()) {
                    Context context;
                    DownloadUI.showDialog(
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

                // compareAndSet lets only one deletion start, even if the confirmation fires
                // twice. The flag stays set from here on.
                if (CoroutineHolder.started.compareAndSet(false, true)) {
                    Context context2 = context.getApplicationContext();
                    String tag = WholeFileDownloadService.TAG;
                    LinkedHashMap failed = WholeFileDownloadService.failed;
                    boolean hadErrors = !failed.isEmpty();

                    failed.clear();
                    WholeFileDownloads.notifyChanged();

                    // The status text changes only when failures were actually cleared and the
                    // service is idle.
                    if (hadErrors && !WholeFileDownloadService.running) {
                        WholeFileDownloadService.status = "Неудачные загрузки очищены";
                    }

                    B_2.v(CoroutineHolder.scope, null, null, new DownloadStopper(context2, null), 3);
                }

                return Unit.INSTANCE;
            }
            default: {
                h2.a_2 builder = new h2.a_2();
                String separator = V4.x_2.j;
                File cacheDir = this.context.getCacheDir();
                String absolutePath = d4.i_2.Z(cacheDir, "coil_image_cache").getAbsolutePath();
                builder.a = b2.e_2.o(absolutePath);
                builder.c = 0.0;
                // 67108864 bytes is 64 MiB, under "coil_image_cache" in the app cache directory.
                builder.f = 67108864L;
                return builder.a();
            }
        }
    }
}
