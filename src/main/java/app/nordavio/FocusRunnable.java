/*
 * Runnable whose kind decides which view of a TorrentSearchActivity gets focus. Kind 0 looks
 * inside releases for the view tagged with the activity's focusTag, focuses it if it is found, and
 * scrolls scroll back to the top. Any other kind focuses the trackerFilter button. Each branch
 * throws when a view it needs has not been assigned.
 */
package app.nordavio;

import android.view.View;
import android.widget.ScrollView;

import io.lift.app.torrent.TorrentSearchActivity;

public final class FocusRunnable implements Runnable {
    public final int kind; public final TorrentSearchActivity activity;

    public FocusRunnable(TorrentSearchActivity activity, int i) {
        this.kind = i; this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TorrentSearchActivity activity = this.activity;
                View view = activity.releases;
                if (view != null) {
                    // If no view carries the tag, focusing is skipped, but the scroll reset still
                    // happens.
                    View findViewWithTag = view.findViewWithTag(activity.focusTag);
                    if (findViewWithTag != null) {
                        findViewWithTag.requestFocus();
                    }
                    ScrollView scrollView = activity.scroll;
                    if (scrollView != null) {
                        scrollView.scrollTo(0, 0);
                        return;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("scroll");
                        throw null;
                    }
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("releases");
                throw null;
            default:
                View button = this.activity.trackerFilter;
                if (button != null) {
                    button.requestFocus();
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("trackerFilter");
                    throw null;
                }
        }
    }
}
