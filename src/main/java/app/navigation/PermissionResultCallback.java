/*
 * Handles the answer to a notification permission request on a TV details screen and resumes the
 * action that asked for it. Each mode reads and clears its own pending flag on the activity. Mode
 * 0 uses downloadPending and opens the download dialog, and any other mode uses downloadRunning
 * and subscribes to new episodes. A denial that follows a request shows a message dialog with an
 * OK button.
 */
package app.navigation;

import app.nativeui.tv.TvAppDialogBuilder;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class PermissionResultCallback implements ActivityResultCallback {
    public final int mode;
    public final NativeTvDetailsActivity activity;

    public PermissionResultCallback(NativeTvDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object o) {
        int mode = this.mode;
        // A null result throws NullPointerException when it is unboxed in the tests below.
        Boolean granted = (Boolean) o;
        switch (mode) {
            case 0:
                {
                    NativeTvDetailsActivity activity = this.activity;
                    boolean pending = activity.downloadPending;
                    // The flag is cleared before acting. A result with no request pending, or a
                    // second result for the same request, does nothing.
                    activity.downloadPending = false;
                    if (granted && pending) {
                        activity.showDownloadDialog();
                    } else if (pending) {
                        AlertDialog.Builder builder = new TvAppDialogBuilder(activity, 0);
                        builder.setMessage("\u0420\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u043d\u0430 \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f \u043d\u0443\u0436\u043d\u043e \u0434\u043b\u044f \u0444\u043e\u043d\u043e\u0432\u043e\u0439 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438");
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                    return;
                }
            default:
                {
                    NativeTvDetailsActivity activity = this.activity;
                    boolean pending = activity.downloadRunning;
                    activity.downloadRunning = false;
                    if (granted && pending) {
                        activity.subscribeNewSeries();
                    } else if (pending) {
                        AlertDialog.Builder builder = new TvAppDialogBuilder(activity, 0);
                        builder.setMessage("\u0420\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u043d\u0443\u0436\u043d\u043e \u0434\u043b\u044f \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u0439 \u043e \u043d\u043e\u0432\u044b\u0445 \u0441\u0435\u0440\u0438\u044f\u0445");
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                    return;
                }
        }
    }
}
