/*
 * Button that first does its normal drawing and then paints an optional drawable over it. The
 * drawable is a square of sizePx pixels, centred vertically and inset 16 dp from the right edge.
 */
package app.navigation;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import app.host.HostActivity;

public final class IconButton extends Button {
    public final Drawable ic$inlined;
    public final HostActivity host;
    public final int sizePx$inlined;

    public IconButton(HostActivity activity, Drawable drawable, int size) {
        super(activity);
        this.host = activity;
        this.ic$inlined = drawable;
        this.sizePx$inlined = size;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable icon = ic$inlined;
        if (icon != null) {
            int paddingRight = (int) (16 * host.getResources().getDisplayMetrics().density);
            int right = getWidth() - paddingRight;
            // Bounds are recomputed on every draw, so size changes are followed. For example,
            // height 48 and size 24 give top 12 and bounds from (right−24, 12) to (right, 36).
            int top = (getHeight() - sizePx$inlined) / 2;

            icon.setBounds(
                    right - sizePx$inlined,
                    top,
                    right,
                    top + sizePx$inlined
            );

            icon.draw(canvas);
        }
    }
}
