package app.image;

import android.widget.ImageView;

import app.poster.PosterLoader;

import java.util.Objects;

/**
 * The poster of one list cell. The adapter hands it the poster URL when it binds the cell and
 * switches it active while the cell is attached (and the list enabled); the poster is requested
 * through PosterLoader only while active, so cells scrolled past quickly start no request. A cell
 * that leaves the screen keeps its image; release clears it when the cell is recycled.
 */
public final class ImageLoader {
    public final ImageView imageView;
    /** The poster the cell should show. */
    public String url;
    /** The poster requested for the view, or null when nothing was requested since release. */
    public String requestedUrl;
    public boolean active;

    public ImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Sets the cell's poster; a different poster replaces the shown one. */
    public final void load(String url) {
        if (!Objects.equals(url, this.requestedUrl) && this.requestedUrl != null) {
            PosterLoader.cancel(this.imageView);
            this.requestedUrl = null;
        }
        this.url = url;
        request();
    }

    public final void setActive(boolean active) {
        this.active = active;
        request();
    }

    /** Cancels the request and clears the image, for a recycled cell. */
    public final void release() {
        this.url = null;
        this.requestedUrl = null;
        PosterLoader.cancel(this.imageView);
    }

    private void request() {
        if (this.active && this.url != null && !this.url.equals(this.requestedUrl)) {
            this.requestedUrl = this.url;
            PosterLoader.loadSquare(this.url, this.imageView, 720);
        }
    }
}
