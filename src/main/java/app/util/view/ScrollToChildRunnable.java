package app.util.view;

import android.graphics.Rect;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Posted on a horizontal scroll container: smooth-scrolls it just far enough that the child view
 * lies inside its visible window, less a 2 dp margin on each side.
 */
public final class ScrollToChildRunnable implements Runnable {
    public final View child;
    public final HorizontalScrollView scrollView;

    public ScrollToChildRunnable(View child, HorizontalScrollView scrollView) {
        this.child = child;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        View view = this.child;
        // Hidden or zero-width views are skipped because their geometry gives no usable scroll
        // offset.
        if (!view.isShown() || view.getWidth() <= 0) {
            return;
        }
        HorizontalScrollView scroller = this.scrollView;
        if (scroller.getWidth() <= 0) {
            return;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // Converts the view's rect into the scroll view's content coordinates so it compares
        // directly with scrollX.
        scroller.offsetDescendantRectToMyCoords(view, rect);
        // 2 dp in pixels, for example 6 px at density 3.0.
        int margin = (int) (2 * view.getResources().getDisplayMetrics().density);
        int visibleLeft = scroller.getPaddingLeft() + scroller.getScrollX() + margin;
        int visibleRight = scroller.getWidth() + scroller.getScrollX() - scroller.getPaddingRight() - margin;
        // Scrolls by the clipped amount: with visibleLeft 100 and rect.left 80 it scrolls by -20.
        // A view wider than the window gets its left edge aligned first.
        int dx = 0;
        if (rect.left < visibleLeft) {
            dx = rect.left - visibleLeft;
        } else if (rect.right > visibleRight) {
            dx = rect.right - visibleRight;
        }
        if (dx != 0) {
            scroller.smoothScrollBy(dx, 0);
        }
    }
}
