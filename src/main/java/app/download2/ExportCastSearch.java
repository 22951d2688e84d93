package app.download2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.media.DlnaDevice;
import app.media.DownloadCleanup;
import app.playback.DialogChoiceListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The CAST action on an exported file: searches the local network for DLNA renderers on the
 * thread it runs on, then, on the main thread, closes the search dialog and offers the devices
 * found; the chosen one gets the file through DlnaRelayService (DialogChoiceListener). With no
 * device, or when the search failed, a long toast says so (the failure's message when it has one).
 * Nothing is shown when the search dialog was already closed.
 */
public final class ExportCastSearch implements Runnable {
    public final Context context;
    public final Dialog dialog;
    public final FileEntry entry;

    public ExportCastSearch(Context context, Dialog dialog, FileEntry entry) {
        this.context = context;
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public final void run() {
        Object devices;
        try {
            devices = DownloadCleanup.discoverDlnaDevices(this.context);
        } catch (Throwable error) {
            devices = kotlin.ResultKt.createFailure(error);
        }
        final Object result = devices;
        new Handler(Looper.getMainLooper()).post(() -> showDevices(result));
    }

    public final void showDevices(Object value) {
        if (!this.dialog.isShowing()) {
            return;
        }
        this.dialog.dismiss();
        List list = (List) (!(value instanceof kotlin.Result.Failure) ? value : kotlin.collections.CollectionsKt.emptyList());
        if (list.isEmpty()) {
            Throwable error = value instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) value).exception : null;
            String message;
            if (error == null || (message = error.getMessage()) == null) {
                message = "\u0422\u0435\u043b\u0435\u0432\u0438\u0437\u043e\u0440 DLNA \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d";
            }
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.context, message, 1).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setTitle("\u0422\u0440\u0430\u043d\u0441\u043b\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0444\u0430\u0439\u043b");
        ArrayList names = new ArrayList<>(list.size());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Names keep the device list order, so a clicked index maps to the same device.
            names.add(((DlnaDevice) iterator.next()).name);
        }
        CharSequence[] items = (CharSequence[]) names.toArray(new String[0]);
        builder.setItems(items, new DialogChoiceListener(list, this.context, this.entry))
                .setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null).show();
    }
}
