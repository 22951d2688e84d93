/*
 * Static helpers that build filter-screen views in code: choice chips, range cards with a slider,
 * selection rows with a summary line, and a searchable checklist. Sizes go through dpToPx, colours
 * come from NativeMobileTheme, and option lists are Pairs of a code and a display label, as in the
 * quality and genre constants. Selection state lives in collections the caller owns: the checklist
 * changes a Set of codes in place, while selection rows read codes through a callback and return a
 * task that refreshes their summary.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.util.CollectionUtils;
import app.media3.ViewUtils;
import app.task.HashUtils;
import io.lift.app.mobile.MobileMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class ViewFactory {

    /**
     * Quality options as code to display label pairs, in ascending order from TS to 4K.
     */
    public static final List qualities;

    /**
     * Genre options as code to Russian display label pairs.
     */
    public static final List genres;

    static {
        qualities = CollectionsKt.listOf(new Pair[]{new Pair("ts", "TS"), new Pair("sd", "SD"), new Pair("hd", "HD"), new Pair("fhd", "FHD"), new Pair("4k", "4K")});
        genres = CollectionsKt.listOf(new Pair[]{new Pair("films", "Фильмы"), new Pair("cartoons", "Мультфильмы"), new Pair("cartoon_series", "Мультсериалы"), new Pair("series", "Сериалы"), new Pair("tvshows", "ТВ-шоу"), new Pair("anime_films", "Аниме-фильмы"), new Pair("anime_series", "Аниме-сериалы")});
    }

    /**
     * Builds a centred, clickable chip; the selected flag only picks between two drawable
     * backgrounds, and a click runs callback without arguments.
     */
    public static TextView createChip(MobileMainActivity mobileMainActivity, final String str, boolean z, final Function0 callback) {
        TextView textView = new TextView(mobileMainActivity);
        textView.setText(str);
        textView.setTextColor(-1);
        textView.setTextSize(18.0f);
        textView.setGravity(17);
        textView.setIncludeFontPadding(false);
        textView.setClickable(true);
        textView.setBackgroundResource(z ? 2131230873 : 2131230875);
        textView.setOnClickListener(v -> callback.invoke());
        return textView;
    }

    /**
     * The cast truncates toward zero, e.g. 13 dp at density 2.625 gives 34.125 and so 34 px.
     */
    public static int dpToPx(AppCompatActivity hostActivity, int i) {
        return (int) (i * hostActivity.getResources().getDisplayMetrics().density);
    }

    /**
     * With the integer flag both ends are rounded, e.g. 1.5 and 9.4 give "2 – 9"; otherwise each
     * end gets one decimal with a US dot, e.g. 5.0 and 8.75 give "5.0 – 8.8".
     */
    public static final void setRangeText(TextView textView, boolean z, double d, double d2) {
        String whole;
        if (z) {
            whole = Math.round(d) + " – " + Math.round(d2);
        } else {
            whole = ViewUtils.concatThree(String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1)), " – ", String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(d2)}, 1)));
        }
        textView.setText(whole);
    }

    /**
     * Rebuilds the checklist from scratch: it keeps the options whose label contains str ignoring
     * case, shows the counts, and adds one row per match with a check mark for codes in set. Each
     * row click changes set and calls this method again, so the list always reflects the current
     * selection.
     */
    public static final void renderFilteredOptions(EditText editText, final LinearLayout linearLayout, final TextView textView, final AppCompatActivity activity, String str, final List list, final Set<String> set, final NativeMobileTheme pickerColors) {
        linearLayout.removeAllViews();
        ArrayList filtered = new ArrayList();
        for (Object obj : list) {
            if (kotlin.text.StringsKt.contains((CharSequence) ((Pair) obj).getSecond(), str, true)) {
                filtered.add(obj);
            }
        }
        // The selected count covers the whole set, including codes hidden by the current filter.
        textView.setText("Выбрано: " + set.size() + " · Найдено: " + filtered.size());
        int count = filtered.size();
        for (int index = 0; index < count; index++) {
            Pair option = (Pair) filtered.get(index);
            final String code = (String) option.getFirst();
            String label = (String) option.getSecond();
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(0);
            row.setGravity(16);
            row.setPadding(dpToPx(activity, 13), 0, dpToPx(activity, 13), 0);
            row.setClickable(true);
            TextView titleView = new TextView(activity);
            titleView.setText(label);
            titleView.setTextColor(pickerColors.secondaryTextColor);
            titleView.setTextSize(17.0f);
            titleView.setIncludeFontPadding(false);
            row.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView checkMark = new TextView(activity);
            // Selected codes get a check mark and one drawable; unselected codes get empty text
            // and the other drawable.
            checkMark.setText(set.contains(code) ? "✓" : "");
            checkMark.setTextColor(-1);
            checkMark.setTextSize(16.0f);
            checkMark.setGravity(17);
            checkMark.setIncludeFontPadding(false);
            checkMark.setBackgroundResource(set.contains(code) ? 2131230871 : 2131230870);
            row.addView(checkMark, new LinearLayout.LayoutParams(dpToPx(activity, 24), dpToPx(activity, 24)));
            // remove returns false when the code was absent, so one click adds it and the next
            // removes it; the re-render reads the EditText's current text, not str, so it follows
            // what has been typed since.
            row.setOnClickListener(v -> { if (!set.remove(code)) set.add(code); renderFilteredOptions(editText, linearLayout, textView, activity, String.valueOf(editText.getText()), list, set, pickerColors); });
            int px2 = dpToPx(activity, 56);
            linearLayout.addView(row, new LinearLayout.LayoutParams(-1, px2));
            // Dividers go between rows only, e.g. three matches get two dividers, and none follows
            // the last row.
            if (index < CollectionsKt.getLastIndex(filtered)) {
                View divider = new View(activity);
                divider.setBackgroundColor(Color.argb(18, 255, 255, 255));
                linearLayout.addView(divider, new LinearLayout.LayoutParams(-1, dpToPx(activity, 1)));
            }
        }
    }

    /**
     * Builds a card with a title, a text showing the current range, and a RangeSliderView below,
     * then appends it to the given container. d4 and d5 are shown as the initial range text, and z
     * chooses whole-number or one-decimal formatting for it.
     */
    public static final void addRangeCard(MobileMainActivity mobileMainActivity, NativeMobileTheme pickerColors, LinearLayout linearLayout, String str, double d, double d2, double d3, double d4, double d5, boolean z, Function2 function2) {
        LinearLayout view = new LinearLayout(mobileMainActivity);
        view.setOrientation(1);
        view.setPadding(dpToPx(mobileMainActivity, 12), dpToPx(mobileMainActivity, 10), dpToPx(mobileMainActivity, 12), dpToPx(mobileMainActivity, 8));
        view.setBackgroundResource(2131230872);
        LinearLayout header = new LinearLayout(mobileMainActivity);
        header.setOrientation(0);
        header.setGravity(16);
        TextView titleView = ViewUtils.createTextView(mobileMainActivity, str);
        titleView.setTextColor(pickerColors.dividerColor);
        titleView.setTextSize(16.0f);
        titleView.setIncludeFontPadding(false);
        header.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView rangeText = new TextView(mobileMainActivity);
        rangeText.setTextColor(pickerColors.secondaryTextColor);
        rangeText.setTextSize(14.0f);
        rangeText.setIncludeFontPadding(false);
        setRangeText(rangeText, z, d4, d5);
        header.addView(rangeText, new LinearLayout.LayoutParams(-2, -2));
        int headerHeight = dpToPx(mobileMainActivity, 24);
        view.addView(header, new LinearLayout.LayoutParams(-1, headerHeight));
        // The slider receives all five values and the theme background colour, while RangeListener
        // gets function2 together with the same text view and format flag.
        View slider = new RangeSliderView(mobileMainActivity, d, d2, d3, d4, d5, pickerColors.backgroundColor, new RangeListener(function2, rangeText, z));
        int sliderHeight = dpToPx(mobileMainActivity, 38);
        view.addView(slider, new LinearLayout.LayoutParams(-1, sliderHeight));
        // The card has a fixed 78 dp height and a 12 dp gap below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dpToPx(mobileMainActivity, 78));
        layoutParams.bottomMargin = dpToPx(mobileMainActivity, 12);
        linearLayout.addView(view, layoutParams);
    }

    /**
     * Appends a clickable row with a title, a one-line summary of the selected options and an
     * arrow, placing a divider above it when the container already has children. callback supplies
     * the list of selected codes; the row's click goes to a SeasonPickerOpener built with the same
     * list, callback, flag, mapper, summary view and placeholder.
     */
    public static final Function0 addSelectionRow(MobileMainActivity mobileMainActivity, LinearLayout linearLayout, NativeMobileTheme pickerColors, String str, String str2, List list, boolean z, final Function0 callback, Function1 codecMapper) {
        LinearLayout row = new LinearLayout(mobileMainActivity);
        row.setOrientation(0);
        row.setGravity(16);
        row.setPadding(dpToPx(mobileMainActivity, 14), 0, dpToPx(mobileMainActivity, 10), 0);
        row.setClickable(true);
        LinearLayout textColumn = new LinearLayout(mobileMainActivity);
        textColumn.setOrientation(1);
        textColumn.setGravity(16);
        TextView titleView = ViewUtils.createTextView(mobileMainActivity, str);
        titleView.setTextColor(pickerColors.secondaryTextColor);
        titleView.setTextSize(17.0f);
        titleView.setIncludeFontPadding(false);
        textColumn.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        TextView summaryView = new TextView(mobileMainActivity);
        summaryView.setTextColor(pickerColors.dividerColor);
        summaryView.setTextSize(14.0f);
        summaryView.setIncludeFontPadding(false);
        summaryView.setMaxLines(1);
        // The summary is filled once now; later refreshes come from the returned task.
        updateSelectionSummary(list, summaryView, str2, callback);
        LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(-1, -2);
        summaryParams.topMargin = dpToPx(mobileMainActivity, 4);
        textColumn.addView(summaryView, summaryParams);
        row.addView(textColumn, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView arrowView = new TextView(mobileMainActivity);
        arrowView.setText("›");
        arrowView.setTextColor(pickerColors.dividerColor);
        arrowView.setTextSize(32.0f);
        arrowView.setGravity(17);
        arrowView.setIncludeFontPadding(false);
        row.addView(arrowView, new LinearLayout.LayoutParams(dpToPx(mobileMainActivity, 32), -1));
        row.setOnClickListener(new SeasonPickerOpener(mobileMainActivity, str, list, callback, z, codecMapper, summaryView, str2));
        // The first row in an empty container gets no divider above it.
        boolean z2 = linearLayout.getChildCount() > 0;
        if (z2) {
            View divider = new View(mobileMainActivity);
            divider.setBackgroundColor(Color.argb(20, 255, 255, 255));
            linearLayout.addView(divider, new LinearLayout.LayoutParams(-1, dpToPx(mobileMainActivity, 1)));
        }
        linearLayout.addView(row, new LinearLayout.LayoutParams(-1, dpToPx(mobileMainActivity, 68)));
        // The returned task rebuilds the summary from the current selection.
        return () -> {
            updateSelectionSummary(list, summaryView, str2, callback);
            return kotlin.Unit.INSTANCE;
        };
    }

    /**
     * Shows the labels of the options whose codes appear in the list from selected, in options
     * order, or placeholder when none match. selected is invoked again for every option.
     */
    public static final void updateSelectionSummary(List options, TextView summaryView, String placeholder, Function0 selected) {
        ArrayList selectedOptions = new ArrayList();
        for (Object element : options) {
            Pair option = (Pair) element;
            if (((List) selected.invoke()).contains(option.getFirst())) {
                selectedOptions.add(element);
            }
        }
        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedOptions, 10));
        int size = selectedOptions.size();
        for (int i = 0; i < size; i++) {
            labels.add((String) ((Pair) selectedOptions.get(i)).getSecond());
        }
        String text = placeholder;
        if (!labels.isEmpty()) {
            // One or two labels are joined with ", ", e.g. [A, C]; limit -1 means no truncation,
            // so "..." never appears.
            if (labels.size() <= 2) {
                text = CollectionsKt.joinToString(labels, ", ", "", "", -1, "...", null);
            } else {
                // Three or more labels collapse into a count built by HashUtils.countLabel.
                text = HashUtils.countLabel(labels.size(), " выбрано");
            }
        }
        summaryView.setText(text);
    }
}
