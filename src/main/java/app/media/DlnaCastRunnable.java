/*
 * Background job for DlnaCastActivity: mode 0 loads the franchise playlist, and any other mode
 * looks for DLNA devices. Each branch catches every Throwable and wraps it as a Kotlin Result
 * failure. It then posts the outcome with requestCode to the activity's UI thread, so the UI task
 * receives either the value or the failure object.
 */
package app.media;

import android.content.Intent;
import app.helpers.LiftHelpers;
import io.lift.app.cast.DlnaCastActivity;
import kotlin.coroutines.EmptyCoroutineContext;

// Фоновая загрузка данных для экрана DLNA; результат передаётся в UI-поток.
public final class DlnaCastRunnable implements Runnable {
    public final int mode;
    public final DlnaCastActivity activity;
    public final int requestCode;

    public DlnaCastRunnable(DlnaCastActivity dlnaCastActivity, int i, int i2) {
        this.mode = i2;
        this.activity = dlnaCastActivity;
        this.requestCode = i;
    }

    @Override
    public final void run() {
        int i = requestCode;
        DlnaCastActivity dlnaCastActivity = activity;
        switch (mode) {
            case 0: {
                Object result;
                try {
                    // In offline mode the playlist comes from completed downloads, and
                    // playlistSources is also written here, on the background thread, before the
                    // playlist itself is built.
                    if (dlnaCastActivity.offlineCast) {
                        Intent intent = dlnaCastActivity.entry;
                        dlnaCastActivity.playlistSources = sources.CastSources.findCompletedDownloads(dlnaCastActivity, intent.getIntExtra("franchise_playlist", 0));
                        Intent intent3 = dlnaCastActivity.entry;
                        result = sources.CastSources.buildOfflinePlaylist(dlnaCastActivity, intent3.getIntExtra("franchise_playlist", 0));
                    } else {
                        Intent intent5 = dlnaCastActivity.entry;
                        int intExtra = intent5.getIntExtra("franchise_playlist", 0);
                        Intent intent7 = dlnaCastActivity.entry;
                        String stringExtra = intent7.getStringExtra("franchise_api");
                        // A missing franchise_api extra becomes an empty string; a missing
                        // franchise_playlist extra reads as 0.
                        String str = stringExtra == null ? "" : stringExtra;
                        StreamListLoader streamListLoader = new StreamListLoader(intExtra, dlnaCastActivity, str, null);
                        // runBlocking blocks the calling thread until the loader finishes, so this
                        // runnable must not run on the UI thread.
                        result = (FranchiseCatalog) kotlinx.coroutines.BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, streamListLoader);
                    }
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                dlnaCastActivity.runOnUiThread(new UiUpdateTask(dlnaCastActivity, i, result, 0));
                return;
            }
            default: {
                Object result;
                try {
                    result = DownloadCleanup.discoverDlnaDevices(dlnaCastActivity);
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                // Device results go to DlnaDevicesResult rather than UiUpdateTask.
                dlnaCastActivity.runOnUiThread(new DlnaDevicesResult(dlnaCastActivity, i, result));
                return;
            }
        }
    }
}
