/*
 * Seek bar listener that shares flags with the activity. User moves update the seek title and,
 * when not dragging, schedule a debounced seek; a drag cancels any scheduled seek and applies the
 * seek on release. The seekPending flag makes both the change path and the release path skip their
 * work.
 */
package app.media;

import android.view.View;
import android.widget.SeekBar;

import io.lift.app.cast.DlnaCastActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBar seekBar;
    public final DlnaCastActivity activity;

    public SeekBarListener(SeekBar seekBar, DlnaCastActivity activity) {
        this.seekBar = seekBar;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(bar, "bar");
        if (fromUser) {
            DlnaCastActivity activity = this.activity;
            if (!activity.seekPending) {
                DlnaCastActivity.applySeekTitle(activity, progress);
                // During a drag only the title updates; the seek waits for onStopTrackingTouch.
                if (!activity.dragging) {
                    activity.seekIntent = activity.getCastEntry();
                    activity.seekRequested = true;
                    View view = this.seekBar;
                    // Debounce: apply the seek 400 ms after the last change.
                    view.getHandler().removeCallbacks(activity.seekRunnable);
                    view.getHandler().postDelayed(activity.seekRunnable, 400);
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        Intrinsics.checkNotNullParameter(bar, "bar");
        // A drag cancels any debounced seek and clears seekRequested and seekPending, so only the
        // release applies a seek.
        this.seekBar.getHandler().removeCallbacks(this.activity.seekRunnable);
        DlnaCastActivity activity = this.activity;
        activity.seekRequested = false;
        activity.dragging = true;
        activity.seekPending = false;
        activity.seekIntent = activity.getCastEntry();
        DlnaCastActivity.applySeekTitle(activity, bar.getProgress());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        Intrinsics.checkNotNullParameter(bar, "bar");
        DlnaCastActivity activity = this.activity;
        activity.dragging = false;
        // If seekPending was set, it is cleared and no seek is applied on this release. Otherwise
        // any scheduled seek is cancelled and applySeek runs at once.
        if (activity.seekPending) {
            activity.seekPending = false;
            return;
        }
        this.seekBar.getHandler().removeCallbacks(activity.seekRunnable);
        activity.applySeek();
    }
}
