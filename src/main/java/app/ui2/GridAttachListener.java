/*
 * Ties a GridController's root layout listener to whether the grid is attached. On attach it
 * registers the listener on the root view and, when items exist, schedules a rebuild. On detach it
 * removes the listener and clears rootView.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

public final class GridAttachListener implements View.OnAttachStateChangeListener {
    public final GridController controller;

    public GridAttachListener(GridController controller) {
        this.controller = controller;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.controller.attachRootListener();
        boolean isEmpty = this.controller.items.isEmpty();
        // An empty item list schedules nothing, so attaching an empty grid posts no update.
        if (!isEmpty) {
            this.controller.scheduleUpdate();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        View rootView = this.controller.rootView;
        if (rootView != null) {
            rootView.removeOnLayoutChangeListener(this.controller.layoutListener);
        }
        // Clearing rootView makes attachRootListener's same-view check fail on the next attach, so
        // the listener is added again there.
        this.controller.rootView = null;
    }
}
