/*
 * Zero-argument callback bound to one NativeTvRecentActivity; kind fixes which of four actions
 * invoke performs, and the result comes back as an Object.
 */
package app.tv.nav;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;


import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

import app.notify.NotificationStore;

/**
 * invoke() does one job per kind. 0 converts the list's first child, 1 creates a NotificationStore, 2
 * finds a view to focus, and any other kind finishes the activity.
 */
public final class RecentActivityTask implements Function0 {
    public final NativeTvRecentActivity activity;
    public final int kind;

    public RecentActivityTask(NativeTvRecentActivity nativeTvRecentActivity, int kind) {
        this.kind = kind;
        this.activity = nativeTvRecentActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // If list is still unset, this throws an UninitializedPropertyAccessException that
                // names it.
                ViewGroup viewGroup = this.activity.list;
                if (viewGroup != null) {
                    // listOfNotNull yields an empty list when the list has no children, and a
                    // one-element list otherwise.
                    return CollectionsKt.listOfNotNull(viewGroup.getChildAt(0));
                }
                Intrinsics.throwUninitializedPropertyAccessException("list");
                throw null;
            case 1:
                int classFlags = NativeTvRecentActivity.CLASS_FLAGS;
                Context applicationContext = this.activity.getApplicationContext();
                // Each call makes a new NotificationStore from the application context, not from
                // the activity.
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                return new NotificationStore(applicationContext);
            case 2:
                ViewGroup viewGroup2 = this.activity.list;
                if (viewGroup2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                View childAt = viewGroup2.getChildAt(0);
                // With no first child, the view found by id is returned only if it is shown;
                // otherwise the result is null.
                if (childAt == null) {
                    childAt = this.activity.findViewById(2131362392);
                    if (!childAt.isShown()) {
                        return null;
                    }
                }
                return childAt;
            default:
                int classFlags2 = NativeTvRecentActivity.CLASS_FLAGS;
                this.activity.finish();
                // Returns Unit because invoke must return an Object for every kind.
                return Unit.INSTANCE;
        }
    }
}
