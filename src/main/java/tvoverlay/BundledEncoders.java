package tvoverlay;

import android.view.View;

/**
 * Clicking a row of one of the overlay's lists (0 episodes, 1 seasons, 2 options, 3 values)
 * selects it and activates it, as DPAD_CENTER does on the selected row.
 */
public final class BundledEncoders implements View.OnClickListener {
    public final TvControlsOverlay overlay;
    public final int index;
    public final int list;

    public BundledEncoders(TvControlsOverlay overlay, int index, int list) {
        this.overlay = overlay;
        this.index = index;
        this.list = list;
    }

    /** Moves the selection of the given list to index and restyles that list. */
    public static void select(TvControlsOverlay overlay, int index, int list) {
        switch (list) {
            case 0:
            case 1:
                overlay.episodeFocusIndex = index;
                overlay.updateEpisodeStyles();
                break;
            case 2:
                overlay.optionsSelectedIndex = index;
                overlay.updateOptionStyles();
                break;
            default:
                overlay.valueListSelected = index;
                overlay.updateValueStyles();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        select(this.overlay, this.index, this.list);
        switch (this.list) {
            case 0:
            case 1:
                this.overlay.activateValue();
                break;
            case 2:
                this.overlay.activateOption();
                break;
            default:
                this.overlay.applyValueSelection();
                break;
        }
    }
}
