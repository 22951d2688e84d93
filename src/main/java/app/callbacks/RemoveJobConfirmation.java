package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.download.DownloadItem;
import app.media.WholeFileDownloads;
import io.lift.app.cast.WholeFileDownloadService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The confirmed REMOVE of a whole-file download job (an "export:job:" item). A failed job is only
 * dropped from the service's failed tasks and the list reloads; any other job is cancelled through
 * the service (its unfinished file is deleted there), and only while the service is active, so a
 * cancel never starts it. onChanged runs on both paths.
 */
public final class RemoveJobConfirmation implements Function0 {
    public final DownloadItem item;
    public final Context context;
    public final Function0 onChanged;
    public final String jobKey;

    public RemoveJobConfirmation(DownloadItem item, Context context, Function0 onChanged, String jobKey) {
        this.item = item;
        this.context = context;
        this.onChanged = onChanged;
        this.jobKey = jobKey;
    }

    @Override
    public final Object invoke() {
        if (this.item.state.equals("failed")) {
            WholeFileDownloadService.failedTasks.remove(this.jobKey);
            WholeFileDownloads.notifyChanged();
        } else if (WholeFileDownloadService.active) {
            Intent cancelIntent = new Intent(this.context, WholeFileDownloadService.class).setAction("cancel_file").putExtra("task_key", this.jobKey);
            this.context.startService(cancelIntent);
        }
        this.onChanged.invoke();
        return Unit.INSTANCE;
    }
}
