/*
 * Cancels a coroutine Job held in a shared Kotlin Ref.ObjectRef when a dialog button is clicked.
 * The ref's element is read at click time, so a job assigned after the listener was created is
 * still reached.
 */
package app.playback;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;
    public final Ref.ObjectRef job;

    public DialogClickHandler(Ref.ObjectRef job, int kind) {
        this.kind = kind;
        this.job = job;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every variant cancels the pending job.
        switch (this.kind) {
            case 0: {
                // The which argument is ignored, so any button behaves the same, and a null
                // element means there is no job to cancel.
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
