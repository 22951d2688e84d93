/*
 * Reads one boolean theme attribute, three theme colors and the screen density from a Context,
 * once, in the constructor, and keeps them in final fields.
 */
package app.display.config;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;

public final class DisplayConfig {
    /**
     * Math.round returns the long 5 here, which is then cast to int.
     */
    public static final int ROUNDED_RATIO = (int) Math.round(5.1000000000000005);
    public final boolean boolResource;
    public final int firstIntResource;
    public final int secondIntResource;
    public final int thirdIntResource;
    public final float density;

    public DisplayConfig(final Context context) {
        // Each lookup falls back to its last argument, false or color 0, when the attribute does
        // not resolve.
        this.boolResource = MaterialAttributes.resolveBoolean(context, 2130968975, false);
        this.firstIntResource = MaterialColors.getColor(context, 2130968974, 0);
        this.secondIntResource = MaterialColors.getColor(context, 2130968973, 0);
        this.thirdIntResource = MaterialColors.getColor(context, 2130968849, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
