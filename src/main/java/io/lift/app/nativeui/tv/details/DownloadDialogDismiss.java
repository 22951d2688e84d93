package io.lift.app.nativeui.tv.details;

import android.content.DialogInterface;
import android.view.View;

import app.navigation.TvDownloadDialog;

import kotlinx.coroutines.Job;

/**
 * Cleanup when the TV download dialog closes (kind 5 of app.catalog.ui.DismissHandler): its
 * refresh, load and resolve jobs are cancelled, and focus goes back to the view that opened it.
 */
public final class DownloadDialogDismiss implements DialogInterface.OnDismissListener {
    public final TvDownloadDialog downloadDialog;

    public DownloadDialogDismiss(TvDownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Job refreshJob = downloadDialog.refreshJob;
        if (refreshJob != null) refreshJob.cancel(null);
        Job loadJob = downloadDialog.loadJob;
        if (loadJob != null) loadJob.cancel(null);
        Job resolveJob = downloadDialog.resolveJob;
        if (resolveJob != null) resolveJob.cancel(null);
        View view = downloadDialog.anchorView;
        // Posted so the focus moves after the dismiss has completed.
        view.post(view::requestFocus);
    }
}
