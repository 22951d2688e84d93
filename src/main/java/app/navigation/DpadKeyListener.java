/*
 * Handles up and down D-pad presses for a stack of seven row views plus two lists, moving focus
 * through FocusNavigator. mode is fixed at construction and picks the candidate views for each
 * direction. Modes 0, 2, 3 and 4 build their candidate arrays inline, while mode 1, mode 5 and any
 * other value pass two FocusActionRunner callbacks to handleVerticalKey. Candidates are listed
 * nearest row first and firstFocusable chooses among them in that order, so the order of each
 * array decides where focus lands.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;

public final class DpadKeyListener implements View.OnKeyListener {

    /**
     * Selects which row layout this listener serves. Any value outside 0 to 5 falls through to the
     * default branch.
     */
    public final int mode;

    public final FocusNavigator navigator;

    public DpadKeyListener(FocusNavigator focusNavigator, int i) {
        this.mode = i;
        this.navigator = focusNavigator;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Every branch calls checkNotNull on the event, so a null KeyEvent throws rather than
        // being reported as unhandled.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNull(keyEvent);
                FocusNavigator focusNavigator = this.navigator;
                // Only ACTION_DOWN (0) of KEYCODE_DPAD_UP (19) or KEYCODE_DPAD_DOWN (20) is
                // handled. Key-up events and all other keys return false, so the view keeps its
                // normal key handling.
                if (keyEvent.getAction() == 0 && (i == 19 || i == 20)) {
                    // When shouldSwallowKey agrees, the press is consumed without moving focus.
                    if (focusNavigator.shouldSwallowKey(keyEvent)) {
                        return true;
                    }
                    if (i == 19) {
                        // Up candidates run from fourthRowView back to firstRowView, and down
                        // candidates start at sixthRowView, so this mode never targets
                        // fifthRowView.
                        focusNavigator.moveFocus(FocusNavigator.firstFocusable(focusNavigator.fourthRowView, focusNavigator.thirdRowView, focusNavigator.secondRowView, focusNavigator.firstRowView));
                    } else if (i == 20) {
                        // Each list's first focusable child is looked up at press time, so changes
                        // to list contents after construction are still respected.
                        View firstChild = FocusNavigator.firstFocusableChild(focusNavigator.upperList);
                        View firstChild2 = FocusNavigator.firstFocusableChild(focusNavigator.lowerList);
                        View[] viewArr = new View[4];
                        viewArr[0] = focusNavigator.sixthRowView;
                        viewArr[1] = focusNavigator.seventhRowView;
                        viewArr[2] = firstChild;
                        viewArr[3] = firstChild2;
                        focusNavigator.moveFocus(FocusNavigator.firstFocusable(viewArr));
                    } else {
                        return false;
                    }
                    // The press is consumed once a move has been requested, whichever view
                    // firstFocusable picked.
                    return true;
                }
                return false;
            case 1:
                Intrinsics.checkNotNull(keyEvent);
                FocusNavigator focusNavigator2 = this.navigator;
                // In this mode handleVerticalKey makes the decision. The first runner posts a
                // deferred action on the root, and the second moves focus forward starting at
                // secondRowView.
                return focusNavigator2.handleVerticalKey(i, keyEvent, new FocusActionRunner(focusNavigator2, 1), new FocusActionRunner(focusNavigator2, 2));
            case 2:
                Intrinsics.checkNotNull(keyEvent);
                FocusNavigator focusNavigator3 = this.navigator;
                if (keyEvent.getAction() == 0 && (i == 19 || i == 20)) {
                    if (focusNavigator3.shouldSwallowKey(keyEvent)) {
                        return true;
                    }
                    if (i == 19) {
                        // Up goes straight to firstRowView with no fallback, and down starts at
                        // thirdRowView, so secondRowView is never a target here.
                        focusNavigator3.moveFocus(focusNavigator3.firstRowView);
                    } else if (i == 20) {
                        View firstChild3 = FocusNavigator.firstFocusableChild(focusNavigator3.upperList);
                        View firstChild4 = FocusNavigator.firstFocusableChild(focusNavigator3.lowerList);
                        View[] viewArr2 = new View[7];
                        viewArr2[0] = focusNavigator3.thirdRowView;
                        viewArr2[1] = focusNavigator3.fourthRowView;
                        viewArr2[2] = focusNavigator3.fifthRowView;
                        viewArr2[3] = focusNavigator3.sixthRowView;
                        viewArr2[4] = focusNavigator3.seventhRowView;
                        viewArr2[5] = firstChild3;
                        viewArr2[6] = firstChild4;
                        focusNavigator3.moveFocus(FocusNavigator.firstFocusable(viewArr2));
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            case 3:
                Intrinsics.checkNotNull(keyEvent);
                FocusNavigator focusNavigator4 = this.navigator;
                if (keyEvent.getAction() == 0 && (i == 19 || i == 20)) {
                    if (focusNavigator4.shouldSwallowKey(keyEvent)) {
                        return true;
                    }
                    if (i == 19) {
                        // Up tries secondRowView and then firstRowView, and down starts at
                        // fourthRowView, which leaves thirdRowView out.
                        focusNavigator4.moveFocus(FocusNavigator.firstFocusable(focusNavigator4.secondRowView, focusNavigator4.firstRowView));
                    } else if (i == 20) {
                        View firstChild5 = FocusNavigator.firstFocusableChild(focusNavigator4.upperList);
                        View firstChild6 = FocusNavigator.firstFocusableChild(focusNavigator4.lowerList);
                        View[] viewArr3 = new View[6];
                        viewArr3[0] = focusNavigator4.fourthRowView;
                        viewArr3[1] = focusNavigator4.fifthRowView;
                        viewArr3[2] = focusNavigator4.sixthRowView;
                        viewArr3[3] = focusNavigator4.seventhRowView;
                        viewArr3[4] = firstChild5;
                        viewArr3[5] = firstChild6;
                        focusNavigator4.moveFocus(FocusNavigator.firstFocusable(viewArr3));
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            case 4:
                Intrinsics.checkNotNull(keyEvent);
                FocusNavigator focusNavigator5 = this.navigator;
                if (keyEvent.getAction() == 0 && (i == 19 || i == 20)) {
                    if (focusNavigator5.shouldSwallowKey(keyEvent)) {
                        return true;
                    }
                    if (i == 19) {
                        // Up tries thirdRowView back to firstRowView, and down starts at
                        // fifthRowView, which leaves fourthRowView out.
                        focusNavigator5.moveFocus(FocusNavigator.firstFocusable(focusNavigator5.thirdRowView, focusNavigator5.secondRowView, focusNavigator5.firstRowView));
                    } else if (i == 20) {
                        View firstChild7 = FocusNavigator.firstFocusableChild(focusNavigator5.upperList);
                        View firstChild8 = FocusNavigator.firstFocusableChild(focusNavigator5.lowerList);
                        View[] viewArr4 = new View[5];
                        viewArr4[0] = focusNavigator5.fifthRowView;
                        viewArr4[1] = focusNavigator5.sixthRowView;
                        viewArr4[2] = focusNavigator5.seventhRowView;
                        viewArr4[3] = firstChild7;
                        viewArr4[4] = firstChild8;
                        focusNavigator5.moveFocus(FocusNavigator.firstFocusable(viewArr4));
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            case 5:
                Intrinsics.checkNotNull(keyEvent);
                FocusNavigator focusNavigator6 = this.navigator;
                // Runner 6 walks from fifthRowView back to firstRowView, and runner 0 tries
                // seventhRowView and then the lists, so sixthRowView is skipped in both
                // directions.
                return focusNavigator6.handleVerticalKey(i, keyEvent, new FocusActionRunner(focusNavigator6, 6), new FocusActionRunner(focusNavigator6, 0));
            default:
                Intrinsics.checkNotNull(keyEvent);
                FocusNavigator focusNavigator7 = this.navigator;
                // Runner 3 walks from sixthRowView back to firstRowView, and runner 4 tries only
                // the two lists, so seventhRowView is skipped in both directions.
                return focusNavigator7.handleVerticalKey(i, keyEvent, new FocusActionRunner(focusNavigator7, 3), new FocusActionRunner(focusNavigator7, 4));
        }
    }
}
