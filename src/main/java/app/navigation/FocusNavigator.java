/*
 * Provides D-pad focus helpers for a details screen built from rows of buttons above two lists,
 * all inside one `ScrollView`. The helpers pick the first usable view from candidates or from a
 * group's children. They also find the child whose horizontal center is nearest an anchor.
 * `focusView` asks for focus and then posts `scrollIntoView`, which keeps the view 32dp inside the
 * visible edges. `isRepeatKey` throttles auto-repeated up/down keys through `lastKeyTime`, the one
 * mutable field, shared by every listener that uses this navigator. The constructor also stores
 * each view under further alias names that point to the same objects.
 */
package app.navigation;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.functions.Function0;

public final class FocusNavigator {
    public final View bottomView;
    public final View centerView;
    public final LinearLayout continueWatchingRow;
    public final View firstView;
    public final RecyclerView listContainer;
    public final ScrollView scrollView;
    public final View anchorView;
    /**
     * Event time of the last up/down press that was not swallowed. Swallowed repeats leave it
     * unchanged.
     */
    public long lastKeyTime = 0;
    public final View lowerView;
    public final View leftView;
    public final View lowerLeftView;
    public final View rightView;
    public final View upperRightView;
    public final View topView;
    public final View lowerRightView;
    public final View upperView;
    public final View upperLeftView;

    public FocusNavigator(ScrollView scrollView, View anchorView, View lowerView, View leftView, View lowerLeftView, View rightView, View upperRightView, View topView, View lowerRightView, View centerView, View bottomView, View upperView, View upperLeftView, View firstView, LinearLayout continueWatchingRow, RecyclerView listContainer) {
        this.scrollView = scrollView;
        this.anchorView = anchorView;
        this.lowerView = lowerView;
        this.leftView = leftView;
        this.lowerLeftView = lowerLeftView;
        this.rightView = rightView;
        this.upperRightView = upperRightView;
        this.topView = topView;
        this.lowerRightView = lowerRightView;
        this.centerView = centerView;
        this.bottomView = bottomView;
        this.upperView = upperView;
        this.upperLeftView = upperLeftView;
        this.firstView = firstView;
        this.continueWatchingRow = continueWatchingRow;
        this.listContainer = listContainer;
        // The alias fields get the very same objects as the fields above, so either name can be
        // used.
        this.root = scrollView;
        this.firstRowView = anchorView;
        this.secondRowView = topView;
        this.thirdRowView = centerView;
        this.fourthRowView = rightView;
        this.fifthRowView = leftView;
        this.sixthRowView = upperView;
        this.seventhRowView = firstView;
        this.upperList = continueWatchingRow;
        this.lowerList = listContainer;
        this.actionButton = anchorView;
        this.downloadAccent = leftView;
        this.downloadButton = rightView;
        this.upperToken = topView;
        this.favoriteButton = centerView;
        this.actorButton = upperView;
        this.trailerButton = firstView;
        this.rowContainer = continueWatchingRow;
    }

    /** The details screen's names for the focusable rows and the row container it passed in. */
    public final View actionButton;
    public final View downloadAccent;
    public final View downloadButton;
    public final View upperToken;
    public final View favoriteButton;
    public final View actorButton;
    public final View trailerButton;
    public final ViewGroup rowContainer;

    /** Same as {@link #firstFocusable}: the first usable view, in argument order. */
    public static View firstFocus(View... views) {
        return firstFocusable(views);
    }

    /** Same as {@link #isUsable}. */
    public static boolean isFocusableView(View view) {
        return isUsable(view);
    }

    /**
     * The D-pad handlers' names for the same views: the seven rows of focusable actions from top to
     * bottom (the views whose DpadKeyListener modes 1, 2, 3, 4, 0, 5 and 6 serve), the two lists
     * below them and the scroll view that holds them all.
     */
    public final View root;
    public final View firstRowView;
    public final View secondRowView;
    public final View thirdRowView;
    public final View fourthRowView;
    public final View fifthRowView;
    public final View sixthRowView;
    public final View seventhRowView;
    public final ViewGroup upperList;
    public final ViewGroup lowerList;

    public final void moveFocus(View view) {
        focusView(view);
    }

    /**
     * Delegates to `isRepeatKey`, so calling it also updates `lastKeyTime` when the key is not
     * swallowed.
     */
    public final boolean shouldSwallowKey(KeyEvent event) {
        return isRepeatKey(event);
    }

    public final boolean handleVerticalKey(int keyCode, KeyEvent event, Function0<Boolean> upHandler, Function0<Boolean> downHandler) {
        return handleDpadKey(keyCode, event, upHandler, downHandler);
    }

    /**
     * Scans in argument order and skips null or unusable entries. For example, `(null, hiddenView,
     * button)` returns `button`; if no entry qualifies the result is null.
     */
    public static View firstFocusable(View... views) {
        for (View view : views) {
            if (isUsable(view)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Checks only direct children, in child order.
     */
    public static View firstFocusableChild(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (isUsable(child)) {
                return child;
            }
        }
        return null;
    }

    public static boolean isUsable(View view) {
        // `isShown()` also requires every ancestor to be visible and the view to be attached. A
        // null view is never usable.
        return view != null && view.getVisibility() == View.VISIBLE && view.isShown() && view.isEnabled() && view.isFocusable();
    }

    // Usable child whose horizontal center is closest to the anchor's center
    public static View findNearestChild(View anchorView, ViewGroup group) {
        // Example: an anchor at x=100 that is 200 wide has its center at 200. Children centered at
        // 150 and 260 give distances 50 and 60, so the first child wins. On a tie the strict `<`
        // keeps the earlier child. Returns null when no child is usable.
        if (group.getChildCount() <= 0) {
            return null;
        }
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorCenterX = anchorLoc[0] + (anchorView.getWidth() / 2);
        int childCount = group.getChildCount();
        int minDistance = Integer.MAX_VALUE;
        View closestChild = null;
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (isUsable(child)) {
                int[] childLoc = new int[2];
                child.getLocationOnScreen(childLoc);
                int childCenterX = (child.getWidth() / 2) + childLoc[0];
                int distance = Math.abs(childCenterX - anchorCenterX);
                if (distance < minDistance) {
                    minDistance = distance;
                    closestChild = child;
                }
            }
        }
        return closestChild;
    }

    // Scrolls just enough to keep the view 32dp away from the visible edges
    public final void scrollIntoView(View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        ScrollView scrollView = this.scrollView;
        // Converts the view's rect into the scroll view's content coordinates, which `getScrollY`
        // uses.
        scrollView.offsetDescendantRectToMyCoords(view, rect);
        float density = scrollView.getResources().getDisplayMetrics().density;
        int padding = (int) (32 * density);
        // Example: density 2 gives 64px of padding. With scrollY 500 and height 1000 the window is
        // 564..1436. A top of 540 scrolls to 476, and a bottom of 1500 scrolls to 564. The top
        // check runs first, so a view taller than the window is aligned by its top.
        int visibleTop = scrollView.getScrollY() + padding;
        int visibleBottom = (scrollView.getScrollY() + scrollView.getHeight()) - padding;
        int scrollTo;
        if (rect.top < visibleTop) {
            scrollTo = scrollView.getScrollY() - (visibleTop - rect.top);
        } else if (rect.bottom <= visibleBottom) {
            return;
        } else {
            scrollTo = scrollView.getScrollY() + (rect.bottom - visibleBottom);
        }
        // A scroll target above the content start is clamped to 0.
        if (scrollTo < 0) {
            scrollTo = 0;
        }
        scrollView.smoothScrollTo(0, scrollTo);
    }

    public final boolean handleDpadKey(int keyCode, KeyEvent event, Function0<Boolean> upHandler, Function0<Boolean> downHandler) {
        // Only key-down up/down presses are handled; everything else returns false and keeps
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            if (isRepeatKey(event)) {
                // A throttled repeat is consumed, so the system does not move focus on its own
                // either.
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return upHandler.invoke().booleanValue();
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return downHandler.invoke().booleanValue();
            }
        }
        return false;
    }

    public final void focusView(View view) {
        if (isUsable(view)) {
            // Scrolling happens only when focus was actually granted and never for the anchor
            // view. It is posted so that it runs after the focus change, and it is skipped if
            // focus has already moved away by then.
            if (view.requestFocus() && view != this.anchorView) {
                view.post(() -> { if (view.hasFocus()) scrollIntoView(view); });
            }
        }
    }

    // Swallows auto-repeated key events arriving within 170 ms of the last handled one
    public final boolean isRepeatKey(KeyEvent event) {
        // A first press (repeat count 0) always passes. Example: repeats at 100 ms and 200 ms
        // after a handled press. The first (diff 100) is swallowed. The second (diff 200) passes
        // and resets the time, giving at most one step per 170 ms.
        if (event.getRepeatCount() > 0) {
            long diff = event.getEventTime() - this.lastKeyTime;
            if (diff < 170) {
                return true;
            }
        }
        this.lastKeyTime = event.getEventTime();
        return false;
    }
}
