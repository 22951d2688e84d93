package app.nativeui.tv;

import android.view.View;

import app.cards.ScrollAnimationHelper;

/**
 * Posted by a ScrollFocusWatcher when focus lands inside its candidate views: scrolls the watched
 * scroll view smoothly back to the top while the watcher is live and the view attached.
 */
public final class ScrollToTopTask implements Runnable {
    public final ScrollFocusWatcher watcher;

    public ScrollToTopTask(ScrollFocusWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        ScrollFocusWatcher scrollFocusWatcher = this.watcher;
        if (scrollFocusWatcher.detached || !scrollFocusWatcher.scrollView.isAttachedToWindow()) {
            return;
        }
        View focused = scrollFocusWatcher.scrollView.getRootView().findFocus();
        if (focused == null || !scrollFocusWatcher.isInside(focused)) {
            return;
        }
        // A scrollY of 0 or less is left unchanged.
        int scrollY = scrollFocusWatcher.scrollView.getScrollY();
        if (scrollY > 0) {
            ScrollAnimationHelper.smoothScrollBy(scrollFocusWatcher.scrollView, -scrollY);
        }
    }
}
