package app.navigation;

import kotlin.collections.ArraysKt;

import android.graphics.Color;

import java.util.Set;

public abstract class SeasonUiConstants {
    public static final int mutedTextColor = Color.parseColor("#A8B5C7");
    public static final int accentColor = Color.rgb(143, 209, 255);
    /**
     * Contains only the download states listed here; "failed" is not among them.
     */
    public static final Set<String> knownStates = ArraysKt.toSet(new String[]{"completed", "downloading", "queued", "restarting", "stopped", "removing"});
}
