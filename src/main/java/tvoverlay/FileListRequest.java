package tvoverlay;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hovering a row of one of the overlay's lists (0 episodes, 1 seasons, 2 options, 3 values) moves
 * that list's selection to the row, as the D-pad does.
 */
public final class FileListRequest implements View.OnHoverListener {
    public final TvControlsOverlay overlay;
    public final int index;
    public final int list;

    public FileListRequest(TvControlsOverlay overlay, int index, int list) {
        this.overlay = overlay;
        this.index = index;
        this.list = list;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_HOVER_ENTER) {
            return false;
        }
        BundledEncoders.select(this.overlay, this.index, this.list);
        return false;
    }
}
