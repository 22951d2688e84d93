/*
 * Reacts to focus changes in one of two ways chosen by the constructor. Mode 0 mirrors focus in
 * the view's activated state and posts a PostFocusRunnable when focus is gained. Mode 1 posts a
 * visibility update and asks the activity to load more rows when the focused row is among the last
 * four.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import app.grid.GridItemAdapter;
import app.history.TvFocusVisibilityUpdater;
import app.nativeui.tv.TvDialog;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import keyboard.PostFocusRunnable;

public final class TvFocusChangeListener implements View.OnFocusChangeListener {
    public final View view;
    public final KeyEvent.Callback extra;
    public final int mode;
    public final KeyEvent.Callback other;


    /**
     * Mode 1 keeps the activity in extra and the ImageButton in other, while mode 0 keeps the
     * dialog in other and the extra view in extra; the casts in onFocusChange depend on this.
     */
    public TvFocusChangeListener(View view, ImageButton button, NativeTvHistoryActivity activity) {
        this.mode = 1;
        this.extra = activity;
        this.view = view;
        this.other = button;
    }

    public TvFocusChangeListener(View traceQuickLabel, TvDialog dialog, View exitResumeButton) {
        this.mode = 0;
        this.view = traceQuickLabel;
        this.other = dialog;
        this.extra = exitResumeButton;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        View focusView = this.view;
        KeyEvent.Callback extra = this.extra;
        KeyEvent.Callback other = this.other;
        Runnable focusRunnable;
        ImageButton button;
        NativeTvHistoryActivity activity;
        switch (this.mode) {
            case 0:
                focusView.setActivated(hasFocus);
                if (hasFocus) {
                    focusRunnable = new PostFocusRunnable((TvDialog) other, (View) extra, focusView, 2);
                    // Posting defers the runnable until after the current focus change has been
                    // handled.
                    focusView.post(focusRunnable);
                }
                return;
            default:
                int i = NativeTvHistoryActivity.NO_ROW;

                button = (ImageButton) other;

                activity = (NativeTvHistoryActivity) extra;
                Object tag = focusView.getTag();

                // The tag is read now, and the update is posted on every focus change, whether
                // gained or lost.
                focusView.post(new TvFocusVisibilityUpdater(focusView, tag, button, 0));
                if (focusView.hasFocus())
                {
                    GridItemAdapter someAdapter = activity.rowsAdapter;
                    if (someAdapter == null) {
                        // An unset rowsAdapter throws UninitializedPropertyAccessException instead
                        // of skipping the load check.
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
                        throw null;
                    }
                    int position = someAdapter.positionOf((View) focusView);
                    GridItemAdapter next = activity.rowsAdapter;
                    if (next == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
                        throw null;
                    }
                    // Load more rows when focus gets near the end of the list
                    if (position >= next.items.size() - 4) {
                        activity.loadMore();
                    }
                }
                return;
        }


    }
}
