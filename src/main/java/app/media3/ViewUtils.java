/*
 * Static helpers for string concatenation, building a TextView, pushing a built format to a track
 * output, naming alignment codes 1 to 9 and reading a boolean from shared preferences.
 */
package app.media3;

import android.widget.TextView;

import androidx.media3.common.Format;
import androidx.media3.extractor.TrackOutput;

import io.lift.app.mobile.MobileMainActivity;

public abstract class ViewUtils {
    public static TextView createTextView(MobileMainActivity activity, String text) {
        TextView v = new TextView(activity);
        v.setText(text);
        return v;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /** a, the separator, then b: joinWith("x", "_", "y") gives "x_y". */
    public static String joinWith(String a, String separator, String b) {
        return a + separator + b;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends n then s to the caller's builder, which keeps them, and returns the builder's whole
     * text, not just the two new parts.
     */
    public static String appendIntAndString(StringBuilder sb, int n, String s) {
        sb.append(n);
        sb.append(s);
        return sb.toString();
    }

    /**
     * newStringBuilder(5, "(", " left)") gives a builder holding "(5 left)" that is still open for
     * more appends.
     */
    public static java.lang.StringBuilder newStringBuilder(long remaining, String prefix, String suffix) {
        return new StringBuilder(prefix).append(remaining).append(suffix);
    }

    public static void postCallback(Format.Builder builder, TrackOutput owner) {
        owner.format(builder.build());
    }

    public static String alignmentName(int mode) {
        switch (mode) {
            case 1: return "NONE";
            case 2: return "LEFT";
            case 3: return "TOP";
            case 4: return "RIGHT";
            case 5: return "BOTTOM";
            case 6: return "BASELINE";
            case 7: return "CENTER";
            case 8: return "CENTER_X";
            case 9: return "CENTER_Y";
            // Any code outside 1 to 9 throws NullPointerException, which is what throw null
            // raises.
            default: throw null;
        }
    }

    /**
     * Throws ClassCastException for any non-null argument and simply returns for null.
     */
    public static void throwIfNotNull(Object o) {
        if (o != null) {
            throw new ClassCastException();
        }
    }

    public static String appendString(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    public static boolean getBooleanPreference(MobileMainActivity activity, String name, int i, String key, boolean defaultValue) {
        // Reads from the application context's preferences file with the given name and mode i;
        // defaultValue comes back when the key is absent.
        return activity.getApplicationContext().getSharedPreferences(name, i).getBoolean(key, defaultValue);
    }
}
