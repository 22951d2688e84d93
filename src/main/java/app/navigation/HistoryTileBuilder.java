/*
 * Runs one of three deferred actions, chosen by kind. Kind 0 stores value as the download dialog's
 * selected quality row, and kind 1 stores it as the selected audio row. Both then restyle the rows
 * and return Unit. Any other kind builds and returns a home-screen tile for HomeScreenController.
 * The tile shows a history icon with value as a count badge, and tapping it opens the history
 * route.
 */
package app.navigation;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media3.ViewUtils;
import app.ui2.HomeScreenController;
import app.ui2.NativeMobileTheme;
import io.lift.app.R;
import io.lift.app.mobile.MobileMainActivity;


public final class HistoryTileBuilder implements Function0 {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The parameters come in the order value, kind, target, not the field order. Swapping the
     * first two ints silently changes which branch runs.
     */
    public HistoryTileBuilder(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                TvDownloadDialog tvDownloadDialog = (TvDownloadDialog) this.target;
                // Restyling right after the store keeps the highlight on the chosen row.
                // SeasonDownloadAction reads this index through getOrNull, so an out-of-range
                // index falls back to 1080 height rather than throwing.
                tvDownloadDialog.selectedQualityIndex = this.value;
                tvDownloadDialog.refreshRowStyles();
                return Unit.INSTANCE;
            case 1:
                TvDownloadDialog tvDownloadDialog2 = (TvDownloadDialog) this.target;
                // Same pattern for the audio row. An out-of-range audio index reaches buildRequest
                // as a null option.
                tvDownloadDialog2.selectedAudioIndex = this.value;
                tvDownloadDialog2.refreshRowStyles();
                return Unit.INSTANCE;
            default:
                HomeScreenController homeScreenController = (HomeScreenController) this.target;
                MobileMainActivity mobileMainActivity = homeScreenController.activity;
                // In this branch the result is a View, not Unit, so callers must cast it to get
                // the tile.
                LinearLayout tileLayout = new LinearLayout(mobileMainActivity);
                tileLayout.setOrientation(1);
                tileLayout.setClickable(true);
                tileLayout.setFocusable(true);
                tileLayout.setContentDescription("Открыть всю историю просмотров");
                // The listener captures the controller, so each tile click routes through
                // HomeScreenController.showRoute.
                tileLayout.setOnClickListener(v -> homeScreenController.showRoute(app.routes.Route.HISTORY));
                FrameLayout frameLayout = new FrameLayout(mobileMainActivity);
                // The gradient runs from bottom-left to top-right, from a translucent blue-grey to
                // an almost transparent white.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{Color.argb(87, 90, 126, 150), Color.argb(13, 255, 255, 255)});
                gradientDrawable.setCornerRadius(homeScreenController.dp(14));
                frameLayout.setBackground(gradientDrawable);
                // Clipping to the outline keeps the icon and badge inside the rounded corners of
                // the gradient background.
                frameLayout.setClipToOutline(true);
                ImageView imageView = new ImageView(mobileMainActivity);
                imageView.setImageResource(R.drawable.ic_nav_history);
                imageView.setColorFilter(Color.argb(235, 255, 255, 255), PorterDuff.Mode.SRC_IN);
                // Gravity 17 is CENTER, so the 58dp icon sits in the middle of the 145x207dp frame
                // added below.
                frameLayout.addView(imageView, new FrameLayout.LayoutParams(homeScreenController.dp(58), homeScreenController.dp(58), 17));
                TextView textView = new TextView(mobileMainActivity);
                // The badge text is the int passed in as value, shown without formatting, for
                // example 42 becomes "42".
                textView.setText(String.valueOf(this.value));
                NativeMobileTheme nativeMobileTheme = homeScreenController.theme;
                textView.setTextColor(nativeMobileTheme.secondaryTextColor);
                textView.setTextSize(14.0f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setIncludeFontPadding(false);
                textView.setGravity(17);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                // Shape 0 is RECTANGLE. The 999dp radius is far larger than the 30dp height, which
                // rounds the ends fully into a pill.
                gradientDrawable2.setShape(0);
                gradientDrawable2.setCornerRadius(homeScreenController.dp(999));
                gradientDrawable2.setColor(Color.argb(122, 0, 0, 0));
                textView.setBackground(gradientDrawable2);
                textView.setPadding(homeScreenController.dp(8), 0, homeScreenController.dp(8), 0);
                textView.setMinWidth(homeScreenController.dp(30));
                // The badge wraps its width, with 30dp height and 30dp minimum width. Gravity
                // 8388693 is BOTTOM|END, so it sits 10dp in from the bottom end corner.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, homeScreenController.dp(30), 8388693);
                layoutParams.setMarginEnd(homeScreenController.dp(10));
                layoutParams.bottomMargin = homeScreenController.dp(10);
                frameLayout.addView(textView, layoutParams);
                // The image frame gets a fixed 145x207dp size. The text block below it takes the
                // full width and wraps its height.
                tileLayout.addView(frameLayout, new LinearLayout.LayoutParams(homeScreenController.dp(145), homeScreenController.dp(207)));
                LinearLayout linearLayout = new LinearLayout(mobileMainActivity);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(0, homeScreenController.dp(7), 0, homeScreenController.dp(12));
                TextView createTextView = ViewUtils.createTextView(mobileMainActivity, "Вся история просмотров");
                createTextView.setTextColor(nativeMobileTheme.secondaryTextColor);
                createTextView.setTextSize(16.0f);
                createTextView.setIncludeFontPadding(false);
                createTextView.setLineSpacing(0.0f, 1.25f);
                // The title is capped at two lines.
                createTextView.setMaxLines(2);
                linearLayout.addView(createTextView, new LinearLayout.LayoutParams(-1, -2));
                TextView textView2 = new TextView(mobileMainActivity);
                textView2.setText("Открыть список");
                textView2.setTextColor(nativeMobileTheme.dividerColor);
                textView2.setTextSize(12.0f);
                textView2.setIncludeFontPadding(false);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams2.topMargin = homeScreenController.dp(7);
                linearLayout.addView(textView2, layoutParams2);
                tileLayout.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
                // The tile is 145dp wide, matching the frame. The 12dp end margin spaces it from
                // the next tile in a horizontal row.
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(homeScreenController.dp(145), -2);
                layoutParams3.setMarginEnd(homeScreenController.dp(12));
                tileLayout.setLayoutParams(layoutParams3);
                return tileLayout;
        }
    }
}
