package app.lift.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.Logger;

import app.catalog.CatalogItem;
import app.catalog2.NativeDetailsActor;
import app.catalog2.NativeDetailsEpisode;
import app.catalog3.MediaTypeFilter;
import app.favorites.FavoriteSectionSummary;
import app.playback.CachePreset;
import app.playback.MemoryMode;
import app.playback.NativePlayerMemorySnapshot;
import app.playback.Player;
import app.storage.StorageConnection;
import app.storage.StorageCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequenceScope;
import kotlin.sequences.SequencesKt;

import org.json.JSONArray;
import org.json.JSONException;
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

    // ---- details JSON ----

    /**
     * The season's episodes: objects that aren't blocked and have an episode number (title from
     * title or name), or bare numbers; ordered by number, numerically where both numbers parse.
     */
    public static List<NativeDetailsEpisode> parseEpisodes(JSONArray episodes) {
        if (episodes == null) {
            return new ArrayList<>();
        }
        List<NativeDetailsEpisode> list = new ArrayList<>();
        for (int index = 0; index < episodes.length(); index++) {
            Object raw = episodes.opt(index);
            if (raw instanceof JSONObject) {
                JSONObject item = (JSONObject) raw;
                if (!item.optBoolean("blocked", false)) {
                    String number = optFirstString(item, "episode", "number");
                    if (!number.isEmpty()) {
                        list.add(new NativeDetailsEpisode(12, number, optFirstString(item, "title", "name"), null));
                    }
                }
            } else if (raw != null && raw != JSONObject.NULL) {
                String number = raw.toString().trim();
                if (!number.isEmpty()) {
                    list.add(new NativeDetailsEpisode(14, number, null, null));
                }
            }
        }
        list.sort((left, right) -> compareEpisodeNumbers(left.episode, right.episode));
        return list;
    }

    private static int compareEpisodeNumbers(String left, String right) {
        Integer leftNumber = parseIntOrNull(left);
        Integer rightNumber = parseIntOrNull(right);
        if (leftNumber != null && rightNumber != null) {
            return leftNumber.compareTo(rightNumber);
        }
        return left.compareToIgnoreCase(right);
    }

    private static Integer parseIntOrNull(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Actors from a JSON array of names or actor objects (name, id, characters, photo and avatar
     * URLs); repeats dropped by id, or by name when there is no id.
     */
    public static List<NativeDetailsActor> parseActors(Object raw) {
        List<NativeDetailsActor> result = new ArrayList<>();
        if (!(raw instanceof JSONArray)) {
            return result;
        }
        JSONArray array = (JSONArray) raw;
        Set<String> seen = new HashSet<>();
        for (int index = 0; index < array.length(); index++) {
            Object item = array.opt(index);
            NativeDetailsActor actor = null;
            if (item instanceof String) {
                String name = ((String) item).trim();
                if (!name.isEmpty()) {
                    actor = new NativeDetailsActor(name, null, 0L, null, null, null, null, 126);
                }
            } else if (item instanceof JSONObject) {
                JSONObject object = (JSONObject) item;
                String name = optFirstString(object, "name", "title", "actor");
                if (name.isEmpty()) {
                    continue;
                }
                long id = Math.max(object.optLong("id", 0L), 0L);
                List<String> characters = new ArrayList<>();
                JSONArray values = object.optJSONArray("characters");
                if (values != null) {
                    for (int position = 0; position < values.length(); position++) {
                        Object value = values.opt(position);
                        if (value instanceof String && !((String) value).trim().isEmpty()) {
                            characters.add((String) value);
                        }
                    }
                }
                String avatarUrl = optFirstString(object, "avatar_url");
                String photoUrl = optFirstString(object, "photo_url", "profile_url", "avatar_url", "photo", "image",
                        "poster", "avatar");
                actor = new NativeDetailsActor(name, photoUrl, id, String.join(", ", characters), avatarUrl, null, null, 96);
            }
            if (actor != null && seen.add(actor.personId > 0L ? "" + actor.personId : "name:" + actor.name.toLowerCase())) {
                result.add(actor);
            }
        }
        return result;
    }

    /**
     * Catalog cards from a batch answer: a JSON array, or an object with items, data or
     * data.items; each entry maybe wrapped as item, result or data, and kept only with an id.
     */
    public static List<CatalogItem> parseMovieItems(String text) throws JSONException {
        List<CatalogItem> result = new ArrayList<>();
        String cleanedText = text.trim();
        if (cleanedText.isEmpty()) {
            return result;
        }
        JSONArray itemsArray;
        if (cleanedText.startsWith("[")) {
            itemsArray = new JSONArray(cleanedText);
        } else {
            JSONObject root = new JSONObject(cleanedText);
            itemsArray = root.optJSONArray("items");
            if (itemsArray == null) {
                itemsArray = root.optJSONArray("data");
            }
            if (itemsArray == null) {
                JSONObject data = root.optJSONObject("data");
                itemsArray = data != null ? data.optJSONArray("items") : null;
            }
            if (itemsArray == null) {
                itemsArray = new JSONArray();
            }
        }
        for (int index = 0; index < itemsArray.length(); index++) {
            JSONObject raw = itemsArray.optJSONObject(index);
            if (raw == null) {
                continue;
            }
            JSONObject wrapped = raw.optJSONObject("item");
            if (wrapped == null) {
                wrapped = raw.optJSONObject("result");
            }
            if (wrapped == null) {
                wrapped = raw.optJSONObject("data");
            }
            if (wrapped == null) {
                wrapped = raw;
            }
            JSONObject info = wrapped.optJSONObject("info");
            if (info == null) {
                info = new JSONObject();
            }
            String id = ifBlank(optFirstString(wrapped, "id", "franchise_id"), optFirstString(raw, "id", "franchise_id"));
            if (id.isEmpty()) {
                continue;
            }
            String title = ifBlank(ifBlank(optFirstString(wrapped, "name", "title", "rus_name"), optFirstString(info, "name")),
                    "Без названия");
            String year = ifBlank(optFirstString(info, "year"), optFirstString(wrapped, "year", "release_year"));
            String poster = ifBlank(optFirstString(info, "poster_big", "poster"),
                    optFirstString(wrapped, "poster", "poster_url", "image"));
            String quality = ifBlank(optFirstString(wrapped, "quality", "video_quality"), optFirstString(info, "quality"));
            String serialStatus = ifBlank(optFirstString(wrapped, "serial_status", "serialStatus"),
                    optFirstString(info, "serial_status"));
            int type = optInt("type", wrapped);
            result.add(new CatalogItem(id, title, year, optDouble(wrapped, "kp_rating", "kp", "KP"),
                    optDouble(wrapped, "imdb_rating", "imdb"), poster, quality, serialStatus,
                    type >= 1 && type <= 7 ? Integer.valueOf(type) : null));
        }
        return result;
    }

    private static String ifBlank(String value, String fallback) {
        return value.trim().isEmpty() ? fallback : value;
    }

    // ---- external players ----

    /**
     * The other apps that play a stream of the given manifest extension (mpd and m3u8 when null):
     * exported, enabled, not this app and not a plain browser; sorted by label.
     */
    public static List<Player> findVideoPlayers(Context context, String extension) {
        PackageManager pm = context.getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        Set<String> browsers = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
            browsers.add(info.activityInfo.packageName);
        }
        List<String> formats = extension != null ? Arrays.asList(extension) : Arrays.asList("mpd", "m3u8");
        Map<String, Player> players = new LinkedHashMap<>();
        for (String format : formats) {
            for (String mime : Arrays.asList("video/*",
                    format.equals("mpd") ? "application/dash+xml" : "application/vnd.apple.mpegurl")) {
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.parse("http://127.0.0.1/stream." + format), mime);
                for (ResolveInfo activity : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    ActivityInfo info = activity.activityInfo;
                    if (info.exported && info.enabled && info.applicationInfo.enabled
                            && !info.packageName.equals(context.getPackageName())
                            && !browsers.contains(info.packageName)
                            && !players.containsKey(info.packageName)) {
                        players.put(info.packageName, new Player(info.packageName, activity.loadLabel(pm).toString(),
                                new ComponentName(info.packageName, info.name)));
                    }
                }
            }
        }
        List<Player> sorted = new ArrayList<>(players.values());
        sorted.sort((a, b) -> a.label.toLowerCase().compareTo(b.label.toLowerCase()));
        return sorted;
    }

    /** The default-player choices as (value, label): built-in, ask at each start, then each player. */
    public static ArrayList<Pair<String, String>> getPlayerOptions(Context context) {
        ArrayList<Pair<String, String>> options = new ArrayList<>();
        options.add(new Pair<>("internal", "Встроенный Lift"));
        options.add(new Pair<>("ask", "Выбирать при запуске"));
        for (Player player : findVideoPlayers(context, null)) {
            options.add(new Pair<>(player.packageName, player.label));
        }
        return options;
    }

    // ---- favourite sections ----

    /** The section row's check mark, background and spoken state for the current selection. */
    public static void bindSelectionState(Set<String> selected, FavoriteSectionSummary section, TextView check, LinearLayout row) {
        boolean isSelected = selected.contains(section.sectionId);
        check.setText(isSelected ? "✓" : "");
        check.setBackgroundResource(isSelected ? 2131230871 : 2131230870);
        row.setContentDescription(section.name + ": " + (isSelected ? "выбран" : "не выбран"));
    }

    // ---- memory ----

    /**
     * The device's memory state for the player: heap and RAM figures, the memory mode and cache
     * preset they call for, the pressure source that disables P2P caching, and the budgets that
     * follow (auto-destroy delay, preview interval, thumbnail bytes).
     */
    public static NativePlayerMemorySnapshot getMemoryState(Context context) {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        Runtime runtime = Runtime.getRuntime();
        long maxMemoryBytes = Math.max(runtime.maxMemory(), 1L);
        long usedMemoryBytes = Math.max(runtime.totalMemory() - runtime.freeMemory(), 0L);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        long systemTotalBytes = Math.max(memoryInfo.totalMem, 0L);
        long systemAvailableBytes = Math.max(memoryInfo.availMem, 0L);
        boolean systemRamAvailable = systemTotalBytes > 0L;
        boolean systemAvailableAvailable = systemAvailableBytes > 0L;
        boolean lowRamDevice = activityManager != null && activityManager.isLowRamDevice();
        boolean systemLowMemory = memoryInfo.lowMemory;
        boolean limited = (systemRamAvailable && systemTotalBytes < 2_684_354_560L)
                || (systemAvailableAvailable && systemAvailableBytes < 805_306_368L)
                || maxMemoryBytes <= 268_435_456L
                || (!systemRamAvailable && lowRamDevice);
        MemoryMode memoryMode;
        if (systemLowMemory || (systemRamAvailable && systemTotalBytes < 1_258_291_200L)
                || (systemAvailableAvailable && systemAvailableBytes < 402_653_184L)) {
            memoryMode = MemoryMode.CRITICAL;
        } else if (limited) {
            memoryMode = MemoryMode.LIMITED;
        } else {
            memoryMode = MemoryMode.NORMAL;
        }
        String pressureSource;
        if (systemLowMemory) {
            pressureSource = "system_low_memory";
        } else if (systemRamAvailable && systemTotalBytes < 1_258_291_200L) {
            pressureSource = "ram_total";
        } else if (systemAvailableAvailable && systemAvailableBytes < 419_430_400L) {
            pressureSource = "ram_available";
        } else {
            pressureSource = "";
        }
        CachePreset cachePreset = !pressureSource.isEmpty() ? CachePreset.DISABLED
                : limited ? CachePreset.LIMITED : CachePreset.NORMAL;
        int autoDestroyDelayMs = memoryMode == MemoryMode.CRITICAL ? 45_000
                : cachePreset == CachePreset.LIMITED ? 120_000
                : memoryMode == MemoryMode.LIMITED ? 60_000 : 240_000;
        int previewUpdateIntervalMs = memoryMode == MemoryMode.NORMAL ? 30_000 : 0;
        long thumbnailMaxBytes;
        long thumbnailCacheBytes;
        long thumbnailMinBytes;
        switch (memoryMode) {
            case CRITICAL:
                thumbnailMaxBytes = 33_554_432L;
                thumbnailCacheBytes = maxMemoryBytes / 5L;
                thumbnailMinBytes = 12_582_912L;
                break;
            case LIMITED:
                thumbnailMaxBytes = 67_108_864L;
                thumbnailCacheBytes = maxMemoryBytes / 4L;
                thumbnailMinBytes = 16_777_216L;
                break;
            default:
                thumbnailMaxBytes = 201_326_592L;
                thumbnailCacheBytes = 40L * maxMemoryBytes / 100L;
                thumbnailMinBytes = 67_108_864L;
                break;
        }
        int thumbnailBudgetBytes = (int) Math.max(Math.min(thumbnailMaxBytes, thumbnailCacheBytes),
                Math.min(thumbnailMinBytes, thumbnailCacheBytes));
        return new NativePlayerMemorySnapshot(usedMemoryBytes, maxMemoryBytes, systemTotalBytes, systemAvailableBytes,
                lowRamDevice, systemLowMemory, memoryMode, cachePreset, pressureSource, autoDestroyDelayMs,
                previewUpdateIntervalMs, thumbnailBudgetBytes);
    }

    public static NativePlayerMemorySnapshot readMemorySnapshot(Context context) {
        return getMemoryState(context);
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
