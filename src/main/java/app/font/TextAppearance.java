/*
 * Reads text styling from a style resource and applies it to a TextPaint, resolving the font
 * either at once or asynchronously. The constructor copies attributes from two styleable arrays
 * into fields; typeface and fontLoaded are the mutable state the loading methods share. loadFont
 * does a blocking lookup, ensureTypeface provides a fallback from fontFamily or typefaceIndex, and
 * loadFontAsync reports through a g callback. applyToDrawState goes through applyFont, which
 * paints with the best typeface available now and, when fontExists is false, re-applies the real
 * font to the same paint via TextAppearanceFontCallback.
 */
package app.font;

import C1.L_2;

import E.m_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import g0.h_2;

import network.g;

public final class TextAppearance {
    public final ColorStateList textColor;
    public final int textStyle;
    public final int typefaceIndex;
    public final int fontResId;
    public final String fontFamily;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;
    public float textSize;

    public Typeface typeface;

    /**
     * Once true, loadFont returns the stored typeface with no further lookup. It is set by
     * loadFont, by FontLoadCallback, and by the loadFontAsync paths that end without a pending
     * fetch.
     */
    public boolean fontLoaded = false;

    public TextAppearance(Context context, int styleResId) {
        TypedArray typedArray = context.obtainStyledAttributes(styleResId, y2.a_2.A);
        this.textSize = typedArray.getDimension(0, 0.0f);
        this.textColor = h_2.v(context, typedArray, 3);
        h_2.v(context, typedArray, 4);
        h_2.v(context, typedArray, 5);
        this.textStyle = typedArray.getInt(2, 0);
        // Defaults to 1, which ensureTypeface maps to sans-serif.
        this.typefaceIndex = typedArray.getInt(1, 1);
        // Index 12 wins when the style sets it; otherwise index 10 is used. The chosen index
        // supplies both the resource id and the family string.
        int fontIndex = typedArray.hasValue(12) ? 12 : 10;
        this.fontResId = typedArray.getResourceId(fontIndex, 0);
        this.fontFamily = typedArray.getString(fontIndex);
        typedArray.getBoolean(14, false);
        this.shadowColor = h_2.v(context, typedArray, 6);
        this.shadowDx = typedArray.getFloat(7, 0.0f);
        this.shadowDy = typedArray.getFloat(8, 0.0f);
        this.shadowRadius = typedArray.getFloat(9, 0.0f);
        // The first array must be recycled before it is dropped; nothing reads it after this line.
        typedArray.recycle();

        // A second styleable array is read only for letter spacing. hasLetterSpacing records
        // whether the style actually set it, so the 0 default is never pushed onto the paint.
        TypedArray a = context.obtainStyledAttributes(styleResId, y2.a_2.s);
        this.hasLetterSpacing = a.hasValue(0);
        this.letterSpacing = a.getFloat(0, 0.0f);
        a.recycle();
    }

    /**
     * Leaves an existing typeface untouched. Otherwise it tries fontFamily with textStyle. If that
     * is still null, it picks a family from typefaceIndex (1 sans-serif, 2 serif, 3 monospace,
     * anything else default) and applies textStyle to it. Example: no family, typefaceIndex 3 and
     * textStyle 1 give monospace created with style 1.
     */
    public void ensureTypeface() {
        if (this.typeface == null && this.fontFamily != null) {
            this.typeface = Typeface.create((String)this.fontFamily, (int)this.textStyle);
        }
        if (this.typeface == null) {
            switch (this.typefaceIndex) {
                case 1: {
                    this.typeface = Typeface.SANS_SERIF;
                    break;
                }
                case 2: {
                    this.typeface = Typeface.SERIF;
                    break;
                }
                case 3: {
                    this.typeface = Typeface.MONOSPACE;
                    break;
                }
                // Covers 0 and any value outside 1 to 3.
                default: {
                    this.typeface = Typeface.DEFAULT;
                }
            }
            this.typeface = Typeface.create((Typeface)this.typeface, (int)this.textStyle);
        }
    }

    /**
     * Blocking resolution. If fontLoaded is set, the stored typeface is returned. Otherwise
     * fontResId is looked up without a callback and a non-null result gets textStyle applied.
     * ensureTypeface then fills in a fallback if needed. fontLoaded is set even when the lookup
     * failed, so a failed font is not retried by later calls.
     */
    public Typeface loadFont(Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                this.typeface = m_2.a(context, this.fontResId, new TypedValue(), 0, null, false, false);
                if (this.typeface != null) {
                    this.typeface = Typeface.create((Typeface)this.typeface, (int)this.textStyle);
                }
            }
            catch (UnsupportedOperationException | Resources.NotFoundException exception) {
            }
            catch (Exception exception) {
                // Other failures are logged with the family name, then handled like the ignored
                // ones through the fallback below.
                Log.d((String)"TextAppearance", (String)("Error loading font " + this.fontFamily), (Throwable)exception);
            }
        }
        // When the lookup succeeded this does nothing, because typeface is already set.
        this.ensureTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }

    /**
     * A usable typeface is set up first, either through loadFont or ensureTypeface. If fontResId
     * is 0 or the font is already loaded, callback.R gets the current typeface with true and
     * nothing is fetched. Otherwise m_2.a receives a FontLoadCallback, which forwards the fetch
     * result to callback.
     */
    public void loadFontAsync(Context context, g callback) {
        if (this.fontExists(context)) {
            this.loadFont(context);
        } else {
            this.ensureTypeface();
        }
        // With no font resource there is nothing to fetch, so the ensureTypeface fallback counts
        // as final.
        if (this.fontResId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            callback.R(this.typeface, true);
            return;
        }
        try {
            FontLoadCallback fontCallback = new FontLoadCallback(this, callback);
            // A restricted context skips m_2.a and signals the wrapper with -4 instead.
            if (context.isRestricted()) {
                fontCallback.a(-4);
                return;
            }
            m_2.a(context, this.fontResId, new TypedValue(), 0, fontCallback, false, false);
        }
        catch (Resources.NotFoundException notFoundException) {
            // A missing resource ends loading with reason 1, and fontLoaded stops any retry.
            this.fontLoaded = true;
            callback.Q(1);
        }
        catch (Exception exception) {
            Log.d((String)"TextAppearance", (String)("Error loading font " + this.fontFamily), (Throwable)exception);
            // Any other error is logged and ends loading with reason -3.
            this.fontLoaded = true;
            callback.Q(-3);
        }
    }

    /**
     * Calls m_2.a with its last flag true and no callback. It returns false without calling m_2.a
     * when fontResId is 0 or the context is restricted.
     */
    public boolean fontExists(Context context) {
        Typeface typeface = null;
        if (this.fontResId != 0) {
            if (!context.isRestricted()) {
                typeface = m_2.a(context, this.fontResId, new TypedValue(), 0, null, false, true);
            }
        }
        return typeface != null;
    }

    public void applyToDrawState(Context context, TextPaint textPaint, g callback) {
        this.applyFont(context, textPaint, callback);
        // The color comes from the paint's drawableState, falling back to the list's default color
        // for unmatched states. Black is used when no color list was set.
        textPaint.setColor(this.textColor != null ? this.textColor.getColorForState(textPaint.drawableState, this.textColor.getDefaultColor()) : Color.BLACK);
        // A missing shadow color gives 0, but the shadow layer is still set with the stored radius
        // and offsets.
        int shadow = this.shadowColor != null ? this.shadowColor.getColorForState(textPaint.drawableState, this.shadowColor.getDefaultColor()) : 0;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadow);
    }

    /**
     * If fontExists, the typeface is resolved synchronously and applied. Otherwise the paint first
     * gets the ensureTypeface fallback. loadFontAsync then wraps callback so the fetched font is
     * applied to this same paint, and the wrapper forwards both success and failure to callback.
     */
    public void applyFont(Context context, TextPaint textPaint, g callback) {
        if (this.fontExists(context)) {
            this.applyTypeface(context, textPaint, this.loadFont(context));
        } else {
            this.ensureTypeface();
            this.applyTypeface(context, textPaint, this.typeface);
            this.loadFontAsync(context, new TextAppearanceFontCallback(this, context, textPaint, callback));
        }
    }

    public void applyTypeface(Context context, TextPaint textPaint, Typeface typeface) {
        // L_2.L may return a replacement typeface for the current resource configuration; a null
        // result keeps the given one.
        Typeface typeface2 = L_2.L(context.getResources().getConfiguration(), typeface);
        if (typeface2 != null) {
            typeface = typeface2;
        }
        textPaint.setTypeface(typeface);
        // Style bits requested but missing from the typeface are faked on the paint
        int missingStyle = (typeface.getStyle() ^ 0xFFFFFFFF) & this.textStyle;
        // Example: textStyle 3 with a typeface whose style is 1 gives missingStyle 2. Fake bold
        // stays off and the skew is set to -0.25.
        textPaint.setFakeBoldText((missingStyle & 1) != 0);
        textPaint.setTextSkewX((missingStyle & 2) != 0 ? -0.25f : 0.0f);
        // Size and spacing are set on every call, including the asynchronous re-apply from
        // TextAppearanceFontCallback.
        textPaint.setTextSize(this.textSize);

        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
