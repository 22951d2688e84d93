package app.history;

import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.LifecycleOwnerKt;

import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * The delete button of a TV history row (kind 16 of the merged click listener). allLoaded is set
 * before anything else and the button is disabled, so a second click is ignored; the pending
 * next-page and load jobs are cancelled before the delete job starts (it resets both and reloads).
 */
public final class HistoryDeleteClick implements View.OnClickListener {
    public final NativeTvHistoryActivity activity;
    public final TvHistoryRow row;
    public final ImageButton deleteButton;

    public HistoryDeleteClick(NativeTvHistoryActivity activity, TvHistoryRow row, ImageButton deleteButton) {
        this.activity = activity;
        this.row = row;
        this.deleteButton = deleteButton;
    }

    @Override
    public final void onClick(View view) {
        if (activity.allLoaded || !deleteButton.isEnabled()) {
            return;
        }
        activity.allLoaded = true;
        Job moreJob = activity.moreJob;
        if (moreJob != null) {
            moreJob.cancel((CancellationException) null);
        }
        Job loadJob = activity.loadJob;
        if (loadJob != null) {
            loadJob.cancel((CancellationException) null);
        }
        deleteButton.setEnabled(false);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HistoryDeleteContinuation(activity, row, deleteButton));
    }
}
