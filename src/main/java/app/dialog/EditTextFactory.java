package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CancellationException;

import app.catalog.BrowseFilters;
import app.catalog.CatalogFacets;
import app.notify.ReleaseUpdatesFetcher;
import app.playback.MemoryStats;
import app.playback.NativePlayerMemorySnapshot;
import app.task.HashUtils;
import io.lift.app.R;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;

/**
 * The text fields of the mobile screens: a plain EditText that the caller styles, and the IME
 * action of a field with what it runs. Also the parts of the TV catalog's filter dialog
 * (dialog_catalog_filters): its rating and year steppers, its four entry buttons (quality, genres,
 * countries, excluded countries, always passed in that order) and their option pickers.
 */
public final class EditTextFactory {
    private EditTextFactory() {
    }

    /** A new single EditText; the screens set its colours, size, padding and background. */
    public static EditText create(Context context) {
        return new EditText(context);
    }

    /**
     * Sets the field's IME action (5 next, 6 done, 3 search ...). With an action, pressing that
     * key or Enter hides the keyboard and runs it (EditorDoneActionListener); without one the
     * field keeps the listener it has (a form sets its actions once, then only changes the keys).
     */
    public static void configure(int imeAction, EditText editText, Function0 onAction) {
        editText.setImeOptions(imeAction);
        if (onAction != null) {
            editText.setOnEditorActionListener(new app.ui2.EditorDoneActionListener(imeAction, editText, onAction));
        }
    }

    // ---- the TV catalog's filter dialog ----

    /** Makes the dialog's stepper and action views reachable with the D-pad and clickable. */
    public static void setupFocusViews(List<? extends View> views) {
        for (View view : views) {
            view.setFocusable(true);
            view.setClickable(true);
        }
    }

    /**
     * Binds a rating stepper: minus and plus move the value by 0.5 within [min, max] (read on each
     * press), hand it to onValue and redraw the dialog.
     */
    public static void bindRatingStepper(Dialog dialog, Ref.ObjectRef filters, Button quality, AppCompatActivity activity, Button genres, Button countries, Button excluded, int minusId, int plusId, Function0 value, Function1 onValue, Function0 min, Function0 max) {
        dialog.findViewById(minusId).setOnClickListener(v -> step(-0.5, false, value, onValue, min, max, dialog, filters, quality, activity, genres, countries, excluded));
        dialog.findViewById(plusId).setOnClickListener(v -> step(0.5, false, value, onValue, min, max, dialog, filters, quality, activity, genres, countries, excluded));
    }

    /** As bindRatingStepper for a year: whole steps of 1. */
    public static void bindYearStepper(Dialog dialog, Ref.ObjectRef filters, Button quality, AppCompatActivity activity, Button genres, Button countries, Button excluded, int minusId, int plusId, Function0 value, Function1 onValue, Function0 min, Function0 max) {
        dialog.findViewById(minusId).setOnClickListener(v -> step(-1, true, value, onValue, min, max, dialog, filters, quality, activity, genres, countries, excluded));
        dialog.findViewById(plusId).setOnClickListener(v -> step(1, true, value, onValue, min, max, dialog, filters, quality, activity, genres, countries, excluded));
    }

    private static void step(double delta, boolean year, Function0 value, Function1 onValue, Function0 min, Function0 max, Dialog dialog, Ref.ObjectRef filters, Button quality, AppCompatActivity activity, Button genres, Button countries, Button excluded) {
        if (year) {
            int next = ((Number) value.invoke()).intValue() + (int) delta;
            next = Math.max(((Number) min.invoke()).intValue(), Math.min(((Number) max.invoke()).intValue(), next));
            onValue.invoke(next);
        } else {
            double next = ((Number) value.invoke()).doubleValue() + delta;
            next = Math.max(((Number) min.invoke()).doubleValue(), Math.min(((Number) max.invoke()).doubleValue(), next));
            onValue.invoke(next);
        }
        refreshStepper(dialog, quality, genres, countries, excluded, filters, activity);
    }

    /** Fills the entry buttons and the range rows from the working filters. */
    public static void refreshEntries(Dialog dialog, Button quality, Button genres, Button countries, Button excluded, Ref.ObjectRef filters, AppCompatActivity activity) {
        BrowseFilters current = (BrowseFilters) filters.element;
        ArrayList<String> qualities = new ArrayList<>();
        for (Object q : current.qualities) {
            qualities.add(((String) q).toUpperCase(Locale.ROOT));
        }
        quality.setText(entryText(activity.getString(R.string.catalog_filter_quality), qualities, "Любое качество"));
        genres.setText(entryText(activity.getString(R.string.catalog_filter_genres), current.genres, "Все жанры"));
        countries.setText(entryText(activity.getString(R.string.catalog_filter_countries), current.countries, "Все страны"));
        excluded.setText(entryText(activity.getString(R.string.catalog_filter_excluded_countries), current.exceptCountries, "Ничего не исключено"));
        rangeText(dialog, R.id.filter_kp_reset, "КиноПоиск", String.format(Locale.US, "%.1f – %.1f", current.kpMin, current.kpMax));
        rangeText(dialog, R.id.filter_imdb_reset, "IMDb", String.format(Locale.US, "%.1f – %.1f", current.imdbMin, current.imdbMax));
        rangeText(dialog, R.id.filter_year_reset, "Год", current.yearFrom + " – " + current.yearTo);
    }

    /** Redraws the dialog after a stepper or picker changed the working filters. */
    public static void refreshStepper(Dialog dialog, Button quality, Button genres, Button countries, Button excluded, Ref.ObjectRef filters, AppCompatActivity activity) {
        refreshEntries(dialog, quality, genres, countries, excluded, filters, activity);
    }

    /** Redraws the dialog after a reset replaced the working filters. */
    public static void applyFilterChange(Dialog dialog, Button quality, Button genres, Button countries, Button excluded, Ref.ObjectRef filters, AppCompatActivity activity) {
        refreshEntries(dialog, quality, genres, countries, excluded, filters, activity);
    }

    // Title and the selection: the placeholder for none, one or two names, else a count.
    private static String entryText(String title, List selected, String placeholder) {
        String summary = placeholder;
        if (selected.size() > 2) {
            summary = HashUtils.countLabel(selected.size(), " выбрано");
        } else if (!selected.isEmpty()) {
            summary = CollectionsKt.joinToString(selected, ", ", "", "", -1, "...", null);
        }
        return title + ": " + summary;
    }

    private static void rangeText(Dialog dialog, int id, String title, String range) {
        View row = dialog.findViewById(id);
        if (row instanceof TextView) {
            ((TextView) row).setText(title + ": " + range);
        }
    }

    /**
     * Opens a facet picker: with the genres and countries already loaded (facetsRef) at once,
     * else loads them first (the three facet buttons wait meanwhile), keeps them in facetsRef,
     * reports the API base URL that answered and hands them to onFacets.
     */
    public static void showRangeDialog(Ref.ObjectRef facetsRef, Button button, Button other, Button another, CoroutineScope scope, ReleaseUpdatesFetcher fetcher, String apiBaseUrl, Function1 onApiBaseUrl, AppCompatActivity activity, Function1 onFacets) {
        if (facetsRef.element instanceof CatalogFacets) {
            onFacets.invoke(facetsRef.element);
            return;
        }
        CharSequence label = button.getText();
        button.setEnabled(false);
        other.setEnabled(false);
        another.setEnabled(false);
        button.setText("Загрузка…");
        String preferred = apiBaseUrl == null || apiBaseUrl.trim().isEmpty() ? null : apiBaseUrl;
        Deferred load = BuildersKt.async(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> fetcher.fetchFilters(preferred, (Continuation) cont));
        load.invokeOnCompletion(cause -> {
            button.setEnabled(true);
            other.setEnabled(true);
            another.setEnabled(true);
            button.setText(label);
            if (cause == null) {
                CatalogFacets facets = (CatalogFacets) load.getCompleted();
                facetsRef.element = facets;
                onApiBaseUrl.invoke(facets.apiBaseUrl);
                onFacets.invoke(facets);
            } else if (!(cause instanceof CancellationException)) {
                Toast.makeText(activity, "Не удалось загрузить жанры и страны", Toast.LENGTH_SHORT).show();
            }
            return Unit.INSTANCE;
        });
    }

    /** The genres / countries / excluded-countries picker (showOptionDialog). */
    public static void bindFacetDialog(AppCompatActivity activity, Dialog dialog, Ref.ObjectRef filters, Button quality, Button genres, Button countries, Button excluded, String title, List options, List selected, Button anchor, boolean searchable, Function1 onSelected) {
        showOptionDialog(activity, dialog, filters, quality, genres, countries, excluded, title, options, selected, anchor, searchable, onSelected);
    }

    /**
     * A multiple-choice list of options (with a search field when searchable). OK hands the
     * ticked options, in the options' order, to onSelected and redraws the filter dialog; focus
     * then returns to anchor.
     */
    public static void showOptionDialog(AppCompatActivity activity, Dialog dialog, Ref.ObjectRef filters, Button quality, Button genres, Button countries, Button excluded, String title, List options, List selected, Button anchor, boolean searchable, Function1 onSelected) {
        Set<Object> ticked = new LinkedHashSet<>(selected);
        List<Object> shown = new ArrayList<>(options);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Runnable render = () -> {
            list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>(shown)));
            for (int i = 0; i < shown.size(); i++) {
                list.setItemChecked(i, ticked.contains(shown.get(i)));
            }
        };
        list.setOnItemClickListener((parent, view, position, id) -> {
            Object option = shown.get(position);
            if (list.isItemChecked(position)) {
                ticked.add(option);
            } else {
                ticked.remove(option);
            }
        });
        if (searchable) {
            EditText search = create(activity);
            search.setSingleLine(true);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable text) {
                    String query = text.toString().trim().toLowerCase(Locale.ROOT);
                    shown.clear();
                    for (Object option : options) {
                        if (String.valueOf(option).toLowerCase(Locale.ROOT).contains(query)) {
                            shown.add(option);
                        }
                    }
                    render.run();
                }
            });
            content.addView(search);
        }
        content.addView(list, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        render.run();
        AlertDialog picker = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    ArrayList<Object> values = new ArrayList<>();
                    for (Object option : options) {
                        if (ticked.contains(option)) {
                            values.add(option);
                        }
                    }
                    onSelected.invoke(values);
                    refreshStepper(dialog, quality, genres, countries, excluded, filters, activity);
                })
                .create();
        picker.setOnDismissListener(d -> anchor.requestFocus());
        picker.show();
    }

    /**
     * The stats overlay's memory line (StreamStatsReporter): free RAM and heap now, then the P2P
     * cache preset the proxy took its limits from. Without a current snapshot only the preset shows.
     */
    public static String describeMemory(NativePlayerMemorySnapshot preset, NativePlayerMemorySnapshot current) {
        String cache = "P2P cache: " + preset.p2pMemoryMode.key + " (" + MemoryStats.formatMiB(preset.p2pMemoryMode.cacheBytes) + " MiB)";
        if (preset.p2pDisabledReason != null) {
            cache += ", " + preset.p2pDisabledReason;
        }
        if (current == null) {
            return "RAM: n/a; " + cache;
        }
        return "RAM: free=" + MemoryStats.formatMiB(current.ramAvailableBytes) + " / total=" + MemoryStats.formatMiB(current.ramTotalBytes)
                + " MiB; heap: " + MemoryStats.formatMiB(current.heapUsedBytes) + " / " + MemoryStats.formatMiB(current.heapMaxBytes)
                + " MiB; " + cache;
    }
}
