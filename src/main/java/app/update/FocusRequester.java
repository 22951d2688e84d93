/*
 * A Runnable that requests focus on its TextView. Every kind value does the same thing.
 */
package app.update;

import android.widget.TextView;

public final class FocusRequester implements Runnable {
    public final int kind;
    public final TextView view;

    public FocusRequester(TextView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        TextView textView = this.view;
        switch (this.kind) {
            case 0:
                textView.requestFocus();
                return;
            case 1:
                textView.requestFocus();
                return;
            default:
                textView.requestFocus();
                return;
        }
    }
}
