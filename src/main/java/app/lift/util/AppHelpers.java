package app.lift.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.work.Logger;

import app.catalog3.MediaTypeFilter;
import app.storage.StorageConnection;
import app.storage.StorageCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequenceScope;
import kotlin.sequences.SequencesKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's static helpers (JSON field readers, dp, chips, player and catalog preferences) and
 * the library calls that R8 had merged in with them (Result failures, sequence iterator, Room's
 * changed-row count, progression bounds, tracing). The same code stands in the companion of
 * BrowseFragment.kt, where R8 had put it.
 */
public final class AppHelpers {

    /** WorkDatabasePathHelper's log tag. */
    public static final String TAG = Logger.tagWithPrefix("WrkDbPathHelper");

    /** The files that SQLite keeps beside a database. */
    public static final String[] EXTRA_FILE_SUFFIXES = {"-journal", "-shm", "-wal"};

    private AppHelpers() {
    }

    // ---- kotlin.Result ----

    public static Object wrapFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object toFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** A runCatching whose result nobody reads: the failure is made and dropped. */
    public static Object logError(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void throwIfFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    // ---- other library members ----

    public static <T> Iterator<T> newDeferred(Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return SequencesKt.iterator(block);
    }

    /** Room's getTotalChangedRows: the rows that the last statement on this connection changed. */
    public static int countChanges(StorageConnection connection) {
        StorageCursor statement = connection.openCursor("SELECT changes()");
        try {
            statement.isEmpty();
            return (int) statement.readLong(0);
        } finally {
            close(statement);
        }
    }

    private static void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last value of {@code start..end step step}: the loop bound of a stepped for. */
    public static int ceilToStep(int start, int end, int step) {
        return ProgressionUtilKt.getProgressionLastElement(start, end, step);
    }

    public static boolean isTraceEnabled() {
        return androidx.tracing.Trace.isEnabled();
    }

    /** android.os.Trace takes section names of at most 127 characters. */
    public static String traceSectionName(String label) {
        return label.length() <= 127 ? label : label.substring(0, 127);
    }

    // ---- views ----

    public static int dpToPixels(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** A bold white chip on the selected or plain pill background that runs onClick. */
    public static TextView createChipView(Context context, String text, boolean selected, Function0<Unit> onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(17f);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setIncludeFontPadding(false);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        view.setFocusable(true);
        view.setBackgroundResource(selected ? 2131230873 : 2131230875);
        view.setOnClickListener(v -> onClick.invoke());
        return view;
    }

    /** Full screen: the legacy immersive flags, and from API 30 the insets controller too. */
    public static void hideSystemBars(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = activity.getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }

    // ---- JSON fields ----

    /** The first of the keys whose value is a non-blank string other than "null", trimmed; else "". */
    public static String optFirstString(JSONObject obj, String... keys) {
        for (String key : keys) {
            String stripped = obj.optString(key, "").trim();
            if (!stripped.isEmpty() && !stripped.equals("null")) {
                return stripped;
            }
        }
        return "";
    }

    /** The first of the keys holding a finite number (or numeric text); else 0. */
    public static double optDouble(JSONObject obj, String... keys) {
        for (String key : keys) {
            Object raw = obj.opt(key);
            Double value = null;
            if (raw instanceof Number) {
                value = ((Number) raw).doubleValue();
            } else if (raw instanceof String) {
                try {
                    value = Double.valueOf(((String) raw).trim());
                } catch (NumberFormatException e) {
                    value = null;
                }
            }
            if (value != null && !value.isNaN() && !value.isInfinite()) {
                return value;
            }
        }
        return 0.0;
    }

    /** The key's value as an int (a number, or text that parses); else 0. */
    public static int optInt(String key, JSONObject obj) {
        Object raw = obj.opt(key);
        if (raw instanceof Number) {
            return ((Number) raw).intValue();
        }
        if (raw instanceof String) {
            try {
                return Integer.parseInt(((String) raw).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The first of the keys that gives a non-empty list: a JSON array of strings or a
     * comma-separated string, entries trimmed, blanks and repeats dropped.
     */
    public static List<String> optStringList(JSONObject obj, String... keys) {
        for (String key : keys) {
            Object raw = obj.opt(key);
            LinkedHashSet<String> values = new LinkedHashSet<>();
            if (raw instanceof JSONArray) {
                JSONArray array = (JSONArray) raw;
                for (int index = 0; index < array.length(); index++) {
                    String value = array.optString(index, "").trim();
                    if (!value.isEmpty()) {
                        values.add(value);
                    }
                }
            } else if (raw instanceof String) {
                for (String part : ((String) raw).split(",")) {
                    String value = part.trim();
                    if (!value.isEmpty()) {
                        values.add(value);
                    }
                }
            }
            if (!values.isEmpty()) {
                return new ArrayList<>(values);
            }
        }
        return new ArrayList<>();
    }

    // ---- catalog categories ----

    /** The catalog's type filters: all eight types when expanded, else all, series and films. */
    public static List<MediaTypeFilter> catalogCategories(boolean expanded) {
        if (expanded) {
            return Arrays.asList(MediaTypeFilter.ALL, MediaTypeFilter.FILMS_ONLY, MediaTypeFilter.CARTOONS,
                    MediaTypeFilter.CARTOON_SERIES, MediaTypeFilter.SERIES_ONLY, MediaTypeFilter.TVSHOWS,
                    MediaTypeFilter.ANIME_FILMS, MediaTypeFilter.ANIME_SERIES);
        }
        return Arrays.asList(MediaTypeFilter.ALL, MediaTypeFilter.SERIES, MediaTypeFilter.FILMS);
    }

    /** The filters that the media-type setting offers: the expanded list. */
    public static List<MediaTypeFilter> getMediaTypeFilters(boolean expanded) {
        return catalogCategories(expanded);
    }

    /** The expanded filters that the user left visible; all of them when never set, ALL when none. */
    public static List<MediaTypeFilter> getVisibleCatalogCategories(Context context) {
        Set<String> stored = context.getApplicationContext()
                .getSharedPreferences("native_tv_catalog_ui", Context.MODE_PRIVATE)
                .getStringSet("visible_catalog_categories", null);
        if (stored == null) {
            return catalogCategories(true);
        }
        List<MediaTypeFilter> visible = new ArrayList<>();
        for (MediaTypeFilter filter : catalogCategories(true)) {
            if (stored.contains(filter.types)) {
                visible.add(filter);
            }
        }
        if (visible.isEmpty()) {
            visible.add(MediaTypeFilter.ALL);
        }
        return visible;
    }

    public static List<MediaTypeFilter> getVisibleMediaTypes(Context context) {
        return getVisibleCatalogCategories(context);
    }

    /**
     * The visible filter for stored server types: the filter with exactly these types, else ALL,
     * films or series by which group holds them all; the first visible filter when that one is
     * hidden.
     */
    public static MediaTypeFilter pickCatalogCategory(Context context, List<String> stored) {
        boolean expanded = isCatalogExpanded(context);
        List<MediaTypeFilter> visible = expanded ? getVisibleCatalogCategories(context) : catalogCategories(false);
        if (visible.isEmpty()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Set<String> requested = new HashSet<>();
        for (String value : stored) {
            String trimmed = value.trim();
            if (!trimmed.isEmpty()) {
                requested.add(trimmed);
            }
        }
        MediaTypeFilter matched = null;
        for (MediaTypeFilter filter : catalogCategories(expanded)) {
            if (new HashSet<>(Arrays.asList(filter.types.split(","))).equals(requested)) {
                matched = filter;
                break;
            }
        }
        if (matched == null) {
            if (requested.isEmpty() || requested.contains("all")) {
                matched = MediaTypeFilter.ALL;
            } else if (new HashSet<>(Arrays.asList("films,cartoons,anime_films".split(","))).containsAll(requested)) {
                matched = expanded ? MediaTypeFilter.FILMS_ONLY : MediaTypeFilter.FILMS;
            } else if (new HashSet<>(Arrays.asList("series,cartoon_series,tvshows,anime_series".split(","))).containsAll(requested)) {
                matched = expanded ? MediaTypeFilter.SERIES_ONLY : MediaTypeFilter.SERIES;
            } else {
                matched = MediaTypeFilter.ALL;
            }
        }
        return visible.contains(matched) ? matched : visible.get(0);
    }

    // ---- grids ----

    /**
     * Lays the cards of a grid out in as many columns as fit (a column per 118dp, 134dp when
     * compact), each card 106dp (116dp) wide and centred in its cell, with D-pad focus moving
     * between neighbours and staying inside the grid at its edges.
     */
    public static void bindGrid(GridLayout grid, boolean compact, Context host) {
        int cardWidth = compact ? dpToPixels(host, 116) : dpToPixels(host, 106);
        int availableW = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        if (availableW <= 0) {
            return;
        }
        int spanMin = compact ? dpToPixels(host, 134) : dpToPixels(host, 118);
        int columnCount = Math.max(availableW / spanMin, 1);
        int count = grid.getChildCount();
        for (int index = 0; index < count; index++) {
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) grid.getChildAt(index).getLayoutParams();
            lp.rowSpec = GridLayout.spec(GridLayout.UNDEFINED);
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED);
            grid.getChildAt(index).setLayoutParams(lp);
        }
        grid.setColumnCount(columnCount);
        for (int index = 0; index < count; index++) {
            View child = grid.getChildAt(index);
            int row = index / columnCount;
            int column = index % columnCount;
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(row, GridLayout.TOP), GridLayout.spec(column, GridLayout.CENTER));
            params.width = cardWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int cellWidth = availableW / columnCount;
            int horizontalMargin = Math.max((cellWidth - cardWidth) / 2, 0);
            params.setMargins(horizontalMargin, dpToPixels(host, 6), horizontalMargin, dpToPixels(host, 18));
            child.setLayoutParams(params);
            child.setNextFocusLeftId(column > 0 ? grid.getChildAt(index - 1).getId() : child.getId());
            child.setNextFocusRightId(column < columnCount - 1 && index + 1 < count
                    ? grid.getChildAt(index + 1).getId() : child.getId());
            child.setNextFocusUpId(index >= columnCount ? grid.getChildAt(index - columnCount).getId() : View.NO_ID);
            child.setNextFocusDownId((row + 1) * columnCount < count
                    ? grid.getChildAt(Math.min(index + columnCount, count - 1)).getId() : child.getId());
        }
    }

    // ---- preferences ----

    public static boolean isCatalogExpanded(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("native_tv_catalog_ui", Context.MODE_PRIVATE)
                .getBoolean("expanded_catalog_categories", false);
    }

    /** The external player's package, or "ask" when the player is chosen at each start. */
    public static String getSelectedPlayerPackage(Context context) {
        String selected = context.getApplicationContext()
                .getSharedPreferences("external_player_selection", Context.MODE_PRIVATE)
                .getString("package", "ask");
        return selected != null ? selected : "ask";
    }

    public static String getPlayerLabel(Context context) {
        String selected = getSelectedPlayerPackage(context);
        if (selected.equals("ask")) {
            return "Выбирать при запуске";
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(selected, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "Плеер недоступен — выбрать другой";
        }
    }
}
