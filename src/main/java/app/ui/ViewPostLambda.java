/*
 * Turns a one-argument callback into a deferred focus action. Each invoke takes a String, rejects
 * null and posts a ButtonFocusRunnable for the stored button onto the stored view, then returns
 * Unit. The mode picks the runnable's kind: mode 0 posts kind 1, mode 1 posts kind 0, and any
 * other mode posts kind 2.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ViewPostLambda implements Function1 {
    public final int mode;
    public final View view;
    public final Button button;

    public ViewPostLambda(View view, Button button, int mode) {
        this.mode = mode;
        this.view = view;
        this.button = button;
    }

    @Override
    public final Object invoke(Object stateRef) {
        int mode = this.mode;
        // A non-String argument fails this cast; apart from the null check, the string's content
        // is not used.
        String it = (String) stateRef;
        // Each mode posts a FocusRunnable of a different kind for the button
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(it, "it");
                ButtonFocusRunnable task = new ButtonFocusRunnable(1, this.button);
                // post queues the runnable on the view's message queue, so the button work runs
                // only after invoke has returned.
                this.view.post(task);
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter(it, "it");
                ButtonFocusRunnable task2 = new ButtonFocusRunnable(0, this.button);
                this.view.post(task2);
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(it, "it");
                ButtonFocusRunnable task3 = new ButtonFocusRunnable(2, this.button);
                this.view.post(task3);
                return Unit.INSTANCE;
        }
    }
}
