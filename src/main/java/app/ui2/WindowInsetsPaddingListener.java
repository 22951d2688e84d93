/*
 * Stores the system bar and input method insets in Ref.IntRef cells shared with
 * KeyboardHeightListener. It then applies them as padding to frameLayout through
 * DialogLayouts.applyPadding. The insets are returned unchanged, so they are not consumed here.
 */
package app.ui2;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;

import androidx.core.view.WindowInsetsCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.view.View;
import android.widget.FrameLayout;

public final class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener {

    public final FrameLayout frameLayout;
    /**
     * Each listener writes its own cells: this one writes the four bar insets and imeBottom, and
     * KeyboardHeightListener writes keyboardHeight.
     */
    public final Ref.IntRef insetLeft;
    public final Ref.IntRef insetTop;
    public final Ref.IntRef insetRight;
    public final Ref.IntRef insetBottom;
    public final Ref.IntRef imeBottom;
    public final Ref.IntRef keyboardHeight;

    public WindowInsetsPaddingListener(FrameLayout frameLayout, Ref.IntRef insetLeft, Ref.IntRef insetTop, Ref.IntRef insetRight, Ref.IntRef insetBottom, Ref.IntRef imeBottom, Ref.IntRef keyboardHeight) {
        this.insetLeft = insetLeft;
        this.insetTop = insetTop;
        this.insetRight = insetRight;
        this.insetBottom = insetBottom;
        this.imeBottom = imeBottom;
        this.keyboardHeight = keyboardHeight;
        this.frameLayout = frameLayout;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat impl = insets;
        // 135: system bars together with the display cutout
        Insets systemBars = impl.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(systemBars, "getInsets(...)");
        // 8: input method
        Insets ime = impl.getInsets(8);
        Intrinsics.checkNotNullExpressionValue(ime, "getInsets(...)");
        this.insetLeft.element = systemBars.left;
        this.insetTop.element = systemBars.top;
        this.insetRight.element = systemBars.right;
        this.insetBottom.element = systemBars.bottom;
        // Zero unless impl.isVisible(8) is true for the input method type.
        this.imeBottom.element = impl.isVisible(8) ? ime.bottom : 0;
        // Example: a bar bottom of 48, a hidden input method (0) and a measured keyboard height of
        // 700 give a bottom padding of 700.
        DialogLayouts.applyPadding(this.frameLayout, this.insetBottom, this.imeBottom, this.keyboardHeight, this.insetLeft, this.insetTop, this.insetRight);
        return insets;
    }
}
