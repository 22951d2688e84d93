package app.navigation;

import android.graphics.Color;

import java.util.Set;

public abstract class SeasonUiConstants {
    public static final int mutedTextColor = Color.parseColor("#A8B5C7");
    public static final int accentColor = Color.rgb(143, 209, 255);
    /**
     * Contains only the download states listed here; "failed" is not among them.
     */
    public static final Set<String> knownStates = S3.j_2.A0(new String[]{"completed", "downloading", "queued", "restarting", "stopped", "removing"});
}
