package tvoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A list row of the overlay: a text view that draws an optional icon at its end, iconSize square,
 * iconMargin from the end edge and centred vertically (the row's end padding leaves room for it).
 */
public final class ControlLabel extends TextView {
    public final Drawable icon;
    public final int iconMargin;
    public final int iconSize;

    public ControlLabel(Drawable icon, int iconMargin, int iconSize, Context context) {
        super(context);
        this.icon = icon;
        this.iconMargin = iconMargin;
        this.iconSize = iconSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = this.icon;
        if (drawable != null) {
            int right = getWidth() - this.iconMargin;
            int top = (getHeight() - this.iconSize) / 2;
            drawable.setBounds(right - this.iconSize, top, right, top + this.iconSize);
            drawable.draw(canvas);
        }
    }
}
