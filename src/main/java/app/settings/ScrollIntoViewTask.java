/*
 * Scrolls a ScrollView so a target child becomes visible; ShowFocusListener posts it to the view
 * queue. Modes 0 and 1 clip the scroll view to its own bounds and jump so the target is vertically
 * centred, never scrolling above the top. Mode 2, which the two-argument constructor sets, scrolls
 * smoothly and only by the amount needed to keep a margin around the target.
 */
package app.settings;

import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

import app.cards.ScrollAnimationHelper;

import java.util.WeakHashMap;

public final class ScrollIntoViewTask implements Runnable {
    public final int mode;
    public final View target;
    public final ScrollView scrollView;

    public ScrollIntoViewTask(View view, ScrollView scrollView) {
        this.mode = 2;
        this.target = view;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        View view = this.target;
        ScrollView scrollView = this.scrollView;
        switch (this.mode) {
            case 0:
                scrollView.setClipBounds(new Rect(0, 0, scrollView.getWidth(), scrollView.getHeight()));
                // Centring example: with a 600 px viewport and a 100 px target at top 900, the
                // offset is 900 - 250 = 650. A target at top 50 gives a negative value, which is
                // clamped to 0.
                int top = view.getTop() - ((scrollView.getHeight() - view.getHeight()) / 2);
                if (top < 0) {
                    top = 0;
                }
                scrollView.scrollTo(0, top);
                break;
            case 1:
                scrollView.setClipBounds(new Rect(0, 0, scrollView.getWidth(), scrollView.getHeight()));
                int top2 = view.getTop() - ((scrollView.getHeight() - view.getHeight()) / 2);
                if (top2 < 0) {
                    top2 = 0;
                }
                scrollView.scrollTo(0, top2);
                break;
            default:
                // Scroll just enough to show the target with a margin above and below it.
                if (view.isShown() && view.getHeight() > 0 && scrollView.getHeight() > 0) {
                    int delta = 0;
                    Rect rect = new Rect();
                    view.getDrawingRect(rect);
                    // Converts the target's rect into the scroll view's content coordinates, the
                    // same space as getScrollY.
                    scrollView.offsetDescendantRectToMyCoords(view, rect);
                    WeakHashMap viewCache = ScrollAnimationHelper.activeAnimators;
                    // Margins are 58 dp above and 12 dp below, scaled by density; at density 2
                    // they are 116 px and 24 px.
                    int topMargin = (int) (58 * view.getResources().getDisplayMetrics().density);
                    int bottomMargin = (int) (12 * view.getResources().getDisplayMetrics().density);
                    int visibleTop = scrollView.getPaddingTop() + scrollView.getScrollY();
                    int visibleBottom = scrollView.getHeight() + scrollView.getScrollY() - scrollView.getPaddingBottom();
                    int wantedTop = rect.top - topMargin;
                    int wantedBottom = rect.bottom + bottomMargin;
                    // Example: with a visible range of 0 to 600 and a target rect of 650 to 750,
                    // the wanted bottom is 774, so delta is 174 and the view scrolls down 174 px.
                    // If the top edge is also out of view, the top check wins because of the
                    // else-if.
                    if (wantedTop < visibleTop) {
                        delta = wantedTop - visibleTop;
                    } else if (wantedBottom > visibleBottom) {
                        delta = wantedBottom - visibleBottom;
                    }
                    if (delta != 0) {
                        ScrollAnimationHelper.smoothScrollBy(scrollView, delta);
                    }
                }
                break;
        }
    }

    public ScrollIntoViewTask(ScrollView scrollView, View view, int i) {
        this.mode = i;
        this.scrollView = scrollView;
        this.target = view;
    }
}
