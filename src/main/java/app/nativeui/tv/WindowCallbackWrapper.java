/*
 * Wraps a window's existing callback so generic motion events pass through a TouchFocusHelper
 * first, which moves focus under a hovering pointer. Every other callback goes straight to the
 * wrapped callback, and its result is returned unchanged. The helper's state is reset when the
 * window detaches or loses focus, so a tracking flag or last focused view does not outlive that.
 * The window is held only to reach its decor view, the root the helper searches.
 */
package app.nativeui.tv;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import kotlin.jvm.internal.Intrinsics;

public final class WindowCallbackWrapper implements Window.Callback {
    public final Window window;
    public final Window.Callback callback;
    public final TouchFocusHelper touchHelper;

    public WindowCallbackWrapper(Window window, Window.Callback callback) {
        this.window = window;
        this.callback = callback;
        this.touchHelper = new TouchFocusHelper();
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // checkNotNullExpressionValue throws if the window has no decor view. Events the helper
        // consumes, such as hover during post-scroll tracking, never reach the wrapped callback.
        View decorView = this.window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
        if (this.touchHelper.handleTouch(decorView, event)) {
            return true;
        }
        return this.callback.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return this.callback.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return this.callback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.callback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events bypass the helper; it sees only generic motion such as hover and scroll.
        return this.callback.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return this.callback.dispatchTrackballEvent(event);
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        this.callback.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        this.callback.onActionModeStarted(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        this.callback.onAttachedToWindow();
    }

    @Override
    public final void onContentChanged() {
        this.callback.onContentChanged();
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        // These parameter checks make a null menu or item throw here instead of being forwarded,
        // naming p1 or p2 in the exception.
        Intrinsics.checkNotNullParameter(menu, "p1");
        return this.callback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return this.callback.onCreatePanelView(featureId);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Reset runs before forwarding, so the helper holds no view after the window detaches.
        this.touchHelper.reset();
        this.callback.onDetachedFromWindow();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "p1");
        return this.callback.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "p1");
        return this.callback.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "p1");
        this.callback.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "p2");
        return this.callback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return this.callback.onSearchRequested();
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        this.callback.onWindowAttributesChanged(params);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Only losing focus resets the helper, so hover handling starts fresh when focus returns;
        // gaining focus is forwarded without touching it.
        if (!hasFocus) {
            this.touchHelper.reset();
        }
        this.callback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback) {
        return this.callback.onWindowStartingActionMode(actionModeCallback);
    }

    /**
     * The SearchEvent overload is forwarded separately from the no-argument one, so the wrapped
     * callback gets whichever one the framework calls.
     */
    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return this.callback.onSearchRequested(searchEvent);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback, int type) {
        return this.callback.onWindowStartingActionMode(actionModeCallback, type);
    }
}
