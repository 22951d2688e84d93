package app.view;

import android.view.View;

import app.melnenia.HomeFragment;

/**
 * The home page's focus step after its content has been laid out again (HomeFragment.restoreFocus
 * registers it with ViewUtils.runOnLayout). kind is the value the caller passes (5) and selects
 * nothing. Focus moves to target only while the fragment still shows the view it had when the
 * action was made; a replaced or destroyed view, or no target, leaves focus alone.
 */
public final class LayoutAction implements Runnable {
    public final HomeFragment fragment;
    public final View view;
    public final View target;
    public final int kind;

    public LayoutAction(HomeFragment fragment, View view, View target, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != this.view || this.target == null) {
            return;
        }
        this.target.requestFocus();
    }
}
