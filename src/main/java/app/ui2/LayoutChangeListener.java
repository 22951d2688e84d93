/*
 * Layout-change listener that asks the GridController to schedule an update when the view's width
 * changes to a new positive value while items exist; both kind branches behave the same.
 */
package app.ui2;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final GridController controller;

    public LayoutChangeListener(GridController gridController, int i) {
        this.kind = i;
        this.controller = gridController;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0: {
                int width = right - left;
                // Width is right minus left, e.g. going from 0 to 1080 wide triggers an update,
                // while a height-only change keeps the width and is ignored.
                if (!this.controller.items.isEmpty() && width > 0 && width != oldRight - oldLeft) {
                    this.controller.scheduleUpdate();
                    return;
                }
                return;
            }
            default: {
                int width = right - left;
                if (!this.controller.items.isEmpty() && width > 0 && width != oldRight - oldLeft) {
                    this.controller.scheduleUpdate();
                    return;
                }
                return;
            }
        }
    }
}
