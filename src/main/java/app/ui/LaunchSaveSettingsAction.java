/*
 * Starts the session-termination coroutine for AuthFragment when invoked. It first moves focus and
 * disables the back and save buttons. It then launches terminateSessionJob with all eleven
 * captured objects in the fragment's view lifecycle scope. The resulting Job is kept in the
 * fragment's restoreJob, and SettingsClickListener checks that field to ignore clicks while the
 * job is active.
 */
package app.ui;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.nativeui.tv.TvDialog;
import app.session.NativeAuthDeviceSession;

import java.util.ArrayList;

public final class LaunchSaveSettingsAction implements kotlin.jvm.functions.Function0 {
    public final Button $setSaving;
    public final ArrayList $frozenControls;
    public final Button $saveBtn;
    public final Button $backBtn;
    public final TextView $resetBtn;
    public final AuthFragment this$0;
    public final TvDialog $progressDialog;
    public final NativeAuthDeviceSession $state;
    public final LinearLayout $context;
    public final Button $otherBtn;
    public final kotlin.jvm.internal.Ref.BooleanRef $url;

    /**
     * Parameters arrive in a different order from the field declarations, so callers must match
     * this position list exactly, for example setSaving first, then backBtn and saveBtn.
     */
    public LaunchSaveSettingsAction(Button setSaving, Button backBtn, Button saveBtn, AuthFragment fragment, TvDialog progressDialog, NativeAuthDeviceSession config, TextView resetBtn, ArrayList frozenControls, LinearLayout context, Button otherBtn, kotlin.jvm.internal.Ref.BooleanRef url) {
        super();
        this.$setSaving = setSaving;
        this.$backBtn = backBtn;
        this.$saveBtn = saveBtn;
        this.this$0 = fragment;
        this.$progressDialog = progressDialog;
        this.$state = config;
        this.$resetBtn = resetBtn;
        this.$frozenControls = frozenControls;
        this.$context = context;
        this.$otherBtn = otherBtn;
        this.$url = url;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Focus goes to $setSaving before the back and save buttons are disabled, so it is not
        // left on a control that can no longer take it.
        this.$setSaving.requestFocus();
        this.$backBtn.setEnabled(false);
        this.$saveBtn.setEnabled(false);
        // Launching in the view lifecycle scope cancels the job when the fragment's view is
        // destroyed; storing the Job in restoreJob lets other code see whether it is still
        // running.
        this.this$0.restoreJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.this$0.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> TerminateSessionJobKt.terminateSessionJob(this.this$0, this.$progressDialog, this.$state, this.$backBtn, this.$saveBtn, this.$resetBtn, this.$setSaving, this.$frozenControls, this.$context, this.$otherBtn, this.$url, (kotlin.coroutines.Continuation) cont));
        return kotlin.Unit.INSTANCE;
    }
}
