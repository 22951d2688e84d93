/*
 * Runs deferred focus and scroll steps for SearchFragment, with kind picking which step runs when
 * the runnable is taken off the queue. Every fragment property it touches must already be
 * assigned; an unset one ends in Intrinsics.throwUninitializedPropertyAccessException naming that
 * property. Kind 2 chains into kind 1 by posting it on searchScroll.
 */
package app.catalog3;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;

import app.cards.GridPopulator;

public final class FocusRunnable implements Runnable {
    public final int kind;
    public final SearchFragment fragment;

    public FocusRunnable(SearchFragment searchFragment, int i) {
        this.kind = i;
        this.fragment = searchFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ScrollView scrollView = this.fragment.searchScroll;
                if (scrollView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("searchScroll");
                    throw null;
                }
                // The scroll to the top happens before micButton is checked, so it has already run
                // if the next step throws.
                scrollView.scrollTo(0, 0);
                View view = this.fragment.micButton;
                if (view != null) {
                    view.requestFocus();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("micButton");
                    throw null;
                }
            case 1:
                ScrollView scrollView2 = this.fragment.searchScroll;
                if (scrollView2 != null) {
                    scrollView2.scrollTo(0, 0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("searchScroll");
                    throw null;
                }
            case 2:
                View view2 = this.fragment.queryInput;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("queryInput");
                    throw null;
                }
                view2.requestFocus();
                ScrollView scrollView3 = this.fragment.searchScroll;
                if (scrollView3 != null) {
                    // Posting runs the scroll to the top in a later message, after the focus
                    // request has been handled, rather than inside this run.
                    scrollView3.post(new FocusRunnable(this.fragment, 1));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("searchScroll");
                    throw null;
                }
            case 3:
                GridPopulator gridPopulator = this.fragment.gridRenderer;
                if (gridPopulator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                    throw null;
                }
                // pendingQuery holds the id of the item last opened from the results, as set in
                // SearchResultHandler, so this refocuses that card. If no view matches the id,
                // focus is left unchanged.
                View viewFindViewByContentId = gridPopulator.findViewByContentId(this.fragment.pendingQuery);
                if (viewFindViewByContentId != null) {
                    viewFindViewByContentId.requestFocus();
                    return;
                }
                return;
            default:
                View view3 = this.fragment.actors;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("actors");
                    throw null;
                }
                // The actor grid is looked up by tag under actors. A missing grid or an empty one
                // does nothing; otherwise its first child takes focus. A tagged view that is not a
                // GridLayout throws ClassCastException.
                ViewGroup gridLayout = (GridLayout) view3.findViewWithTag("search_actor_cards");
                if (gridLayout != null) {
                    View childAt = gridLayout.getChildAt(0);
                    if (childAt != null) {
                        childAt.requestFocus();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
