package tvoverlay;

import android.view.View;
import android.widget.ScrollView;

/**
 * Waits for the selected row of the value list to be laid out, then lets updateValueStyles scroll
 * it into view. It removes itself after the first layout.
 */
public final class GroupKeyComparator implements View.OnLayoutChangeListener {
    public final TvControlsOverlay overlay;
    public final ScrollView scroll;
    public final View selected;

    public GroupKeyComparator(TvControlsOverlay overlay, ScrollView scroll, View selected) {
        this.overlay = overlay;
        this.scroll = scroll;
        this.selected = selected;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);
        this.overlay.updateValueStyles();
    }
}
