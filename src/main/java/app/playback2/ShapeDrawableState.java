/*
 * Holds the drawing state a shape drawable shares: shape model, fill, stroke and tint colors,
 * padding, transform, alpha and shadow settings. newDrawable wraps this state in a DownloadStats
 * marked mutated, and the copy constructor duplicates the fields.
 */
package app.playback2;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.display.config.DisplayConfig;

public class ShapeDrawableState extends Drawable.ConstantState {
    public float elevation;
    public ColorStateList fillColor = null;
    public ColorStateList strokeColor = null;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect padding = null;
    public GroupMapper shapeModel;
    public DisplayConfig shadowDrawable;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public int alpha = 255;
    public float translationX = 0.0F;
    public float translationY = 0.0F;
    public int shadowMode = 0;
    public int shadowAlpha = 0;
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

    /**
     * Starts from the field defaults with no shadow drawable.
     */
    public ShapeDrawableState(GroupMapper shapeModel) {
        this.shapeModel = shapeModel;
        this.shadowDrawable = null;
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration changes.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        DownloadStats drawable = new DownloadStats(this);
        // Drawables made from this state start flagged as mutated.
        drawable.mutated = true;
        return drawable;
    }

    /**
     * Shares colors, shape model and shadow by reference, but copies padding into a new Rect so
     * changing one state's padding leaves the other's unchanged.
     */
    public ShapeDrawableState(ShapeDrawableState orig) {
        this.shapeModel = orig.shapeModel;
        this.shadowDrawable = orig.shadowDrawable;
        this.elevation = orig.elevation;
        this.fillColor = orig.fillColor;
        this.strokeColor = orig.strokeColor;
        this.tintMode = orig.tintMode;
        this.tintList = orig.tintList;
        this.alpha = orig.alpha;
        this.scaleX = orig.scaleX;
        this.shadowAlpha = orig.shadowAlpha;
        this.scaleY = orig.scaleY;
        this.translationX = orig.translationX;
        this.translationY = orig.translationY;
        this.shadowMode = orig.shadowMode;
        this.paintStyle = orig.paintStyle;
        if (orig.padding != null) {
            this.padding = new Rect(orig.padding);
        }
    }
}
