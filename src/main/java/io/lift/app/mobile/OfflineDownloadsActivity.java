/*
 * Shows a full-screen list of offline downloads with a back button, a loading spinner and an
 * empty-state message, all built in code. onCreate creates the three content views and keeps them
 * in fields. Every onResume cancels the previous refreshJob, shows only the spinner, and launches
 * a DownloadsLoader coroutine in the activity's lifecycle scope. The theme and the download
 * repository are lazy: each is built on first access and then reused. Static helpers turn text
 * into numbers, and durations, byte counts and season data into display strings.
 */
package io.lift.app.mobile;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import kotlin.math.MathKt;


import app.download.DownloadMetadata;

import app.offline.downloads.DownloadsLoader;
import offline.ItemClickHandler;
import offline.ItemLongClickHandler;
import offline.LazyInitializer;
import app.offline.downloads.OfflineDownloadsAdapter;

import app.ui2.DisplayPrefs;
import app.ui2.ScreenDensity;
import app.ui2.NativeMobileTheme;

import app.host.HostActivity;

import kotlin.text.StringsKt;


import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;


import java.util.Arrays;
import java.util.Locale;

public final class OfflineDownloadsActivity extends HostActivity {
    public static final int ACCENT_COLOR = Color.rgb(176, 104, 255);
    /**
     * This field, emptyView and progressBar are null until onCreate sets them; onResume throws
     * UninitializedPropertyAccessException if any of them is still unset.
     */
    public ListView listView;
    public Job refreshJob;
    /**
     * The theme is built on the first getAppStyle call and then cached by the Lazy for the rest of
     * the activity's life.
     */
    private final kotlin.Lazy appStyle = kotlin.LazyKt.lazy(new LazyInitializer(this, 1));
    /**
     * The repository is created on the first getValue call and reused afterwards.
     */
    public final kotlin.Lazy<app.download.NativeDownloadRepo> contentLazy = kotlin.LazyKt.lazy(new LazyInitializer(this, 0));
    /**
     * One adapter instance serves the whole life of the activity and is given to the list in
     * onCreate.
     */
    public final OfflineDownloadsAdapter adapter = new OfflineDownloadsAdapter(this);
    public TextView emptyView;
    public ProgressBar progressBar;


    @Override
    public final void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "newBase");
        DisplayPrefs displayPrefs = new DisplayPrefs(context);
        ScreenDensity scale = displayPrefs.getScreenDensity();
        if (scale != ScreenDensity.STANDARD_100) {
            int densityDpi = MathKt.roundToInt(context.getResources().getDisplayMetrics().densityDpi * scale.factor);
            int scaledDpi = densityDpi < 120 ? 120 : densityDpi;
            Configuration config = new Configuration();
            config.densityDpi = scaledDpi;
            context = context.createConfigurationContext(config);
            Intrinsics.checkNotNullExpressionValue(context, "createConfigurationContext(...)");
        }
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The status bar, navigation bar and page background all share the theme's primary colour.
        getWindow().setStatusBarColor(getAppStyle().primaryColor);
        getWindow().setNavigationBarColor(getAppStyle().primaryColor);
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(1);
        contentLayout.setBackgroundColor(getAppStyle().primaryColor);
        contentLayout.setPadding(getAppStyle().largePadding, dpToPx(14), getAppStyle().largePadding, dpToPx(16));
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(0);
        // Gravity 16 centres the back button and title vertically, and the title takes the rest of
        // the row with weight 1.
        headerLayout.setGravity(16);

        Button backButton = new Button(this);
        backButton.setText("Назад");
        backButton.setOnClickListener(v -> finish());

        TextView titleView = new TextView(this);
        titleView.setText("Оффлайн-режим");
        titleView.setTextColor(-1);
        titleView.setTextSize(22.0f);
        titleView.setPadding(dpToPx(14), 0, 0, 0);

        headerLayout.addView(backButton);
        headerLayout.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));

        ProgressBar progressIndicator = new ProgressBar(this);
        progressIndicator.setIndeterminate(true);
        progressBar = progressIndicator;

        TextView emptyTextView = new TextView(this);
        emptyTextView.setText("Нет полностью скачанного контента");
        emptyTextView.setTextColor(getAppStyle().disabledColor);
        emptyTextView.setTextSize(16.0f);
        emptyTextView.setGravity(17);
        // Starts hidden (8 is GONE).
        emptyTextView.setVisibility(8);
        emptyView = emptyTextView;

        ListView downloadsListView = new ListView(this);
        downloadsListView.setAdapter(adapter);
        downloadsListView.setDividerHeight(dpToPx(8));
        downloadsListView.setBackgroundColor(0);
        // Both the click and long-click handlers are given this activity.
        downloadsListView.setOnItemClickListener(new ItemClickHandler(this));
        downloadsListView.setOnItemLongClickListener(new ItemLongClickHandler(this));
        listView = downloadsListView;

        contentLayout.addView(headerLayout);
        ProgressBar progressView = progressBar;
        if (progressView != null) {
            LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(-2, -2);
            progressBarParams.gravity = 1;
            progressBarParams.topMargin = dpToPx(28);
            contentLayout.addView(progressView, progressBarParams);

            TextView emptyText = emptyView;
            if (emptyText != null) {
                // The empty message and the list both use height 0 with weight 1, so whichever one
                // is visible fills the height left under the header and spinner; GONE views take
                // no space.
                contentLayout.addView(emptyText, new LinearLayout.LayoutParams(-1, 0, 1.0f));

                ListView listContent = listView;
                if (listContent != null) {
                    contentLayout.addView(listContent, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    setContentView(contentLayout);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("listView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cancel the previous load before starting a new one.
        Job activeRefreshJob = refreshJob;
        if (activeRefreshJob != null) {
            activeRefreshJob.cancel((CancellationException) null);
        }

        ProgressBar loadingIndicator = progressBar;
        if (loadingIndicator != null) {
            // Visibility 0 shows the spinner, while the empty text and the list are hidden (8) at
            // the start of every load.
            loadingIndicator.setVisibility(0);
            TextView emptyIndicator = emptyView;
            if (emptyIndicator != null) {
                emptyIndicator.setVisibility(8);
                ListView listContent = listView;
                if (listContent != null) {
                    listContent.setVisibility(8);
                    OfflineDownloadsActivity activity = OfflineDownloadsActivity.this;
                    LifecycleCoroutineScope activityScope = LifecycleOwnerKt.getLifecycleScope(activity);
                    DownloadsLoader loader = new DownloadsLoader(activity, null);
                    // The job is stored so the next onResume can cancel it; because it runs in the
                    // lifecycle scope, it is also cancelled when the activity is destroyed.
                    refreshJob = BuildersKt.launch(activityScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loader);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("listView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }

    public final NativeMobileTheme getAppStyle() {
        return (NativeMobileTheme) appStyle.getValue();
    }

    /**
     * Truncates toward zero instead of rounding: 14 dp at density 2.625 is 36.75, which is
     * returned as 36.
     */
    public final int dpToPx(int i) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (i * density);
    }

    /**
     * Null, blank or unparsable text gives Double.MAX_VALUE, which is above ordinary parsed
     * values. Surrounding whitespace is trimmed and commas become dots, so " 2,5 " parses as 2.5.
     */
    public static final double parseNumber(OfflineDownloadsActivity activity, String input) {
        if (input == null) {
            return Double.MAX_VALUE;
        }
        String trimmed = StringsKt.trim(input).toString();
        if (trimmed != null) {
            Double parsed = StringsKt.toDoubleOrNull(StringsKt.replace(trimmed, ',', '.', false));
            if (parsed != null) {
                return parsed;
            }
        }
        return Double.MAX_VALUE;
    }

    /**
     * Negative input is clamped to 0, and the milliseconds are split into hours, minutes and
     * seconds. For example, 3,725,000 ms is 3725 s and gives 1:02:05. Below an hour, minutes are
     * not zero-padded, so 65,000 ms gives 1:05. Locale.US keeps the digits ASCII.
     */
    public static final String formatDuration(OfflineDownloadsActivity activity, long j) {
        if (j < 0) {
            j = 0;
        }
        long totalSeconds = j / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (hours > 0) {
            Locale locale = Locale.US;
            return String.format(locale, "%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
        }
        Locale locale2 = Locale.US;
        return String.format(locale2, "%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
    }

    /**
     * Uses binary units, where 1 MB is 1,048,576 bytes. From 1024 MB up, it switches to gigabytes
     * with one decimal, so 1536 MB shows as 1.5. Below that, it rounds half up to whole megabytes,
     * so 5,242,880 bytes shows as 5 and 1,572,864 bytes (1.5 MB) as 2.
     */
    public static String formatFileSize(long bytes) {
        double megabytes = (double) bytes / (1024.0 * 1024.0);
        if (megabytes >= 1024.0) {
            double gigabytes = megabytes / 1024.0;
            Locale locale = Locale.US;
            return String.format(locale, "%.1f ГБ", Arrays.copyOf(new Object[]{Double.valueOf(gigabytes)}, 1));
        }
        Locale locale2 = Locale.US;
        return String.format(locale2, "%.0f МБ", Arrays.copyOf(new Object[]{Double.valueOf(megabytes)}, 1));
    }

    /**
     * Returns a label only when the season is set and the episode is non-null and not blank;
     * otherwise it returns the empty string. Season 2 with episode "7" gives a label naming season
     * 2 and episode 7.
     */
    public static String formatSeasonLabel(DownloadMetadata metadata) {
        Integer season = metadata.season;
        if (season != null) {
            int seasonValue = season.intValue();
            String episode = metadata.episode;
            if (episode != null) {
                String episodeValue = StringsKt.isBlank(episode) ? null : episode;
                if (episodeValue != null) {
                    return "Сезон " + seasonValue + ", серия " + episodeValue;
                }
            }
        }
        return "";
    }
}
