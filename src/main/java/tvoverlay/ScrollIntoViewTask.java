package tvoverlay;

import android.widget.ScrollView;
import android.widget.TextView;

/** Scrolls the scroll view smoothly just enough to show the whole line (top or bottom edge). */
public final class ScrollIntoViewTask implements Runnable {
    public final TextView line;
    public final ScrollView scrollView;

    public ScrollIntoViewTask(TextView line, ScrollView scrollView) {
        this.line = line;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int top = line.getTop();
        int bottom = line.getBottom();
        int scrollY = scrollView.getScrollY();
        int visibleBottom = scrollY + scrollView.getHeight();
        if (top < scrollY) {
            scrollView.smoothScrollTo(0, top);
        } else if (bottom > visibleBottom) {
            scrollView.smoothScrollTo(0, bottom - scrollView.getHeight());
        }
    }
}
