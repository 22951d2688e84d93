/*
 * Shows an image scaled to cover the whole view while keeping its proportions, centred
 * horizontally and anchored to the top, so any extra height is cut off at the bottom. The matrix
 * is recomputed on every size change and every new drawable.
 */
package io.lift.app.nativeui.tv.details;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.widget.AppCompatImageView;

public final class NativeTvTopCropImageView extends AppCompatImageView {
    /**
     * Created lazily and reused, reset before each computation.
     */
    public Matrix matrix;

    public NativeTvTopCropImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    // Scales the drawable to cover the view, centred horizontally and anchored to the top
    public final void fitTopCrop() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            // Unknown intrinsic sizes or an unlaid-out view leave the previous matrix in place.
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0 || width <= 0 || height <= 0) {
                return;
            }
            // Taking the larger ratio makes both sides cover the view. Example: a 400×200 drawable
            // in a 400×300 view gives max(1, 1.5) = 1.5. The image becomes 600×300, f = 400 − 600
            // = −200, and it shifts by −100 so the overflow is split evenly.
            float fMax = Math.max((float) width / intrinsicWidth, (float) height / intrinsicHeight);
            float f = width - (intrinsicWidth * fMax);
            Matrix matrix = this.matrix;
            if (matrix == null) {
                matrix = new Matrix();
                this.matrix = matrix;
            }
            matrix.reset();
            matrix.setScale(fMax, fMax);
            // No vertical shift, so the top edge stays aligned and only the bottom is cropped.
            matrix.postTranslate(f / 2.0f, 0.0f);
            setImageMatrix(matrix);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        int iSave = canvas.save();
        try {
            // Clips drawing to the view bounds so the scaled image cannot paint outside them.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            super.onDraw(canvas);
        } finally {
            canvas.restoreToCount(iSave);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is redone after every resize.
        fitTopCrop();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable may have different intrinsic sizes, so the matrix is refitted.
        fitTopCrop();
    }
}
