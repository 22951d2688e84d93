/*
 * Forwards a click to the stored callback only while the given TextView is enabled; both branches
 * of the kind switch do the same thing, so kind does not change behaviour.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;

import android.view.View;
import android.widget.TextView;

public final class EnabledClickListener implements View.OnClickListener {
    public final int kind;
    public final TextView view;
    public final Function0 callback;

    public EnabledClickListener(TextView textView, Function0 callback, int i) {
        this.kind = i;
        this.view = textView;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View onClick) {
        switch (this.kind) {
            case 0:
                // A click on a disabled view is dropped silently, and the callback gets no
                // arguments.
                if (this.view.isEnabled()) {
                    this.callback.invoke();
                    return;
                }
                return;
            default:
                if (this.view.isEnabled()) {
                    this.callback.invoke();
                    return;
                }
                return;
        }
    }
}
