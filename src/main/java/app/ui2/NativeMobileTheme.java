/*
 * Snapshot of the mobile UI's colours and pixel sizes, resolved from resources once in the
 * constructor and kept in final fields. Colours come from Context.getColor, so they follow the
 * context's configuration at construction time. For example, a night theme gives night colours.
 * Sizes come from getDimensionPixelSize for the current density. A configuration change is only
 * picked up by building a new instance.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

public final class NativeMobileTheme {
    public final int primaryColor;
    public final int accentColor;
    public final int surfaceColor;
    public final int textColor;
    public final int secondaryTextColor;
    public final int cardColor;
    public final int highlightColor;
    public final int dividerColor;
    public final int backgroundColor;
    public final int errorColor;
    public final int iconColor;
    public final int selectedProgressBackgroundColor;
    public final int disabledColor;
    public final int progressBackgroundColor;
    public final int largePadding;
    public final int mediumPadding;
    public final int smallPadding;
    public final int itemHeight;
    public final int iconSize;
    public final int cornerRadius;
    public final int strokeWidth;
    public final int elevation;

    public NativeMobileTheme(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Each field reads exactly one fixed resource id. An id the resources lack makes the call
        // throw Resources.NotFoundException, which aborts construction.
        this.primaryColor = context.getColor(2131100348);
        this.accentColor = context.getColor(2131100356);
        // Row background of the offline downloads list.
        this.cardColor = context.getColor(2131100358);
        this.surfaceColor = context.getColor(2131100357);
        // Background of episodes nested under an expanded series.
        this.highlightColor = context.getColor(2131100354);
        this.textColor = context.getColor(2131100355);
        this.secondaryTextColor = context.getColor(2131100359);
        this.dividerColor = context.getColor(2131100360);
        this.backgroundColor = context.getColor(2131100347);
        this.errorColor = context.getColor(2131100353);
        this.iconColor = context.getColor(2131100351);
        this.selectedProgressBackgroundColor = context.getColor(2131100349);
        this.disabledColor = context.getColor(2131100350);
        this.progressBackgroundColor = context.getColor(2131100352);
        // getDimensionPixelSize scales to the screen density and rounds to a whole pixel count,
        // giving at least 1 pixel for any non-zero size.
        this.largePadding = context.getResources().getDimensionPixelSize(2131165803);
        this.mediumPadding = context.getResources().getDimensionPixelSize(2131165796);
        this.smallPadding = context.getResources().getDimensionPixelSize(2131165797);
        this.itemHeight = context.getResources().getDimensionPixelSize(2131165802);
        this.iconSize = context.getResources().getDimensionPixelSize(2131165801);
        this.cornerRadius = context.getResources().getDimensionPixelSize(2131165800);
        this.strokeWidth = context.getResources().getDimensionPixelSize(2131165799);
        this.elevation = context.getResources().getDimensionPixelSize(2131165798);
    }
}
