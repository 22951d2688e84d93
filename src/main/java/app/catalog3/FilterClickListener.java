/*
 * Opens a range-edit dialog from one of three filter buttons when clicked. The action code is
 * fixed at construction. It picks the order in which three of the four buttons are passed to
 * EditTextFactory.showRangeDialog, and it builds a FacetButtonBinder with the same code as that
 * dialog's listener. The shared state, scope, fetcher, source and callback go to the dialog
 * unchanged, while the holder and all four buttons go to the binder.
 */
package app.catalog3;

import kotlin.jvm.internal.Ref;

import androidx.lifecycle.LifecycleCoroutineScope;

import android.view.View;
import android.widget.Button;

import app.dialog.EditTextFactory;
import app.notify.ReleaseUpdatesFetcher;
import app.nativeui.tv.TvDialog;

public final class FilterClickListener implements View.OnClickListener {
    /**
     * Case 0 passes firstButton first, and case 1 passes thirdButton first. Any other value takes
     * the default branch, whose binder is built with code 2.
     */
    public final int action;
    public final Button firstButton;
    public final androidx.appcompat.app.AppCompatActivity context;
    /**
     * Holder handed only to FacetButtonBinder. The range dialog itself gets state instead.
     */
    public final Ref.ObjectRef holder;
    public final TvDialog host;
    /**
     * Passed to the binder but never to showRangeDialog.
     */
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final Ref.ObjectRef state;
    public final LifecycleCoroutineScope lifecycleOwner;
    public final ReleaseUpdatesFetcher repo;
    public final String source;
    public final FilterCallbacks callback;

    public FilterClickListener(androidx.appcompat.app.AppCompatActivity context, Ref.ObjectRef holder, Button firstButton,
                               TvDialog host, Button secondButton, Button thirdButton, Button fourthButton,
                               Ref.ObjectRef state, LifecycleCoroutineScope lifecycleOwner, ReleaseUpdatesFetcher repo,
                               String source, FilterCallbacks callback, int action) {
        this.action = action;
        this.context = context;
        this.holder = holder;
        this.firstButton = firstButton;
        this.host = host;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.state = state;
        this.lifecycleOwner = lifecycleOwner;
        this.repo = repo;
        this.source = source;
        this.callback = callback;
    }

    // The clicked button is passed first to the range dialog; the listener kind matches the button.
    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                FacetButtonBinder listener = new FacetButtonBinder(0, host, firstButton, secondButton, thirdButton, fourthButton, holder, context);
                EditTextFactory.showRangeDialog(state, firstButton, thirdButton, fourthButton, lifecycleOwner, repo, source, callback, context, listener);
                break;
            }
            case 1: {
                FacetButtonBinder listener = new FacetButtonBinder(1, host, firstButton, secondButton, thirdButton, fourthButton, holder, context);
                EditTextFactory.showRangeDialog(state, thirdButton, firstButton, fourthButton, lifecycleOwner, repo, source, callback, context, listener);
                break;
            }
            default: {
                FacetButtonBinder listener = new FacetButtonBinder(2, host, firstButton, secondButton, thirdButton, fourthButton, holder, context);
                // Here the order is thirdButton, fourthButton, firstButton.
                EditTextFactory.showRangeDialog(state, thirdButton, fourthButton, firstButton, lifecycleOwner, repo, source, callback, context, listener);
                break;
            }
       }
    }
}
