/*
 * Cancels a coroutine Job held in a shared Kotlin Ref.ObjectRef when an Android dialog is
 * cancelled. The ref's element is read only when the cancel event fires, so a job stored after
 * this listener was built is still the one cancelled.
 */
package app.playback;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;

public final class DialogCancelHandler implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Ref.ObjectRef job;

    public DialogCancelHandler(Ref.ObjectRef job, int kind) {
        this.kind = kind;
        this.job = job;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Every variant cancels the pending job.
        switch (this.kind) {
            case 0: {
                // A null element means no job has been stored yet, so nothing is cancelled and the
                // dialog closes quietly.
                Job j = (Job) this.job.element;
                if (j != null) {
                    j.cancel(null);
                }
                return;
            }
            case 1: {
                Job j = (Job) this.job.element;
                if (j != null) {
                    j.cancel(null);
                }
                return;
            }
            default: {
                Job j = (Job) this.job.element;
                if (j != null) {
                    j.cancel(null);
                }
                return;
            }
        }
    }
}
