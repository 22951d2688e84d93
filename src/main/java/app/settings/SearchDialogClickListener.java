/*
 * Click handler for a server-setup dialog with three behaviours chosen by mode. Mode 0 closes the
 * current dialog and, if the activity is still alive, opens a full-screen search dialog, wires its
 * three buttons and launches ServerSearchCoroutine in the activity's lifecycle scope with the
 * status text, dialog, anchor view and owner. Modes 1 and 2 close the current dialog and open
 * ServerDialogs.showEditServerDialog. The search dialog's manual-entry button uses mode 2, so the
 * user can switch from searching to manual entry.
 */
package app.settings;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.catalog.ui.DismissClickListener;
import kotlinx.coroutines.BuildersKt;
import app.host.HostActivity;
import app.nativeui.tv.DialogDismissListener;
import app.nativeui.tv.TvDialog;

import kotlin.jvm.internal.Ref;

public final class SearchDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final TvDialog dialog;
    public final HostActivity activity;
    public final View anchorView;
    public final ProviderFactory owner;

    public SearchDialogClickListener(TvDialog tvDialog, HostActivity hostActivity, View view, ProviderFactory providerFactory, int i) {
        this.mode = i;
        this.dialog = tvDialog;
        this.activity = hostActivity;
        this.anchorView = view;
        this.owner = providerFactory;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                // Building and showing a dialog on a finishing or destroyed activity can fail, so
                // that case only closes the old dialog.
                if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    TvDialog tvDialog = new TvDialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    tvDialog.setContentView(2131558473);
                    View container = tvDialog.findViewById(2131362434);
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    // The content panel is 60% of the screen width, for example 1152 px on a 1920
                    // px screen.
                    layoutParams.width = (int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.6f);
                    container.setLayoutParams(layoutParams);
                    TextView textView = (TextView) tvDialog.findViewById(2131362436);
                    textView.setText("Поиск NordaVio");
                    textView.setTextSize(28.0f);
                    TextView textView2 = (TextView) tvDialog.findViewById(2131362430);
                    // Visibility 0 is VISIBLE; the 8 used below is GONE.
                    textView2.setVisibility(0);
                    textView2.setText("Ищем серверы на этом устройстве и в локальной сети…");
                    tvDialog.findViewById(2131362435).setVisibility(8);
                    Button button = (Button) tvDialog.findViewById(2131362427);
                    Button button2 = (Button) tvDialog.findViewById(2131362429);
                    Button button3 = (Button) tvDialog.findViewById(2131362428);
                    button2.setText("Ввести вручную");
                    button2.setTextSize(19.0f);
                    // Holds the search job so the dismiss listener can reach it.
                    Ref.ObjectRef jobRef = new Ref.ObjectRef();
                    button.setOnClickListener(new DismissClickListener(tvDialog, 20));
                    button3.setOnClickListener(new DismissClickListener(tvDialog, 21));
                    button2.setOnClickListener(new SearchDialogClickListener(tvDialog, this.activity, this.anchorView, this.owner, 2));
                    // The listener gets the holder rather than the job, so it can see the job that
                    // launch stores into it further down.
                    tvDialog.setOnDismissListener(new DialogDismissListener(jobRef, 4, this.anchorView));
                    Window window = tvDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        // Flag 2 is FLAG_DIM_BEHIND; clearing it keeps the screen behind from
                        // being dimmed.
                        window.clearFlags(2);
                        window.getDecorView().setSystemUiVisibility(5894);
                    }
                    tvDialog.show();
                    Window window2 = tvDialog.getWindow();
                    if (window2 != null) {
                        // -1 is MATCH_PARENT, so the window fills the screen once it is shown.
                        window2.setLayout(-1, -1);
                    }
                    button.requestFocus();
                    // The launch comes last, after the dialog is shown and its dismiss listener is
                    // set. The lifecycle scope ties the job to the activity's lifecycle.
                    jobRef.element = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServerSearchCoroutine(this.activity, textView2, tvDialog, this.anchorView, this.owner, null));
                    break;
                }
                // Reached when the activity is finishing or destroyed: only the old dialog has
                // been closed.
                break;
            case 1:
                this.dialog.dismiss();
                ServerDialogs.showEditServerDialog(this.activity, null, this.anchorView, this.owner, null);
                break;
            default:
                this.dialog.dismiss();
                ServerDialogs.showEditServerDialog(this.activity, null, this.anchorView, this.owner, null);
                break;
        }
    }
}
