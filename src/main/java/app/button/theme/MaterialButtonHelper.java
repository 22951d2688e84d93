/*
 * Builds and updates a MaterialButton's background as a layer tree. The root is a RippleDrawable
 * whose content is an InsetDrawable around a two-layer LayerDrawable, with the underlay shape at
 * index 0 and the main shape at index 1, and whose mask is maskDrawable. updateBackground rebuilds
 * the whole tree from the helper's fields and installs it. The getters reach back into that tree
 * by layer index, so they return null until it exists. updateShapeAppearance and
 * updateStrokeColors push new settings into the existing layers, while updatePadding changes the
 * insets and shifts padding to match.
 */
package app.button.theme;

import N.L_2;

import S2.g;
import S2.h_2;
import S2.l;
import S2.w_2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
    public ColorStateList backgroundTint;
    public final MaterialButton button;
    public int cornerRadius;
    public ColorStateList fillColor;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    /**
     * Mask layer of the ripple, replaced each time updateBackground runs.
     */
    public h_2 maskDrawable;
    public RippleDrawable rippleDrawable;
    public boolean checkable;
    public ColorStateList rippleColor = null;
    public boolean useThemeRipple = false;
    /**
     * When true, updatePadding stores the new insets without rebuilding the background, so the
     * next updateBackground picks them up.
     */
    public boolean paddingUpdating = false;
    public boolean useStrokeColorAttr = false;
    public boolean visibleBackground = true;
    public PorterDuff.Mode tintMode = null;
    public int checkedStrokeWidth = 0;
    public int strokeWidth = 0;
    public l shapeAppearance = null;

    public MaterialButtonHelper(MaterialButton materialButton, l shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }

    /**
     * The ripple built by updateBackground has two layers, content and mask, so this returns layer
     * 1, the mask drawable. A ripple with more than two layers yields layer 2, and fewer than two
     * yields null.
     */
    public final w_2 getStrokeShape() {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.rippleDrawable.getNumberOfLayers() > 2) {
            return (w_2) this.rippleDrawable.getDrawable(2);
        }
        return (w_2) this.rippleDrawable.getDrawable(1);
    }

    public final h_2 getShapeDrawable(boolean underlay) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        // Layer 0 of the ripple is the InsetDrawable built in updateBackground; underlay true
        // picks index 0 of its LayerDrawable and false picks index 1.
        InsetDrawable insetDrawable = (InsetDrawable) this.rippleDrawable.getDrawable(0);
        LayerDrawable layerDrawable2 = (LayerDrawable) insetDrawable.getDrawable();
        return (h_2) layerDrawable2.getDrawable(!underlay ? 1 : 0);
    }

    public final void updateShapeAppearance(l model) {
        // Stored first so that a later updateBackground builds all three shapes from this model,
        // even when no background exists yet and every getter returns null.
        this.shapeAppearance = model;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(model);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(model);
        }
        if (getStrokeShape() != null) {
            getStrokeShape().setShapeAppearanceModel(model);
        }
    }

    public final void updatePadding(int top, int bottom) {
        WeakHashMap weakHashMap = L_2.a;
        MaterialButton materialButton = this.button;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        // Example: paddingTop 10, old insetTop 4 and new top 6 give padding 10 + 6 - 4 = 12.
        // Padding moves by exactly the inset change, so earlier insets are not counted twice.
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        // Assigned before updateBackground so that the new InsetDrawable uses these values.
        this.insetBottom = bottom;
        this.insetTop = top;
        if (!this.paddingUpdating) {
            updateBackground();
        }
        materialButton.setPaddingRelative(paddingStart, (paddingTop + top) - oldTop, paddingEnd, (paddingBottom + bottom) - oldBottom);
    }

    public final void updateBackground() {
        h_2 materialShapeDrawable = new h_2(this.shapeAppearance);
        MaterialButton materialButton = this.button;
        materialShapeDrawable.h(materialButton.getContext());
        materialShapeDrawable.setTintList(this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            materialShapeDrawable.setTintMode(mode);
        }
        float radius = this.cornerRadius;
        ColorStateList colorStateList = this.fillColor;
        // Copies cornerRadius into state field j. Only when fillColor is a different object from d
        // does it store fillColor and call onStateChange, so the drawable re-resolves against its
        // current state.
        materialShapeDrawable.i.j = radius;
        materialShapeDrawable.invalidateSelf();
        g drawableState = materialShapeDrawable.i;
        if (drawableState.d != colorStateList) {
            drawableState.d = colorStateList;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        // Second shape, drawn beneath the main one: tint 0, and color 0 as well unless
        // useThemeRipple is set.
        h_2 materialShapeDrawable2 = new h_2(this.shapeAppearance);
        materialShapeDrawable2.setTint(0);
        float radius2 = this.cornerRadius;
        int themeColor = this.useThemeRipple ? P4.d_2.s(materialButton, 2130968849) : 0;
        materialShapeDrawable2.i.j = radius2;
        materialShapeDrawable2.invalidateSelf();
        ColorStateList themeColorList = ColorStateList.valueOf(themeColor);
        g drawableState2 = materialShapeDrawable2.i;
        if (drawableState2.d != themeColorList) {
            drawableState2.d = themeColorList;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        this.maskDrawable = new h_2(this.shapeAppearance);
        this.maskDrawable.setTint(-1);
        // The ripple's color is the result of Q2.a_2.a, not rippleColor itself.
        ColorStateList sanitizedRippleColor = Q2.a_2.a(this.rippleColor);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{materialShapeDrawable2, materialShapeDrawable});
        InsetDrawable insetDrawable = new InsetDrawable((Drawable) layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        h_2 materialShapeDrawable3 = this.maskDrawable;
        this.rippleDrawable = new RippleDrawable(sanitizedRippleColor, insetDrawable, materialShapeDrawable3);
        materialButton.setInternalBackground(this.rippleDrawable);
        // Runs only after rippleDrawable is assigned, because getShapeDrawable reads the new tree;
        // setState syncs the main shape with the button's current drawable state.
        h_2 shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.i(this.checkedStrokeWidth);
            shapeDrawable.setState(materialButton.getDrawableState());
        }
    }

    public final void updateStrokeColors() {
        int noColor = 0;
        // Repeats updateBackground's radius and color steps on the existing layers without
        // rebuilding them; when the main shape is missing, the underlay is left untouched too.
        h_2 shapeDrawable = getShapeDrawable(false);
        h_2 shapeDrawable2 = getShapeDrawable(true);
        if (shapeDrawable != null) {
            float radius = this.cornerRadius;
            ColorStateList colorStateList = this.fillColor;
            shapeDrawable.i.j = radius;
            shapeDrawable.invalidateSelf();
            g drawableState = shapeDrawable.i;
            if (drawableState.d != colorStateList) {
                drawableState.d = colorStateList;
                shapeDrawable.onStateChange(shapeDrawable.getState());
            }
            if (shapeDrawable2 != null) {
                float radius2 = this.cornerRadius;
                int themeColor = this.useThemeRipple ? P4.d_2.s(this.button, 2130968849) : noColor;
                shapeDrawable2.i.j = radius2;
                shapeDrawable2.invalidateSelf();
                ColorStateList themeColorList = ColorStateList.valueOf(themeColor);
                g drawableState2 = shapeDrawable2.i;
                if (drawableState2.d != themeColorList) {
                    drawableState2.d = themeColorList;
                    shapeDrawable2.onStateChange(shapeDrawable2.getState());
                }
            }
        }
    }
}
