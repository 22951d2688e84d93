/*
 * Shows images in one ImageView and keeps any animated drawable in step with a started flag that h
 * sets and j clears. setResource stops the outgoing drawable's animation, installs the new
 * drawable and then starts or stops it to match the flag. Equality compares the wrapped ImageViews
 * with i_2.a, and hashCode uses the view's own hash.
 */
package app.image2;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.lifecycle.d_2;
import androidx.lifecycle.v_2;

import f2.j_2;
import f2.n_2;

import i4.i_2;

public final class ImageViewTarget implements d_2 {
    /**
     * Starts false, so an animated drawable stays stopped until h runs.
     */
    public boolean started;
    public final ImageView imageView;

    public ImageViewTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * A null or non-animatable drawable is left alone.
     */
    public final void applyAnimationState() {
        Drawable drawable = this.imageView.getDrawable();
        Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : null;
        if (animatable != null) {
            if (this.started) {
                animatable.start();
            } else {
                animatable.stop();
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageViewTarget)) {
            return false;
        }
        ImageViewTarget other = (ImageViewTarget) obj;
        if (i_2.a(this.imageView, other.imageView)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.imageView.hashCode();
    }

    // Lifecycle owner started: let animated drawables run.
    @Override
    public final void h(v_2 owner) {
        this.started = true;
        applyAnimationState();
    }

    // Lifecycle owner stopped: pause animated drawables.
    @Override
    public final void j(v_2 owner) {
        this.started = false;
        applyAnimationState();
    }

    public final void setResource(j_2 image) {
        // A null image clears the view.
        Drawable newDrawable = image != null ? n_2.b(image, this.imageView.getResources()) : null;
        Drawable drawable = this.imageView.getDrawable();
        Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : null;
        if (animatable != null) {
            // The old drawable is stopped before it is replaced, so it does not keep animating
            // once it leaves the view.
            animatable.stop();
        }
        this.imageView.setImageDrawable(newDrawable);
        applyAnimationState();
    }

    @Override
    public final String toString() {
        return "ImageViewTarget(view=" + this.imageView + ")";
    }
}
