package tvoverlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays out the TV overlay's progress bar once the track has its width (posted to the track by
 * TvControlsOverlay when the position changes). The lower bar (the overlay's progressPlayed
 * view, drawn first) spans bufferedFraction of the track, the upper bar (progressBuffered, drawn
 * above it and followed by the seek thumb) spans shownFraction; the thumb is then moved to the
 * upper bar's end.
 */
public final class KeyboardMode implements Runnable {
    public final FrameLayout track;
    public final float bufferedFraction;
    public final float shownFraction;
    public final View lowerBar;
    public final View upperBar;
    public final TvControlsOverlay overlay;

    public KeyboardMode(FrameLayout track, float bufferedFraction, float shownFraction, View lowerBar, View upperBar, TvControlsOverlay overlay) {
        this.track = track;
        this.bufferedFraction = bufferedFraction;
        this.shownFraction = shownFraction;
        this.lowerBar = lowerBar;
        this.upperBar = upperBar;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        int width = track.getWidth();
        setWidth(lowerBar, (int) (width * bufferedFraction));
        setWidth(upperBar, (int) (width * shownFraction));
        overlay.updateSeekThumbPosition();
    }

    private static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width != width) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
