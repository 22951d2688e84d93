/*
 * Runnable posted with a saved position for one request. On run it hides loading and either starts
 * playback from 0 or asks whether to resume. It does nothing when the activity is finishing or
 * destroyed, or when the activity's requestId has moved on.
 */
package app.media;

import android.app.AlertDialog;
import android.content.Intent;

import app.settings.DialogClickListener;
import io.lift.app.cast.DlnaCastActivity;

public final class ResumePromptTask implements Runnable {
    public final DlnaCastActivity activity;
    public final int requestId;
    public final long position;
    public final Intent intent;

    public ResumePromptTask(DlnaCastActivity activity, int requestId, long position, Intent intent) {
        this.activity = activity;
        this.requestId = requestId;
        this.position = position;
        this.intent = intent;
    }

    @Override
    public final void run() {
        int i = DlnaCastActivity.NO_SEASON_FLAG;
        DlnaCastActivity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Ignore results of an outdated request.
            if (activity.requestId == this.requestId) {
                activity.hideLoading();
                long position = this.position;
                Intent intent = this.intent;
                // A position of 0 or below skips the dialog and plays from 0.
                if (position <= 0) {
                    DlnaCastActivity.launchPlayback(0L, intent, activity);
                    return;
                }
                // The positive button resumes at the saved position. The neutral one goes through
                // DialogClickListener with mode 2 and the same Intent. The negative button only
                // closes the dialog.
                new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle("Продолжить просмотр?")
                        .setMessage("Сохранённая позиция: ".concat(DlnaCastActivity.formatTime(position)))
                        .setPositiveButton("Продолжить", new ResumeClickListener(position, intent, activity))
                        .setNeutralButton("С начала", new DialogClickListener(activity, 2, intent))
                        .setNegativeButton("Отмена", null)
                        .show();
            }
        }
    }
}
