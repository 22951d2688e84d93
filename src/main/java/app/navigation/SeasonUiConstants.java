/*
 * Shared colours for the season screens and the download state strings. knownStates has six
 * entries and does not include "failed", which SeasonDownloadAction still handles as its own
 * state.
 */
package app.navigation;

import kotlin.collections.ArraysKt;

import android.graphics.Color;

import java.util.Set;

public abstract class SeasonUiConstants {
    public static final int mutedTextColor = Color.parseColor("#A8B5C7");
    public static final int accentColor = Color.rgb(143, 209, 255);
    /** The download dialog's names for the same two colours. */
    public static final int secondaryTextColor = mutedTextColor;
    public static final int accentTextColor = accentColor;
    public static final Set<String> knownStates = ArraysKt.toSet(new String[]{"completed", "downloading", "queued", "restarting", "stopped", "removing"});
}
