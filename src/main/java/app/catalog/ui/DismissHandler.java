/*
 * Runs cleanup work when a dialog closes, with the kind of cleanup chosen by a mode fixed at
 * construction. Depending on the mode it runs a callback, returns focus to a view, drops the
 * dialog from the player picker's registry, or posts a deferred action. The last two modes cancel
 * a download dialog's background jobs. The single target field is cast to the type each mode
 * expects.
 */
package app.catalog.ui;

import app.navigation.SeasonUiConstants;
import app.navigation.TvDownloadDialog;
import app.playback.PlayerPicker;
import app.ui.AuthFragment;
import app.ui.PostedAction;
import app.ui2.DownloadOptionsDialog;
import kotlin.jvm.functions.Function0;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object target;

    public DismissHandler(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    public final void onDismiss(DialogInterface dialog) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                ((Function0) obj).invoke();
                return;
            case 1:
                ((AuthFragment) obj).S(2131362377).requestFocus();
                return;
            case 2:
                // Removes the closed entry from the shared PlayerPicker.dialogs collection, so the
                // collection stops holding dialogs that are gone.
                PlayerPicker.dialogs.remove((j.i_2) obj);
                return;
            case 3:
                Button button = (Button) obj;
                // Posting defers the action until the UI thread has finished the current dismiss
                // handling.
                button.post(new PostedAction(3, button));
                return;
            case 4:
                DownloadOptionsDialog downloadOptionsDialog = (DownloadOptionsDialog) obj;
                // Each job is null if it was never started, so every job is checked before cancel;
                // cancelling with a null cause uses the default cancellation.
                kotlinx.coroutines.Job loadJob = downloadOptionsDialog.loadJob;
                if (loadJob != null) {
                    loadJob.cancel((java.util.concurrent.CancellationException) null);
                }
                kotlinx.coroutines.Job variantsJob = downloadOptionsDialog.variantsJob;
                if (variantsJob != null) {
                    variantsJob.cancel((java.util.concurrent.CancellationException) null);
                }
                kotlinx.coroutines.Job audioJob = downloadOptionsDialog.audioJob;
                if (audioJob != null) {
                    audioJob.cancel((java.util.concurrent.CancellationException) null);
                }
                kotlinx.coroutines.Job downloadJob = downloadOptionsDialog.downloadJob;
                if (downloadJob != null) {
                    downloadJob.cancel((java.util.concurrent.CancellationException) null);
                }
                // Only downloadJob and dialog are cleared here; the other three job fields keep
                // their cancelled references.
                downloadOptionsDialog.downloadJob = null;
                downloadOptionsDialog.dialog = null;
                return;
            default:
                TvDownloadDialog tvDownloadDialog = (TvDownloadDialog) obj;
                kotlinx.coroutines.Job refreshJob = tvDownloadDialog.refreshJob;
                if (refreshJob != null) {
                    refreshJob.cancel((java.util.concurrent.CancellationException) null);
                }
                kotlinx.coroutines.Job dialogLoadJob = tvDownloadDialog.loadJob;
                if (dialogLoadJob != null) {
                    dialogLoadJob.cancel((java.util.concurrent.CancellationException) null);
                }
                kotlinx.coroutines.Job resolveJob = tvDownloadDialog.resolveJob;
                if (resolveJob != null) {
                    resolveJob.cancel((java.util.concurrent.CancellationException) null);
                }
                int i = SeasonUiConstants.mutedTextColor;
                View view = tvDownloadDialog.anchorView;
                // Posted on the anchor view so it runs after the dismissal has completed.
                view.post(new ViewRunnable(view, 15));
                return;
        }
    }
}
