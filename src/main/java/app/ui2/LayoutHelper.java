/*
 * Wraps an activity to convert dp to pixels and to make white text views at a given sp size.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;

import android.widget.TextView;

public final class LayoutHelper {
    public final AppCompatActivity activity;

    public LayoutHelper(AppCompatActivity hostActivity) {
        this.activity = hostActivity;
    }

    public final int toPixels(int dp) {
        // Multiplies the density by dp and truncates toward zero, so 10dp at density 1.5 gives 15
        // px.
        return (int) (activity.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * The size is set in sp, and the text color -1 is opaque white.
     */
    public final TextView createTextView(float sizeSp) {
        TextView textView = new TextView(this.activity);
        textView.setTextSize(sizeSp);
        textView.setTextColor(-1);
        return textView;
    }

    /** The same conversion as toPixels, under the name the card builders call. */
    public final int dp(int dp) {
        return toPixels(dp);
    }
}
