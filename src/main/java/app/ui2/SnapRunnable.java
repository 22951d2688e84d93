/*
 * Runnable bound to a SeasonWheelView. Mode 0 snaps to the row nearest the scroll offset unless a
 * drag is in progress. Any other mode re-scrolls to the stored index without notifying the
 * listener.
 */
package app.ui2;

public final class SnapRunnable implements Runnable {
    public final int mode;
    public final SeasonWheelView scrollView;

    public SnapRunnable(SeasonWheelView seasonWheelView, int i) {
        this.mode = i;
        this.scrollView = seasonWheelView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SeasonWheelView seasonWheelView = this.scrollView;
                if (!seasonWheelView.dragging) {
                    seasonWheelView.selectIndex(seasonWheelView.computeIndex());
                    return;
                }
                return;
            default:
                SeasonWheelView.scrollToCurrentIndex(this.scrollView);
                return;
        }
    }
}
