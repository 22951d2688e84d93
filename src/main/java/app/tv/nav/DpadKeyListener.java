/*
 * Handles D-pad keys for an item row on either the recent or the history TV screen, chosen by
 * kind. Only key-down events (action 0, ACTION_DOWN) are handled. Up and down move focus by -1 or
 * +1 through the activity's moveFocusBy, left focuses the stored view, and right is consumed with
 * no action. Anything else returns false, so default handling runs.
 */
package app.tv.nav;

import app.nativeui.tv.PageActivity;

import android.view.KeyEvent;
import android.view.View;

import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

public final class DpadKeyListener implements View.OnKeyListener {
    public final PageActivity navigator;
    /**
     * 0 means navigator is a NativeTvRecentActivity; any other value casts it to
     * NativeTvHistoryActivity, so kind and navigator must match.
     */
    public final int kind;
    public final View view;

    public DpadKeyListener(View view, PageActivity pageActivity, int kind) {
        this.kind = kind;
        this.view = view;
        this.navigator = pageActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                int classFlags = NativeTvRecentActivity.CLASS_FLAGS;
                if (keyEvent.getAction() == 0) {
                    NativeTvRecentActivity nativeTvRecentActivity = (NativeTvRecentActivity) this.navigator;
                    switch (keyCode) {
                        // Key codes 19 to 22 are KEYCODE_DPAD_UP, DOWN, LEFT and RIGHT.
                        case 19:
                            nativeTvRecentActivity.moveFocusBy(this.view, -1);
                            return true;
                        case 20:
                            nativeTvRecentActivity.moveFocusBy(this.view, 1);
                            return true;
                        case 21:
                            this.view.requestFocus();
                            return true;
                        case 22:
                            // Returning true for right swallows the key, so the default focus
                            // search does not move focus right.
                            return true;
                    }
                }
                break;
            default:
                int classFlags2 = NativeTvHistoryActivity.CLASS_FLAGS;
                if (keyEvent.getAction() == 0) {
                    NativeTvHistoryActivity nativeTvHistoryActivity = (NativeTvHistoryActivity) this.navigator;
                    switch (keyCode) {
                        case 19:
                            nativeTvHistoryActivity.moveFocusBy(this.view, -1);
                            return true;
                        case 20:
                            nativeTvHistoryActivity.moveFocusBy(this.view, 1);
                            return true;
                        case 21:
                            this.view.requestFocus();
                            return true;
                        case 22:
                            return true;
                    }
                }
                break;
        }
        return false;
    }
}
