/*
 * Draws a highlight box around the focused view by keeping a drawable in the root's overlay and
 * moving it before each frame. attachedFlag records whether the drawable is in the overlay and
 * lastBounds holds its current bounds, so the overlay and the bounds change only when needed.
 */
package app.nordavio;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import kotlin.jvm.internal.Ref;

public final class OverlayPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ViewGroup root;
    public final int inset;
    public final Ref.BooleanRef attachedFlag;
    public final GradientDrawable highlight;
    public final Rect lastBounds;

    public OverlayPreDrawListener(ViewGroup root, int inset, Ref.BooleanRef attachedFlag, GradientDrawable highlight, Rect lastBounds) {
        this.root = root;
        this.inset = inset;
        this.attachedFlag = attachedFlag;
        this.highlight = highlight;
        this.lastBounds = lastBounds;
    }

    @Override
    public final boolean onPreDraw() {
        ViewGroup root = this.root;
        View view = root.findFocus();
        // When a list has focus, the highlight follows its selected item rather than the whole
        // list.
        if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            view = listView.getSelectedView();
        }

        Ref.BooleanRef guard = this.attachedFlag;
        Drawable boxHighlight = this.highlight;
        Rect lastBounds = this.lastBounds;

        // With no shown focused child, or when the window has lost focus, the box is removed once
        // and lastBounds is cleared, so the next focus sets fresh bounds.
        if (view == null || view == root || !view.isShown() || !root.hasWindowFocus()) {
            if (guard.element) {
                root.getOverlay().remove(boxHighlight);
                guard.element = false;
                lastBounds.setEmpty();
            }
            return true;
        }

        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        root.offsetDescendantRectToMyCoords(view, rect);
        // A negative inset grows the rect by inset on every side. Example: a 100 x 40 view at
        // 10,20 in root coordinates with inset 4 gives 6,16 to 114,64.
        rect.inset(-this.inset, -this.inset);

        if (!guard.element) {
            root.getOverlay().add(boxHighlight);
            guard.element = true;
        }

        // Bounds are set only when they change; returning true always lets the frame draw.
        if (!rect.equals(lastBounds)) {
            boxHighlight.setBounds(rect);
            lastBounds.set(rect);
        }

        return true;
    }
}
