package app.lift.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.TextView;

import androidx.work.Logger;

import app.storage.StorageConnection;
import app.storage.StorageCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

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
