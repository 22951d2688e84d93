/*
 * Shows the details screen for one content item. onCreate reads a content id and an API base URL
 * from the intent and finishes at once if the id is blank. Otherwise it builds the whole view tree
 * in code: a scroll view for the page, a centred spinner, a tappable state text and a bottom bar
 * of five route tabs. It then calls loadDetails, which launches a lifecycle-scoped coroutine to
 * fill the page. The public fields hold the views, the repositories and the last loaded details
 * that those coroutines and helpers share. onResume and the focus callback reapply
 * preference-driven button visibility and tablet fullscreen.
 */
package io.lift.app.nativeui.mobile;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import kotlin.jvm.internal.Ref;
import app.ui2.InsetsPaddingListener;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.cache.util.CollectionUtils;

import app.download.DownloadPrefsListener;
import app.download.DownloadRuntime;

import app.notify.NotificationChannels;
import app.notify.NotificationMode;
import app.notify.NotificationStore;
import app.notify.PriceEntry;


import app.favorites.LocalSyncRepository;
import app.favorites.Movie;
import app.favorites.PlaybackEpisodeKey;
import app.favorites.DetailsExtras;
import app.favorites.FavoriteSyncPrefs;
import app.favorites.Series;


import kotlin.Lazy;
import kotlin.Result;
import kotlin.LazyKt;
import kotlin.Triple;

import app.player.PlayerUtils;

import kotlin.collections.CollectionsKt;

import app.lift.util.AppHelpers;

import androidx.activity.result.contract.ActivityResultContracts;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import kotlin.ranges.RangesKt;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import app.dialog.EditTextFactory;

import app.host.HostActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;

import app.catalog2.ContentRepository;
import app.catalog2.NativeContentDetails;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;


import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;

import app.ui2.ActionClickListener;
import app.ui2.DetailsCallback;
import app.ui2.DetailsFactory;
import app.ui2.DetailsPageLoader;
import app.ui2.DisplayPrefs;
import app.ui2.ScreenDensity;
import app.ui2.LoadDetailsCoroutine;
import app.ui2.NativeMobileTheme;
import app.ui2.NativeMobileWheelItem;
import app.ui2.OrientationMode;
import app.ui2.PermissionResultCallback;
import app.ui2.PosterStatusJob;
import app.ui2.SeasonWheelView;
import app.ui2.SubmitMessageCoroutine;

import app.session.AuthApiClient;




import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import app.routes.Route;

import kotlin.collections.builders.SetBuilder;

public final class NativeMobileDetailsActivity extends HostActivity {

    public static final int TAG = 0;
    public static final int ZERO = 0;
    public FrameLayout rootLayout;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public ProgressBar loadingBar;
    public TextView stateText;
    public ContentRepository storage;
    public LocalSyncRepository repository;
    public AuthApiClient apiClient;
    public NativeContentDetails pendingDetails;
    public NativeContentDetails cachedDetails;
    public ImageView posterView;
    public NativeContentDetails lastDetails;
    public Button castButton;
    public Button downloadButton;
    public Button torrentButton;
    public DetailsExtras playbackState;
    public Button actionButton;
    /**
     * Holds the running page-load coroutine so that loadDetails can cancel a previous load and
     * onDestroy can cancel the current one.
     */
    public Job loadJob;
    /**
     * onDestroy cancels this job too; while it is null, nothing needs cancelling.
     */
    public Job observeJob;
    /**
     * Each lazy runs its DetailsFactory only on first getValue. themeLazy is read as a
     * NativeMobileTheme through getAppTheme, and notificationsLazy as a NotificationStore through
     * getNotificationManager.
     */
    public final Lazy themeLazy = LazyKt.lazy(new DetailsFactory(this, 0));
    public final Lazy sectionLazy = LazyKt.lazy(new DetailsFactory(this, 2));
    public final Lazy pageLazy = LazyKt.lazy(new DetailsFactory(this, 3));
    public final Lazy notificationsLazy = LazyKt.lazy(new DetailsFactory(this, 4));
    /**
     * Both permission launchers are registered in field initialisers because
     * registerForActivityResult must be called before the activity reaches STARTED. Each result
     * goes to a PermissionResultCallback built with a different selector.
     */
    public final ActivityResultLauncher firstLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this, 0));
    public final ActivityResultLauncher secondLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this, 1));
    /**
     * Stays empty until onCreate copies the intent extra into it; if it is still blank there,
     * onCreate finishes the activity.
     */
    public String contentId = "";
    public String apiBaseUrl = "";
    public String textValue = "";

    /**
     * The icon follows enabled, but a mode of OFF dims it to alpha 110 of 255 and takes precedence
     * in the content description. For example, enabled true with mode OFF shows the enabled icon,
     * faded, and describes notifications as switched off in the profile.
     */
    public static void updateNotificationIcon(ImageView view, boolean enabled, NotificationMode mode) {
        view.setImageResource(enabled ? 2131231139 : 2131231138);
        NotificationMode off = NotificationMode.OFF;
        view.setImageAlpha(mode == off ? 110 : 255);
        view.setContentDescription(mode == off
                ? "Уведомления отключены в профиле"
                : enabled
                ? "Уведомления о новых сериях включены"
                : "Включить уведомления о новых сериях");
    }

    /**
     * Builds a centred, bold, white 17sp label whose background depends on selected; each tap runs
     * action.invoke().
     */
    public static final TextView createFilledLabel(NativeMobileDetailsActivity activity, String text, boolean selected, Function0 action) {
        TextView view = new TextView((Context) activity);
        view.setText((CharSequence) text);
        view.setTextColor(-1);
        view.setTextSize(17.0F);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(17);
        view.setBackgroundResource(selected ? 2131230873 : 2131230875);
        view.setOnClickListener(v -> action.invoke());
        return view;
    }

    /**
     * index must be a valid position in seasons, or get throws. The list is presized with
     * collectionSizeOrDefault, which falls back to 10 when episodes is not a Collection.
     */
    public static final ArrayList buildEpisodeItems(List seasons, Set notified, int index) {
        NativeDetailsSeason season = (NativeDetailsSeason) seasons.get(index);
        Iterable episodes = season.episodes;
        int size = CollectionsKt.collectionSizeOrDefault(episodes, 10);
        ArrayList items = new ArrayList<>(size);
        for (NativeDetailsEpisode item : (Iterable<NativeDetailsEpisode>) episodes) {
            String number = item.episode;
            // The visible label keeps the raw episode string, but the lookup key is trimmed. An
            // episode value of " 3" therefore matches a stored key of "3" while still showing its
            // original spacing.
            String label = "Серия " + number;
            String key = StringsKt.trim(number).toString();
            int seasonNumber = season.season;
            // Episodes that already have a notification get a marker icon
            Integer icon = notified.contains(new PlaybackEpisodeKey(seasonNumber, key)) ? Integer.valueOf(2131231146) : null;
            items.add(new NativeMobileWheelItem(label, icon));
        }
        return items;
    }

    /**
     * Stacks a 20dp caption at alpha 204 above a 180dp wheel, both full width, in a vertical
     * layout.
     */
    public static final LinearLayout createLabeledSection(NativeMobileDetailsActivity activity, String label, SeasonWheelView wheel) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView view = new TextView(activity);
        view.setText(label);
        view.setTextColor(Color.argb(204, 255, 255, 255));
        view.setTextSize(16.0F);
        view.setGravity(17);
        view.setIncludeFontPadding(false);
        layout.addView(view, new LinearLayout.LayoutParams(-1, activity.dpToPx(20)));
        layout.addView(wheel, new LinearLayout.LayoutParams(-1, activity.dpToPx(180)));
        return layout;
    }

    /**
     * Builds the same centred, bold, 17sp white label with the same selection-driven background
     * and click forwarding as createFilledLabel.
     */
    public static final TextView createOutlinedLabel(NativeMobileDetailsActivity activity, String text, boolean selected, Function0 action) {
        TextView view = new TextView((Context) activity);
        view.setText((CharSequence) text);
        view.setTextColor(-1);
        view.setTextSize(17.0F);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(17);
        view.setBackgroundResource(selected ? 2131230873 : 2131230875);
        view.setOnClickListener(v -> action.invoke());
        return view;
    }

    /**
     * Horizontal padding is always 14dp. Vertical padding is 12dp only for multi-line fields, so a
     * single-line field gets 14,0,14,0 and a multi-line field gets 14,12,14,12.
     */
    public static final EditText createSearchField(NativeMobileDetailsActivity activity, String hint, boolean singleLine) {
        EditText field = EditTextFactory.create((Context) activity);
        field.setHint((CharSequence) hint);
        field.setHintTextColor(activity.getAppTheme().dividerColor);
        field.setTextColor(-1);
        field.setTextSize(16.0F);
        field.setSingleLine(singleLine);
        field.setBackgroundResource(2131230874);
        field.setPadding(activity.dpToPx(14), singleLine ? 0 : activity.dpToPx(12), activity.dpToPx(14), !singleLine ? activity.dpToPx(12) : 0);
        return field;
    }

    /**
     * Swaps both the caption and the start icon, sizing the icon through setButtonIcon, so the
     * button can be toggled repeatedly in place.
     */
    public static final void updateFavoriteButton(NativeMobileDetailsActivity activity, Button button, boolean favorite) {
        button.setText(favorite ? "В избранном" : "В избранное");
        activity.setButtonIcon(favorite ? 2131231144 : 2131231143, button);
    }

    /**
     * A null or blank message only shows an error in statusView and returns, so nothing is sent.
     * Otherwise the status switches to a sending note and SubmitMessageCoroutine receives the
     * trimmed text. It runs in the lifecycle scope, so it is cancelled if the activity is
     * destroyed.
     */
    public static final void submitReport(EditText messageField, TextView statusView, NativeMobileDetailsActivity activity, EditText contactField,
            NativeContentDetails details, Dialog dialog) {
        Editable editable = messageField.getText();
        String raw;
        String trimmed;
        if (editable != null && (raw = editable.toString()) != null) {
            trimmed = StringsKt.trim(raw).toString();
        } else {
            trimmed = null;
        }
        String message = trimmed == null ? "" : trimmed;
        if (StringsKt.isBlank(message)) {
            statusView.setTextColor(activity.getAppTheme().errorColor);
            statusView.setText("Опишите проблему");
            return;
        }
        statusView.setTextColor(activity.getAppTheme().dividerColor);
        statusView.setText("Отправляем…");
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitMessageCoroutine(activity, contactField, message, details, dialog, statusView, null));
    }

    public static final void addMetaItem(LinearLayout row, NativeMobileDetailsActivity activity, int iconRes, String text, int iconWidth) {
        int childCount = row.getChildCount();
        int defaultHeight = 17;
        // A bullet separator is added only when the row already has children, so the first item
        // has no leading bullet and later items are each preceded by one.
        if (childCount > 0) {
            TextView separator = new TextView(activity);
            separator.setText("•");
            separator.setTextColor(Color.argb(115, 255, 255, 255));
            separator.setTextSize(15.0F);
            separator.setGravity(17);
            row.addView(separator, new LinearLayout.LayoutParams(activity.dpToPx(18), -1));
        }
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        // Wide icons get a shorter box. A width of 24 gives a 24x15dp icon, while a width of 17
        // gives 17x17dp. Gravity 16 centres the icon vertically in the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.dpToPx(iconWidth), activity.dpToPx(iconWidth > 20 ? 15 : defaultHeight));
        params.gravity = 16;
        params.setMarginEnd(activity.dpToPx(5));
        row.addView(icon, params);
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.argb(210, 255, 255, 255));
        label.setTextSize(15.0F);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setIncludeFontPadding(false);
        label.setGravity(16);
        row.addView(label, new LinearLayout.LayoutParams(-2, -1));
    }

    /**
     * Parses a yyyy-MM-dd string strictly in UTC and reformats it as day, full month name and year
     * in the Russian locale. Any parse failure returns the input unchanged.
     */
    public static String formatReleaseDate(String rawDate) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        DateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as a thirteenth month instead of
        // rolling them over. DateFormat.parse(String) does not, however, reject trailing text
        // after a valid date.
        parser.setLenient(false);
        parser.setTimeZone(utc);
        Object parsed;
        try {
            // Any Throwable, including the one thrown for a null input, becomes a Result.Failure.
            // The instanceof check below turns it into null, so the original string is returned.
            parsed = parser.parse(rawDate);
        } catch (Throwable e) {
            parsed = AppHelpers.wrapFailure(e);
        }
        Date date = (Date) (parsed instanceof Result.Failure ? null : parsed);
        if (date == null) {
            return rawDate;
        }
        DateFormat output = new SimpleDateFormat("d MMMM yyyy", new Locale("ru"));
        // Formatting in UTC as well keeps the printed day the same as the parsed day, whatever the
        // device time zone is.
        output.setTimeZone(utc);
        return output.format(date);
    }

    /**
     * The first call runs the theme factory; later calls return the same instance.
     */
    public final NativeMobileTheme getAppTheme() {
        return (NativeMobileTheme) this.themeLazy.getValue();
    }

    /**
     * Must run only after onCreate has created loadingBar, stateText and scrollView, because it
     * dereferences them without checks.
     */
    public final void loadDetails() {
        Job job = this.loadJob;
        if (job != null) {
            // Cancelling first means at most one DetailsPageLoader is active, so a stale load
            // cannot overwrite a newer one.
            job.cancel((CancellationException) null);
        }
        View loading = this.loadingBar;
        loading.setVisibility(View.VISIBLE);
        View state = this.stateText;
        state.setVisibility(View.GONE);
        View scroll = this.scrollView;
        scroll.setVisibility(View.GONE);
        // Shows only the spinner and launches the loader; the job is kept for later cancellation.
        this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DetailsPageLoader(this, null));
    }

    public final void loadPoster(NativeContentDetails details, ImageView posterView) {
        // The job is not stored, so it is cancelled only when the lifecycle scope itself ends.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PosterStatusJob(this, details, posterView, null));
    }

    /**
     * Puts the icon in a fixed 32dp square at the start of the button. Each side is clamped to
     * between 1px and that square, and the rest is split into insets that centre it.
     */
    public final void setButtonIcon(int iconRes, Button button) {
        Drawable drawable = this.getDrawable(iconRes);
        if (drawable != null) {
            // mutate() gives this button its own drawable state, so later changes to bounds or
            // tint do not leak to other users of the same resource.
            Drawable iconDrawable = drawable.mutate();
            if (iconDrawable != null) {
                int size = this.dpToPx(32);
                int iconWidth = RangesKt.coerceIn(iconDrawable.getIntrinsicWidth(), 1, size);
                int iconHeight = RangesKt.coerceIn(iconDrawable.getIntrinsicHeight(), 1, size);
                // An odd remainder goes to the end or bottom inset. With a 96px square and a
                // 61px-wide icon, the start inset is (96-61)/2 = 17 and the end inset is 96-61-17
                // = 18.
                int horizontalInset = (size - iconWidth) / 2;
                int verticalInset = (size - iconHeight) / 2;
                Drawable insetDrawable = (Drawable) (new InsetDrawable(iconDrawable, horizontalInset, verticalInset, size - iconWidth - horizontalInset, size - iconHeight - verticalInset));
                insetDrawable.setBounds(0, 0, size, size);
                // Relative placement puts the icon on the left in left-to-right layouts and on the
                // right in right-to-left layouts; the other three slots are cleared.
                button.setCompoundDrawablesRelative(insetDrawable, (Drawable) null, (Drawable) null, (Drawable) null);
            }
        }
    }

    public final String buildProgressLabel(NativeContentDetails details) {
        // For series, a label appears only when both a positive season and a non-blank trimmed
        // episode are found. Season 2 with episode " 5 " gives "2 сезон 5 серия"; if either is
        // missing, the generic watch label is returned.
        if (details.hasSeasons()) {
            // Series: the saved playback position wins over the details' defaults
            DetailsExtras state = this.playbackState;
            Series series = state instanceof Series ? (Series) state : null;
            Number season = null;
            if (series != null) {
                season = series.season;
                if (season.intValue() <= 0) {
                    season = null;
                }
            }
            if (season == null) {
                season = details.defaultSeason;
                if (season == null || season.intValue() <= 0) {
                    season = null;
                }
            }
            String episode = null;
            if (series != null && series.episode != null) {
                String trimmed = StringsKt.trim(series.episode).toString();
                if (!StringsKt.isBlank(trimmed)) {
                    episode = trimmed;
                }
            }
            if (episode == null) {
                String fallback = details.defaultEpisode;
                if (fallback != null) {
                    String trimmed = StringsKt.trim(fallback).toString();
                    if (!StringsKt.isBlank(trimmed)) {
                        episode = trimmed;
                    }
                }
            }
            if (season != null && episode != null) {
                return season + " сезон " + episode + " серия";
            }
            return "Смотреть";
        }
        DetailsExtras state = this.playbackState;
        // For movies, a saved Movie state supplies the position; any other state counts as 0,
        // which falls back to the generic label.
        long position = state instanceof Movie ? ((Movie) state).positionMs : 0L;
        String progress;
        // Positions under five seconds are not shown
        if (position < 5000L) {
            progress = "";
        } else {
            // The position is split into hours, minutes and seconds. 3,725,000 ms is 3725 s, which
            // is 1 h, 2 min and 5 s and prints as "1:02:05"; 65,000 ms prints as "1:05". Locale.US
            // keeps ASCII digits.
            long seconds = position / 1000L;
            long hours = seconds / 3600L;
            long minutes = seconds % 3600L / 60L;
            long remainingSeconds = seconds % 60L;
            if (hours > 0L) {
                progress = String.format(Locale.US, "%d:%02d:%02d", hours, minutes, remainingSeconds);
            } else {
                progress = String.format(Locale.US, "%d:%02d", minutes, remainingSeconds);
            }
        }
        if (StringsKt.isBlank(progress)) {
            return "Смотреть";
        }
        return progress;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before super.attachBaseContext, so every resource lookup in this activity already
        // sees the scaled density. STANDARD_100 leaves the context untouched.
        ScreenDensity scale = new DisplayPrefs(newBase).getScreenDensity();
        if (scale != ScreenDensity.STANDARD_100) {
            // Apply the user's display scale, never below 120 dpi
            int dpi = CollectionUtils.roundToInt(newBase.getResources().getDisplayMetrics().densityDpi * scale.factor);
            // For example, a factor of 0.25 on a 420 dpi screen gives 105, which is raised to 120.
            int densityDpi = dpi < 120 ? 120 : dpi;
            Configuration configuration = new Configuration();
            configuration.densityDpi = densityDpi;
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Orientation 10 is full sensor and 1 is portrait; it is requested before super.onCreate
        // so the first layout already uses it.
        int builder = (new DisplayPrefs(this)).getOrientationMode() == OrientationMode.AUTO ? 10 : 1;
        this.setRequestedOrientation(builder);
        super.onCreate(savedInstanceState);
        // Tablet fullscreen
        if (this.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            // The compat controller picks its implementation for the SDK level itself.
            WindowInsetsControllerCompat helper = new WindowInsetsControllerCompat(window, decorView);
            helper.hide(WindowInsetsCompat.Type.systemBars());
            helper.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        String intent = this.getIntent().getStringExtra("native_mobile_content_id");
        this.contentId = intent == null ? "" : intent;
        String s = this.getIntent().getStringExtra("native_mobile_api_base_url");
        this.apiBaseUrl = s != null ? s : "";
        // A blank id returns before any views are built or loading starts, so loadDetails never
        // runs against missing views.
        if (StringsKt.isBlank(this.contentId)) {
            this.finish();
            return;
        }
        Context ctx = this.getApplicationContext();
        // The repositories and the API client are built from the application context and are set
        // only when an id is present.
        this.storage = new ContentRepository(ctx);
        FavoriteSyncPrefs companion = LocalSyncRepository.defaultHelper;
        this.repository = companion.getFavoriteStore(this.getApplicationContext());
        this.apiClient = new AuthApiClient(this.getApplicationContext(), "tv", "android-native-mobile-details", "/native/mobile/details");
        DownloadPrefsListener preferenceListener = DownloadRuntime.preferenceListener;
        // Asks the download runtime to resume pending downloads each time this screen is created.
        DownloadRuntime.launchPendingDownloadResume(this.getApplicationContext());
        FrameLayout root = new FrameLayout((Context) this);
        root.setBackgroundColor(this.getAppTheme().primaryColor);
        this.rootLayout = root;
        ScrollView scrollView2 = new ScrollView((Context) this);
        scrollView2.setFillViewport(true);
        scrollView2.setClipToPadding(false);
        // The 79dp bottom padding matches the bottom bar height, so the end of the page can scroll
        // clear of the bar. With clipToPadding false, content still draws behind it while
        // scrolling.
        scrollView2.setPadding(0, 0, 0, this.dpToPx(79));
        scrollView2.setVisibility(View.GONE);
        this.scrollView = scrollView2;
        LinearLayout contentpage = new LinearLayout((Context) this);
        contentpage.setOrientation(LinearLayout.VERTICAL);
        contentpage.setPadding(0, 0, 0, this.dpToPx(32));
        this.contentLayout = contentpage;
        this.scrollView.addView((View) contentpage, new ViewGroup.LayoutParams(-1, -2));
        this.rootLayout.addView((View) this.scrollView, new FrameLayout.LayoutParams(-1, -1));
        ProgressBar loadingbar = new ProgressBar((Context) this);
        loadingbar.setIndeterminate(true);
        this.loadingBar = loadingbar;
        // Gravity 17 centres the 48dp spinner in the root frame. It is visible by default, and
        // loadDetails shows it again on every reload.
        this.rootLayout.addView((View) loadingbar, new FrameLayout.LayoutParams(dpToPx(48), dpToPx(48), 17));
        TextView statetext = new TextView((Context) this);
        statetext.setTextColor(-1);
        statetext.setTextSize(16.0F);
        statetext.setGravity(17);
        statetext.setVisibility(View.GONE);
        statetext.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24));
        // The state text is hidden until needed; taps on it go to ActionClickListener with
        // selector 0.
        statetext.setOnClickListener(new ActionClickListener(this, 0));
        this.stateText = statetext;
        this.rootLayout.addView((View) statetext, new FrameLayout.LayoutParams(-1, -2, 17));
        LinearLayout managerLayout = new LinearLayout(this);
        managerLayout.setOrientation(LinearLayout.HORIZONTAL);
        managerLayout.setGravity(Gravity.CENTER);
        managerLayout.setBackgroundResource(2131230847);
        managerLayout.setElevation((float) this.dpToPx(12));
        managerLayout.setPadding(this.dpToPx(2), 0, this.dpToPx(2), 0);
        // Each tab is a triple of route, caption and icon resource, in the order they appear from
        // left to right.
        List tabs = CollectionsKt.listOf(new Triple[]{new Triple(Route.HOME, "Главная", Integer.valueOf(2131231152)), new Triple(Route.CATALOG, "Каталог", Integer.valueOf(2131231150)), new Triple(Route.FAVORITES, "Избранное", Integer.valueOf(2131231151)), new Triple(Route.SEARCH, "Поиск", Integer.valueOf(2131231154)), new Triple(Route.PROFILE, "Профиль", Integer.valueOf(2131231153))});
        Iterator _iterator = tabs.iterator();

        while (_iterator.hasNext()) {
            Triple collectionLayout = (Triple) _iterator.next();
            Route contentColor = (Route) collectionLayout.getFirst();
            String itemLayout = (String) collectionLayout.getSecond();
            int itemTitle = ((Number) collectionLayout.getThird()).intValue();
            // Only the catalog tab is drawn with the theme's backgroundColor and bold text; the
            // other four use dividerColor and the default typeface.
            boolean isCatalog = contentColor == Route.CATALOG;
            NativeMobileTheme theme = this.getAppTheme();
            int inactiveColor = isCatalog ? theme.backgroundColor : theme.dividerColor;
            LinearLayout contentTitle = new LinearLayout((Context) this);
            contentTitle.setOrientation(1);
            contentTitle.setGravity(Gravity.CENTER);
            contentTitle.setClickable(true);
            contentTitle.setFocusable(true);
            contentTitle.setContentDescription((CharSequence) itemLayout);
            // Each tab gets its own MobileRouteClick bound to its route, and its caption doubles
            // as the content description.
            contentTitle.setOnClickListener(new MobileRouteClick(this, contentColor));
            ImageView imageView = new ImageView((Context) this);
            imageView.setImageResource(itemTitle);
            imageView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            contentTitle.addView((View) imageView, new LinearLayout.LayoutParams(dpToPx(26), dpToPx(26)));
            TextView textView = new TextView((Context) this);
            textView.setText((CharSequence) itemLayout);
            textView.setTextColor(inactiveColor);
            textView.setTextSize(12.0F);
            textView.setTypeface(isCatalog ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
            labelParams.topMargin = dpToPx(4);
            contentTitle.addView((View) textView, labelParams);
            // Zero width with weight 1 gives the five tabs equal widths; each is 70dp tall inside
            // the 79dp bar.
            managerLayout.addView((View) contentTitle, new LinearLayout.LayoutParams(0, dpToPx(70), 1.0F));
        }

        // Gravity 80 pins the bar to the bottom of the root frame, above the scroll view, which
        // was added first.
        this.rootLayout.addView((View) managerLayout, new FrameLayout.LayoutParams(-1, dpToPx(79), 80));
        // The bar grows by the largest bottom inset and pads its items above it.
        ViewCompat.setOnApplyWindowInsetsListener(managerLayout, new InsetsPaddingListener(0, new Ref.IntRef(), dpToPx(79), managerLayout.getPaddingLeft(), managerLayout.getPaddingTop(), managerLayout.getPaddingRight(), managerLayout.getPaddingBottom(), new DetailsCallback(this, 0)));
        // Requesting insets straight away makes the listener run for the current window, not only
        // after the next insets change.
        ViewCompat.requestApplyInsets(managerLayout);
        this.setContentView((View) this.rootLayout);
        // Loading starts last, once every view it touches exists and the content view is set.
        this.loadDetails();
    }

    @Override
    public final void onDestroy() {
        // Both jobs are cancelled before super.onDestroy so that neither coroutine runs against a
        // destroyed activity.
        Job job = this.loadJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }

        Job observe = this.observeJob;
        if (observe != null) {
            observe.cancel((CancellationException) null);
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each action button may still be null if the page has not been built; such buttons are
        // skipped. Every preference defaults to true, so a missing key leaves the button visible
        // (0) and false hides it (8).
        View torrentView = this.torrentButton;
        if (torrentView != null) {
            torrentView.setVisibility(this.getApplicationContext().getSharedPreferences("torrent_list", 0)
                    .getBoolean("show_torrents", true) ? 0 : 8);
        }

        View castView = this.castButton;
        if (castView != null) {
            castView.setVisibility(this.getApplicationContext().getSharedPreferences("details_action_visibility", 0)
                    .getBoolean("show_cast", true) ? 0 : 8);
        }

        View downloadView = this.downloadButton;
        if (downloadView != null) {
            downloadView.setVisibility(this.getApplicationContext().getSharedPreferences("details_action_visibility", 0)
                    .getBoolean("show_download", true) ? 0 : 8);
        }

        // Tablet fullscreen
        if (this.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window isTablet = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            // The compat controller picks its implementation for the SDK level itself.
            WindowInsetsControllerCompat helper = new WindowInsetsControllerCompat(isTablet, decorView);
            helper.hide(WindowInsetsCompat.Type.systemBars());
            helper.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        NativeContentDetails boolean1 = this.lastDetails;
        // With no page loaded yet, there is nothing to refresh. Otherwise LoadDetailsCoroutine
        // runs again with the last shown details.
        if (boolean1 == null) {
            return;
        }

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadDetailsCoroutine(null, this, boolean1));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, can restore the system bars, so
        // tablets hide them again here.
        if (hasFocus && this.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            // The compat controller picks its implementation for the SDK level itself.
            WindowInsetsControllerCompat helper = new WindowInsetsControllerCompat(window, decorView);
            helper.hide(WindowInsetsCompat.Type.systemBars());
            helper.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

    }

    /**
     * Primary buttons use 20sp text and one background; the rest use 18sp and another. The icon is
     * fitted through setButtonIcon before the background is set.
     */
    public final Button createActionButton(String text, int iconRes, boolean primary, Function0 action) {
        Button button = new Button((Context) this);
        button.setText((CharSequence) text);
        button.setAllCaps(false);
        button.setTextColor(-1);
        button.setTextSize(primary ? 20.0F : 18.0F);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        // 8388627 is start plus vertical centre, so the text sits next to the start icon. Clearing
        // the state list animator removes the default press elevation animation.
        button.setGravity(8388627);
        button.setIncludeFontPadding(false);
        button.setPaddingRelative(this.dpToPx(13), 0, this.dpToPx(14), 0);
        button.setCompoundDrawablePadding(this.dpToPx(11));
        this.setButtonIcon(iconRes, button);
        button.setBackgroundResource(primary ? 2131230859 : 2131230851);
        button.setStateListAnimator(null);
        button.setOnClickListener(v -> action.invoke());
        return button;
    }

    /**
     * The result is truncated, not rounded: 79dp at density 2.625 is 207.375 and becomes 207px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * this.getResources().getDisplayMetrics().density);
    }

    /**
     * Subscribes to every episode now listed, skipping those with a non-positive season or a blank
     * episode. Equal pairs collapse into one set entry.
     */
    public final void enableNotifications(NativeContentDetails originalDetails, ImageView _itemState) {
        SetBuilder notificationArrayList = new SetBuilder();
        for (NativeDetailsSeason season : (List<NativeDetailsSeason>) originalDetails.seasons) {
            for (NativeDetailsEpisode detailsEpisode : (List<NativeDetailsEpisode>) season.episodes) {
                int seasonNumber = season.season;
                if (seasonNumber > 0 && !StringsKt.isBlank(detailsEpisode.episode)) {
                    notificationArrayList.add(new PriceEntry(seasonNumber, detailsEpisode.episode));
                }
            }
        }

        java.util.Set mode = kotlin.collections.SetsKt.build(notificationArrayList);
        // The manual subscription is stored first, then the channels are ensured, and only then is
        // the optional icon switched to enabled in MANUAL mode and a toast shown.
        this.getNotificationManager().setManualSubscription(originalDetails.contentId, true, mode);
        Context context = this.getApplicationContext();
        NotificationChannels.ensureChannels(context);
        if (_itemState != null) {
            updateNotificationIcon(_itemState, true, NotificationMode.MANUAL);
        }

        Context context1 = this.getApplicationContext();
        Toast.makeText(context1, "Уведомления о новых сериях включены", Toast.LENGTH_SHORT).show();
    }

    /**
     * The first call creates the store through its lazy; later calls reuse it.
     */
    public final NotificationStore getNotificationManager() {
        return (NotificationStore) this.notificationsLazy.getValue();
    }

}
