/*
 * Builds a table, indexed by ImageView.ScaleType ordinal, that gives four scale types a nonzero
 * code and leaves every other type at 0.
 */
package app.util.view;

import android.widget.ImageView;


public abstract class ScaleTypeMap {
    public static final int[] SCALE_TYPE_SWITCH_MAP;

    static {
        int[] enumMap = new int[ImageView.ScaleType.values().length];
        try {
            enumMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            enumMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            enumMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            enumMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            enumMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        // FIT_START, FIT_CENTER, FIT_END and CENTER_INSIDE map to 1, 2, 3 and 4, in that order.
        // Each store is guarded, so a constant missing at runtime leaves its slot at 0 instead of
        // failing class initialisation.
        int[] scaleTypeMap = new int[ImageView.ScaleType.values().length];
        try {
            scaleTypeMap[ImageView.ScaleType.FIT_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            scaleTypeMap[ImageView.ScaleType.FIT_CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            scaleTypeMap[ImageView.ScaleType.FIT_END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            scaleTypeMap[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Only the scale type table is published.
        SCALE_TYPE_SWITCH_MAP = scaleTypeMap;
    }
}
