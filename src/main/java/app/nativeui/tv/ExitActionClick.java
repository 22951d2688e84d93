package app.nativeui.tv;

import android.app.Activity;
import android.view.View;

import app.channel.ChannelSender;

/**
 * The action button of a page's exit dialog: disables itself so the action cannot be queued twice,
 * closes the dialog and posts the helper's action to the activity's window.
 */
public final class ExitActionClick implements View.OnClickListener {
    private final View button;
    private final TvDialog dialog;
    private final ChannelSender helper;

    public ExitActionClick(View button, TvDialog dialog, ChannelSender helper) {
        this.button = button;
        this.dialog = dialog;
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        button.setEnabled(false);
        dialog.dismiss();
        Activity activity = (PageActivity) helper.activity;
        activity.getWindow().getDecorView().post(() -> {
            // Finishes every activity in this affinity and then removes the task.
            activity.finishAffinity();
            activity.finishAndRemoveTask();
        });
    }
}
