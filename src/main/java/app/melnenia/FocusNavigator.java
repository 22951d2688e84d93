package app.melnenia;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

import app.host.HostActivity;
import app.nativeui.tv.PageNavigator;
import app.nativeui.tv.TvFocusNavigator;

/**
 * D-pad focus on the TV home page: Up and Down move between the shelves (the continue-watching row
 * and the catalog rows, ProviderFactory.ROW_IDS), landing on the card whose centre lies nearest the
 * focused one. Left and Right stay with the shelves themselves and the side menu (PageNavigator).
 */
public final class FocusNavigator {
    public final HostActivity activity;
    public final PageNavigator navigator;
    public int lastKeyCode;
    public long lastKeyTime;

    public FocusNavigator(HostActivity activity, PageNavigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    /** The home fragment's key hook: true when the key moved focus between shelves. */
    public final boolean onKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_DOWN || (code != KeyEvent.KEYCODE_DPAD_UP && code != KeyEvent.KEYCODE_DPAD_DOWN)) {
            return false;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null || navigator.isOpen() || navigator.containsFocus(focused)) {
            return false;
        }
        ArrayList<ViewGroup> rows = shownRows();
        int current = -1;
        for (int i = 0; i < rows.size() && current < 0; i++) {
            if (isInside(focused, rows.get(i))) {
                current = i;
            }
        }
        if (current < 0) {
            return false;
        }
        // Auto-repeated presses of the same key move at most once every 150 ms.
        long now = SystemClock.uptimeMillis();
        if (event.getRepeatCount() > 0 && code == lastKeyCode && now - lastKeyTime < 150L) {
            return true;
        }
        lastKeyCode = code;
        lastKeyTime = now;
        int step = code == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1;
        int x = TvFocusNavigator.centerX(focused);
        for (int i = current + step; i >= 0 && i < rows.size(); i += step) {
            View target = nearestChild(rows.get(i), x);
            if (target != null && target.requestFocus()) {
                return true;
            }
        }
        // No shelf in that direction: the default focus search takes the key.
        return false;
    }

    /** Key hook of the favourite cards (a key code wrapped as an ACTION_DOWN event). */
    public final boolean handleKey(KeyEvent event) {
        return onKeyEvent(event);
    }

    /** The shelves of ROW_IDS that are on screen and hold at least one card, top to bottom. */
    public final ArrayList<ViewGroup> shownRows() {
        ArrayList<ViewGroup> rows = new ArrayList<>();
        for (int id : ProviderFactory.ROW_IDS) {
            View row = activity.findViewById(id);
            if (row instanceof ViewGroup && row.isShown() && ((ViewGroup) row).getChildCount() > 0) {
                rows.add((ViewGroup) row);
            }
        }
        return rows;
    }

    public static boolean isInside(View view, View ancestor) {
        for (View v = view; v != null; ) {
            if (v == ancestor) {
                return true;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    /** The focusable card of row whose horizontal centre is nearest x, or null. */
    public static View nearestChild(ViewGroup row, int x) {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child.isShown() && child.isFocusable()) {
                int distance = Math.abs(TvFocusNavigator.centerX(child) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = child;
                }
            }
        }
        return best;
    }
}
