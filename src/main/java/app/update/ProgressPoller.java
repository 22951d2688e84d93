/*
 * Runnable that refreshes an update wait dialog while a download runs. Each run reads the download
 * state for the update's version code and passes it, with the views, flag, host and APK URL, to
 * UpdateOfferDialog.updateButtons. It reposts itself on the handler after 350 ms while that call
 * returns true. A hidden dialog ends the loop at once, and a false return also clears the shared
 * runnable holder.
 */
package app.update;

import android.os.Handler;
import android.widget.TextView;

import app.helpers.LiftHelpers;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import android.app.Dialog;
import kotlin.jvm.internal.Ref;
import app.host.HostActivity;

public final class ProgressPoller implements Runnable {
    /**
     * These fields hold values captured by the code that creates the poller. The Ref holders are
     * shared with that code, so writes made here are visible there.
     */
    public final String $apkUrl;
    public final ObjectRef $downloadWaitRunnable;
    public final Handler $handler;
    public final HostActivity $host;
    public final TextView $msgView;
    public final TextView $titleView;
    public final UpdateInfo $updateInfo;
    public final Dialog $waitDialog;
    public final BooleanRef $stateFlag;

    public ProgressPoller(Handler handler, TextView textView, TextView textView2, UpdateInfo updateInfo, BooleanRef booleanHolder, ObjectRef objectRef, Dialog dialogHost, HostActivity hostActivity, String str) {
        this.$waitDialog = dialogHost;
        this.$host = hostActivity;
        this.$updateInfo = updateInfo;
        this.$handler = handler;
        this.$downloadWaitRunnable = objectRef;
        this.$stateFlag = booleanHolder;
        this.$msgView = textView;
        this.$titleView = textView2;
        this.$apkUrl = str;
    }

    @Override
    public final void run() {
        // When the dialog is no longer showing, the poll stops without rescheduling and leaves the
        // runnable holder unchanged.
        if (!this.$waitDialog.isShowing()) {
            return;
        }
        boolean stillRunning = UpdateOfferDialog.updateButtons(this.$stateFlag, this.$msgView, this.$titleView, this.$host, this.$apkUrl, UpdateManager.INSTANCE.getDownloadState(this.$host, this.$updateInfo.versionCode));
        if (stillRunning) {
            this.$handler.postDelayed(this, 350L);
        } else {
            // Nulling the shared holder marks that no poll callback is scheduled any more.
            this.$downloadWaitRunnable.element = null;
        }
    }
}
