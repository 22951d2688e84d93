/*
 * Positive-button handler that starts playback of the stored Intent at the stored position through
 * the activity.
 */
package app.media;

import android.content.DialogInterface;
import android.content.Intent;

import io.lift.app.cast.DlnaCastActivity;

public final class ResumeClickListener implements DialogInterface.OnClickListener {
    public final long position;
    public final DlnaCastActivity activity;
    public final Intent intent;

    public ResumeClickListener(long position, Intent intent, DlnaCastActivity activity) {
        this.position = position;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Arguments go in the order position, intent, activity that launchPlayback takes.
        DlnaCastActivity.launchPlayback(this.position, this.intent, this.activity);
    }
}
