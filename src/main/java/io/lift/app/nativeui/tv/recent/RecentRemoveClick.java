package io.lift.app.nativeui.tv.recent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.notify.RecentRelease;
import app.recent.tasks.RecentRemoveJob;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** The remove button of a row of the TV "recent releases" list: launches the removal of that entry once. */
public final class RecentRemoveClick implements View.OnClickListener {
    private final NativeTvRecentActivity activity;
    private final RecentRelease entry;
    private final View rowView;
    private final ImageButton button;

    public RecentRemoveClick(NativeTvRecentActivity activity, RecentRelease entry, View rowView, ImageButton button) {
        this.activity = activity;
        this.entry = entry;
        this.rowView = rowView;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The enabled state guards against removing the same row twice.
        if (!button.isEnabled()) {
            return;
        }
        button.setEnabled(false);
        ViewGroup group = activity.list;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        // A row no longer in the list gives -1, which is clamped to 0 so the job gets a non-negative index.
        int index = Math.max(group.indexOfChild(rowView), 0);
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RecentRemoveJob(button, activity, index, entry.id, null));
    }
}
