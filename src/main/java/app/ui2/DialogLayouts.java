/*
 * Static helpers for building and showing dialog layouts. They parse a year from text, add a
 * bottom or a scrollable sheet whose height a layout change listener caps, map stored names to
 * OrientationMode and ScreenDensity, and show a dialog as a full-screen overlay.
 * showFullscreenOverlay wires a WindowInsetsPaddingListener and a KeyboardHeightListener to six
 * shared Ref.IntRef cells. Both listeners call applyPadding, which turns those cells into the
 * overlay's padding.
 */
package app.ui2;

import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;



public final class DialogLayouts {

    /** Returns the year between 1000 and 2999 found in the text, or Integer.MIN_VALUE. */
    public static final int parseYear(DialogLayouts layouts, String text) {
        // Only the first match of SortOrder.yearPattern is checked. A valid year later in the same
        // text is not looked for.
        kotlin.text.MatchResult match = SortOrder.yearPattern.find(text, 0);
        if (match != null) {
            Integer year = StringsKt.toIntOrNull(match.getValue());
            if (year != null) {
                int intValue = year.intValue();
                // Example: a match of 3021 falls outside the range and yields Integer.MIN_VALUE,
                // while 1999 is returned as is.
                if (1000 > intValue || intValue >= 3000) {
                    year = null;
                }
                if (year != null) {
                    return year;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Flag 16 forces full width (-1, MATCH_PARENT) whatever width is passed. Flag 32 lowers the
     * height fraction given to ResizeHeightListener from 0.96 to 0.92.
     */
    public static void addBottomSheet(FrameLayout frameLayout, LinearLayout linearLayout, int height, int width, int flags) {
        if ((flags & 16) != 0) {
            width = -1;
        }
        float maxFraction = (flags & 32) != 0 ? 0.92f : 0.96f;
        // Gravity 81 is bottom combined with center horizontal.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, 81);
        layoutParams.bottomMargin = 0;
        frameLayout.addView(linearLayout, layoutParams);
        // ResizeHeightListener gets the fraction, the requested height and the sheet for each
        // layout change of the frame.
        frameLayout.addOnLayoutChangeListener(new ResizeHeightListener(maxFraction, height, linearLayout));
    }

    /**
     * Flag 8 raises the height fraction from 0.9 to 0.92.
     */
    public static void addScrollableSheet(FrameLayout frameLayout, LinearLayout linearLayout, int flags) {
        float maxFraction = (flags & 8) != 0 ? 0.92f : 0.9f;
        ScrollView scrollView = new ScrollView(frameLayout.getContext());
        scrollView.setFillViewport(false);
        scrollView.setClipToPadding(false);
        // Mode 1 is OVER_SCROLL_IF_CONTENT_SCROLLS.
        scrollView.setOverScrollMode(1);
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(-1, -2));
        // The scroll view spans the full width and wraps its height, anchored to the bottom with
        // gravity 80.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 80);
        layoutParams.bottomMargin = 0;
        frameLayout.addView(scrollView, layoutParams);
        frameLayout.addOnLayoutChangeListener(new ScrollHeightListener(maxFraction, linearLayout, scrollView));
    }

    /**
     * Linear search by key. A name that matches no key gives OrientationMode.DEFAULT.
     */
    public static OrientationMode findDensityByName(String str) {
        java.util.Iterator it = java.util.Arrays.asList(OrientationMode.values()).iterator();
        Object entry;
        while (true) {
            if (!it.hasNext()) {
                entry = null;
                break;
            }
            entry = it.next();
            if (((OrientationMode) entry).key.equals(str)) {
                break;
            }
        }
        OrientationMode densityMode = (OrientationMode) entry;
        return densityMode == null ? OrientationMode.DEFAULT : densityMode;
    }

    /**
     * Matches by key first, then by the names below. Anything else, including null, gives
     * STANDARD_100.
     */
    public static ScreenDensity findScaleByName(String str) {
        java.util.Iterator it = java.util.Arrays.asList(ScreenDensity.values()).iterator();
        Object entry;
        while (true) {
            if (!it.hasNext()) {
                entry = null;
                break;
            }
            entry = it.next();
            if (((ScreenDensity) entry).key.equals(str)) {
                break;
            }
        }
        ScreenDensity scaleMode = (ScreenDensity) entry;
        if (scaleMode != null) {
            return scaleMode;
        }
        // Names used by older settings
        if (str != null) {
            // Example: "large" maps to LARGE_125, and "extra-compact", "compact" and
            // "maximum-content" all map to COMPACT_75.
            switch (str) {
                case "extra-compact":
                    return ScreenDensity.COMPACT_75;
                case "large":
                    return ScreenDensity.LARGE_125;
                case "compact":
                    return ScreenDensity.COMPACT_75;
                case "300-percent":
                    return ScreenDensity.MAXIMUM_200;
                case "maximum-content":
                    return ScreenDensity.COMPACT_75;
            }
        }
        return ScreenDensity.STANDARD_100;
    }

    public static void showFullscreenOverlay(Dialog dialog, FrameLayout frameLayout, float dimAmount) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(frameLayout, "overlay");
        Context base = dialog.getContext();
        Intrinsics.checkNotNullExpressionValue(base, "getContext(...)");
        // Unwraps ContextWrapper layers until it reaches an Activity or a non-wrapper. A wrapper
        // whose base is itself ends the method without showing the dialog.
        while (true) {
            if (!(base instanceof ContextWrapper) || (base instanceof Activity)) {
                break;
            }
            Context baseContext = ((ContextWrapper) base).getBaseContext();
            if (baseContext == base) {
                return;
            }
            Intrinsics.checkNotNull(baseContext);
            base = baseContext;
        }
        Activity activity = base instanceof Activity ? (Activity) base : null;
        // Nothing is shown when no activity is found or when it is finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.setContentView(frameLayout);
        Window window = dialog.getWindow();
        if (window != null) {
            // 16 is SOFT_INPUT_ADJUST_RESIZE.
            window.setSoftInputMode(16);
        }
        dialog.show();
        Window window2 = dialog.getWindow();
        // The window settings below are applied after show(). A null window at this point leaves
        // the dialog shown with its default settings.
        if (window2 == null) {
            return;
        }
        // Content is drawn behind the system bars, so only the padding from the insets keeps it
        // clear of them.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window2, false);
        window2.setBackgroundDrawable(new ColorDrawable(0));
        // Flag 2 is FLAG_DIM_BEHIND, which makes dimAmount take effect.
        window2.addFlags(2);
        WindowManager.LayoutParams attributes = window2.getAttributes();
        attributes.width = -1;
        attributes.height = -1;
        // Gravity 17 centers the full-screen window.
        attributes.gravity = 17;
        attributes.dimAmount = dimAmount;
        window2.setAttributes(attributes);
        // The six cells start at zero and are shared by both listeners. applyPadding reads all of
        // them.
        Ref.IntRef insetLeft = new Ref.IntRef();
        Ref.IntRef insetTop = new Ref.IntRef();
        Ref.IntRef insetRight = new Ref.IntRef();
        Ref.IntRef insetBottom = new Ref.IntRef();
        Ref.IntRef imeBottom = new Ref.IntRef();
        Ref.IntRef keyboardHeight = new Ref.IntRef();
        ViewCompat.setOnApplyWindowInsetsListener(frameLayout, new WindowInsetsPaddingListener(frameLayout, insetLeft, insetTop, insetRight, insetBottom, imeBottom, keyboardHeight));
        View decorView = window2.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
        Rect rect = new Rect();
        // Gaps up to 100dp are not treated as a keyboard
        int threshold = (int) (frameLayout.getResources().getDisplayMetrics().density * 100.0f);
        KeyboardHeightListener keyboardHeightListener = new KeyboardHeightListener(decorView, rect, threshold, keyboardHeight, insetBottom, imeBottom, frameLayout, insetLeft, insetTop, insetRight);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardHeightListener);
        // KeyboardHeightDetachListener gets the decor view and the layout listener, tying that
        // listener to the overlay's attach state.
        frameLayout.addOnAttachStateChangeListener(new KeyboardHeightDetachListener(decorView, keyboardHeightListener));
        // Requests an insets pass so the padding is set now, not only at the next change.
        ViewCompat.requestApplyInsets(frameLayout);
    }

    /**
     * Left, top and right padding come straight from the bar insets. Bottom padding is the largest
     * of the bar inset, the input method inset and the measured keyboard height; for example, 63,
     * 0 and 820 give 820.
     */
    public static final void applyPadding(FrameLayout frameLayout, Ref.IntRef insetBottom, Ref.IntRef imeBottom, Ref.IntRef keyboardHeight, Ref.IntRef insetLeft, Ref.IntRef insetTop, Ref.IntRef insetRight) {
        int iMax = Math.max(insetBottom.element, Math.max(imeBottom.element, keyboardHeight.element));
        // Skipping an unchanged padding avoids a new layout pass, which would fire
        // KeyboardHeightListener again.
        if (frameLayout.getPaddingLeft() == insetLeft.element && frameLayout.getPaddingTop() == insetTop.element && frameLayout.getPaddingRight() == insetRight.element && frameLayout.getPaddingBottom() == iMax) {
            return;
        }
        frameLayout.setPadding(insetLeft.element, insetTop.element, insetRight.element, iMax);
    }
}
