/*
 * Zero-argument callbacks handed to FocusNavigator.handleVerticalKey. Each one either moves focus
 * to a fixed, ordered set of row views and lists or posts a deferred action on the navigator's
 * root. mode picks the set, and every branch returns Boolean.TRUE once the move is requested,
 * whatever firstFocusable picks. Candidates are ordered nearest first, so reordering an array
 * changes where focus lands.
 */
package app.navigation;

import kotlin.jvm.functions.Function0;

import android.view.View;

import app.ui2.DeferredAction;

public final class FocusActionRunner implements Function0 {
    /**
     * Modes 0 to 5 have their own branches. Any other value, such as the 6 that DpadKeyListener
     * passes, takes the default branch.
     */
    public final int mode;
    public final FocusNavigator navigator;

    public FocusActionRunner(FocusNavigator focusNavigator, int i) {
        this.mode = i;
        this.navigator = focusNavigator;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                FocusNavigator focusNavigator = this.navigator;
                // The lists are resolved to their first focusable child at call time and rank
                // after seventhRowView.
                View firstChild = FocusNavigator.firstFocusableChild(focusNavigator.upperList);
                View firstChild2 = FocusNavigator.firstFocusableChild(focusNavigator.lowerList);
                View[] viewArr = new View[3];
                viewArr[0] = focusNavigator.seventhRowView;
                viewArr[1] = firstChild;
                viewArr[2] = firstChild2;
                focusNavigator.moveFocus(FocusNavigator.firstFocusable(viewArr));
                return Boolean.TRUE;
            case 1:
                FocusNavigator focusNavigator2 = this.navigator;
                // The action is not run inside this call; it is posted to the root view's message
                // queue and runs after the current key handling returns.
                focusNavigator2.root.post(new DeferredAction(8, focusNavigator2));
                return Boolean.TRUE;
            case 2:
                FocusNavigator focusNavigator3 = this.navigator;
                // Walks downward from secondRowView to seventhRowView and then the two lists, so
                // firstRowView is never chosen.
                focusNavigator3.moveFocus(FocusNavigator.firstFocusable(focusNavigator3.secondRowView, focusNavigator3.thirdRowView, focusNavigator3.fourthRowView, focusNavigator3.fifthRowView, focusNavigator3.sixthRowView, focusNavigator3.seventhRowView, FocusNavigator.firstFocusableChild(focusNavigator3.upperList), FocusNavigator.firstFocusableChild(focusNavigator3.lowerList)));
                return Boolean.TRUE;
            case 3:
                FocusNavigator focusNavigator4 = this.navigator;
                // Walks upward from sixthRowView to firstRowView, so seventhRowView and the lists
                // are never chosen.
                focusNavigator4.moveFocus(FocusNavigator.firstFocusable(focusNavigator4.sixthRowView, focusNavigator4.fifthRowView, focusNavigator4.fourthRowView, focusNavigator4.thirdRowView, focusNavigator4.secondRowView, focusNavigator4.firstRowView));
                return Boolean.TRUE;
            case 4:
                FocusNavigator focusNavigator5 = this.navigator;
                View firstChild3 = FocusNavigator.firstFocusableChild(focusNavigator5.upperList);
                View firstChild4 = FocusNavigator.firstFocusableChild(focusNavigator5.lowerList);
                // Only the two lists are candidates, so no row view is chosen here.
                View[] viewArr2 = new View[2];
                viewArr2[0] = firstChild3;
                viewArr2[1] = firstChild4;
                focusNavigator5.moveFocus(FocusNavigator.firstFocusable(viewArr2));
                return Boolean.TRUE;
            case 5:
                FocusNavigator focusNavigator6 = this.navigator;
                // Walks upward from seventhRowView through every row to firstRowView.
                focusNavigator6.moveFocus(FocusNavigator.firstFocusable(focusNavigator6.seventhRowView, focusNavigator6.sixthRowView, focusNavigator6.fifthRowView, focusNavigator6.fourthRowView, focusNavigator6.thirdRowView, focusNavigator6.secondRowView, focusNavigator6.firstRowView));
                return Boolean.TRUE;
            default:
                FocusNavigator focusNavigator7 = this.navigator;
                // Walks upward from fifthRowView to firstRowView.
                focusNavigator7.moveFocus(FocusNavigator.firstFocusable(focusNavigator7.fifthRowView, focusNavigator7.fourthRowView, focusNavigator7.thirdRowView, focusNavigator7.secondRowView, focusNavigator7.firstRowView));
                return Boolean.TRUE;
        }
    }
}
