/*
 * Handles key presses in a TV dialog. A DPAD_DOWN from either of two top buttons jumps to a third
 * button, DOWN or UP on an anchor view jumps to fixed targets, and a helper in AppUtils may
 * consume the key through a DismissAction. Other direction keys move focus within and between
 * focus groups held by a TvFocusNavigator. A LongRef from the caller records which DPAD_DOWN press
 * was already handled, so its repeats and its release are consumed. For group moves, the listener
 * finds the group holding the focus, throttles repeats of one key using times kept on the
 * navigator, and then moves along the group's axis.
 */
package app.catalog3;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import network.AppUtils;
import app.nativeui.tv.NativeTvFocusGroup;
import app.nativeui.tv.TvDialog;
import app.nativeui.tv.TvFocusNavigator;
import app.catalog.ui.DismissAction;

public final class DpadKeyListener implements DialogInterface.OnKeyListener {
    public final TvDialog host;
    public final Button firstButton;
    public final Button secondButton;
    /**
     * Mutable holder from the caller. It is set on each newly handled DPAD_DOWN press and reset on
     * that press's release, so its value lasts across onKey calls.
     */
    public final Ref.LongRef keyState;
    public final Button thirdButton;
    public final View anchorView;
    public final View nextView;
    public final View prevView;
    /**
     * Keeps the focus groups and the last key code and time used for throttling. Its owner is cast
     * to DismissAction to reach the dialog whose focus is read.
     */
    public final TvFocusNavigator focusTracker;

    public DpadKeyListener(TvDialog host, Button firstButton, Button secondButton,
                           Ref.LongRef keyState, Button thirdButton, View anchorView, View nextView, View prevView,
                           TvFocusNavigator focusTracker) {
        super();
        this.host = host;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.keyState = keyState;
        this.thirdButton = thirdButton;
        this.anchorView = anchorView;
        this.nextView = nextView;
        this.prevView = prevView;
        this.focusTracker = focusTracker;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // keyState.element holds the downTime of the DPAD_DOWN press being handled, and Long.MIN_VALUE
        // means none. Auto-repeats keep their press's downTime, so they still match after focus
        // has left the two buttons and are swallowed instead of moving focus further.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (host.getCurrentFocus() == firstButton
                || host.getCurrentFocus() == secondButton
                || event.getDownTime() == keyState.element)) {

            if (event.getDownTime() != keyState.element) {
                keyState.element = event.getDownTime();
                thirdButton.requestFocus();
                return true;
            }
            // Repeats of an already handled DPAD_DOWN press are consumed.
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getDownTime() == keyState.element) {

            // Only the release of the recorded press gets here. Clearing the marker lets the next
            // press, which has a new downTime, be handled from the start.
            keyState.element = Long.MIN_VALUE;
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && host.getCurrentFocus() == anchorView) {

            // Focus moves to nextView at once. The posted task runs after this event: it scrolls
            // prevView to its top and then requests nextView again, so focus ends on nextView
            // after the scroll.
            nextView.requestFocus();
            prevView.post(() -> { prevView.scrollTo(0, 0); nextView.requestFocus(); });
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                && host.getCurrentFocus() == anchorView) {

            firstButton.requestFocus();
            return true;
        } else if (AppUtils.handleCloseKey(event, anchorView, new DismissAction(host, 7))) {
            return true;
        } else {
            // This holds the event action, not a key code. Only ACTION_DOWN of the four direction
            // keys goes on to group navigation, and everything else returns false.
            int currentKeyCode = event.getAction();
            if (currentKeyCode == KeyEvent.ACTION_DOWN) {
                int eventKeyCode = event.getKeyCode();
                boolean isDirectionKey =
                        eventKeyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                                eventKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                                eventKeyCode == KeyEvent.KEYCODE_DPAD_UP ||
                                eventKeyCode == KeyEvent.KEYCODE_DPAD_DOWN;

                if (isDirectionKey) {
                    // When the dialog has no focused view, the event is left to default handling
                    // by returning false.
                    View currentFocus = ((DismissAction) focusTracker.owner).dialog.getCurrentFocus();
                    if (currentFocus == null) {
                        return false;
                    }
                    // Collects each group whose views list holds the focused view, compared by
                    // identity. Only the first is used, so a view listed in several groups follows
                    // the earliest group in focusTracker.views.
                    ArrayList viewGroups = new ArrayList();
                    for (Object viewGroup : (ArrayList) focusTracker.views) {
                        List childViews = ((NativeTvFocusGroup) viewGroup).views;
                        boolean containsFocus = false;

                        if (!childViews.isEmpty()) {
                            for (Object view : childViews) {
                                if (view == currentFocus) {
                                    containsFocus = true;
                                    break;
                                }
                            }
                        }

                        if (containsFocus) {
                            viewGroups.add(viewGroup);
                        }
                    }

                    NativeTvFocusGroup group = (NativeTvFocusGroup) (viewGroups.isEmpty() ? null : viewGroups.get(0));
                    if (group == null) {
                        return false;
                    }
                    // Throttle auto-repeated presses of the same key.
                    long currentTime = SystemClock.uptimeMillis();
                    // A consumed repeat does not update lastKeyTime, so the 150 ms window counts
                    // from the last actual move. For example, a repeat of the same key 100 ms
                    // after a move is swallowed, while one at 160 ms moves and resets the time. A
                    // first press or a different key always moves and records both the key and the
                    // time.
                    if (event.getRepeatCount() > 0 && event.getKeyCode() == focusTracker.lastKeyCode) {
                        if (currentTime - focusTracker.lastKeyTime < 150) {
                            return true;
                        } else {
                            focusTracker.lastKeyTime = currentTime;
                        }
                    } else {
                        focusTracker.lastKeyCode = event.getKeyCode();
                        focusTracker.lastKeyTime = currentTime;
                    }

                    List resultViews = group.views;
                    // The group was picked because it contains the focused view, so this search
                    // finds an index.
                    int indexOfCurrentFocus = -1;
                    for (int i = 0; i < resultViews.size(); i++) {
                        if (resultViews.get(i) == currentFocus) {
                            indexOfCurrentFocus = i;
                            break;
                        }
                    }

                    String upGroup = null;
                    String downGroup = null;
                    int keyCode2 = event.getKeyCode();
                    // Ordinal 0 takes the horizontal branch and 1 the vertical branch. Any other
                    // ordinal throws.
                    int t = group.axis.ordinal();
                    if (t == 0) {
                        // Horizontal group: left/right wrap around, up/down leave the group.
                        upGroup = group.upGroup;
                        downGroup = group.downGroup;
                        switch (keyCode2) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // moveFocus gets the target group name, the view leaving focus,
                                // and a flag that is false for upward moves and true for downward
                                // ones.
                                focusTracker.moveFocus(upGroup, currentFocus, false);
                                return true;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                focusTracker.moveFocus(downGroup, currentFocus, true);
                                return true;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Left and right wrap around the group. With three views, LEFT
                                // from index 0 goes to index 2 and RIGHT from index 2 goes to
                                // index 0.
                                focusTracker.requestFocusAndNotify((View) resultViews.get(indexOfCurrentFocus > 0 ? indexOfCurrentFocus - 1 : CollectionsKt.getLastIndex(resultViews)));
                                return true;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                focusTracker.requestFocusAndNotify((View) resultViews.get(indexOfCurrentFocus < CollectionsKt.getLastIndex(resultViews) ? indexOfCurrentFocus + 1 : 0));
                                return true;
                        }
                    } else if (t == 1) {
                        // Vertical group: up/down move within the group before leaving it.
                        upGroup = group.upGroup;
                        downGroup = group.downGroup;
                        switch (keyCode2) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (indexOfCurrentFocus > 0) {
                                    focusTracker.requestFocusAndNotify((View) resultViews.get(indexOfCurrentFocus - 1));
                                } else {
                                    focusTracker.moveFocus(upGroup, currentFocus, false);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // With three views, DOWN from index 1 focuses index 2. DOWN from
                                // index 2 hands focus to downGroup.
                                if (indexOfCurrentFocus < CollectionsKt.getLastIndex(resultViews)) {
                                    focusTracker.requestFocusAndNotify((View) resultViews.get(indexOfCurrentFocus + 1));
                                } else {
                                    focusTracker.moveFocus(downGroup, currentFocus, true);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // In a vertical group, left and right are consumed with no move,
                                // so they never reach default focus handling.
                                return true;
                        }
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                }
            }
        }
        // Every path not consumed above ends here. This includes key releases, non-direction keys
        // the helper ignored, and direction keys when no group holds the focus.
        return false;
    }
}
