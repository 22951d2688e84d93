/*
 * Zero-argument actions on the TV history activity, picked by kind: 0 loads the next page, 1
 * chooses the view that should get focus first, 2 closes the activity, and any other value builds
 * a new WatchHistoryRepository. The side-effect actions return Unit, while kind 1 and the default
 * return a view or the repository.
 */
package app.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.lift.app.R;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TvActivityAction implements Function0 {
    public final int kind;
    public final NativeTvHistoryActivity activity;

    public TvActivityAction(NativeTvHistoryActivity nativeTvHistoryActivity, int kind) {
        this.kind = kind;
        this.activity = nativeTvHistoryActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        NativeTvHistoryActivity nativeTvHistoryActivity = this.activity;
        switch (this.kind) {
            case 0:
                int noRow = NativeTvHistoryActivity.NO_ROW;
                nativeTvHistoryActivity.loadMore();
                return unit;
            case 1:
                // View that should take the initial focus
                View errorPanel = nativeTvHistoryActivity.errorPanel;
                // errorPanel and list are late-initialised, so reading them before the activity
                // has assigned them throws UninitializedPropertyAccessException.
                if (errorPanel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                    throw null;
                } else if (errorPanel.getVisibility() == 0) {
                    return nativeTvHistoryActivity.findViewById(R.id.tv_button_retry);
                } else {
                    ViewGroup list = nativeTvHistoryActivity.list;
                    if (list == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    // Returns the first child in order that is visible, shown on screen, enabled
                    // and focusable; with no children, or none that qualify, the result is null.
                    int childCount = list.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        // list is read again on each pass and checked for null before getChildAt.
                        ViewGroup currentList = nativeTvHistoryActivity.list;
                        if (currentList != null) {
                            View childAt = currentList.getChildAt(index);
                            if (childAt.getVisibility() == 0 && childAt.isShown() && childAt.isEnabled() && childAt.isFocusable()) {
                                return childAt;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("list");
                            throw null;
                        }
                    }
                    return null;
                }
            case 2:
                int noRowBeforeFinish = NativeTvHistoryActivity.NO_ROW;
                nativeTvHistoryActivity.finish();
                return unit;
            default:
                int noRowBeforeCreate = NativeTvHistoryActivity.NO_ROW;
                // The repository is built on the application context, which must be non-null.
                Context applicationContext = nativeTvHistoryActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                return new WatchHistoryRepository(applicationContext);
        }
    }
}
