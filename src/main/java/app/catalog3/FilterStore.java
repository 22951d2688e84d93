/*
 * Cleans catalog filter values. An instance holds the application context, the shared settings
 * repository and the canonical quality order. The static helpers take the instance as their first
 * argument. normalize clamps the rating and year ranges, maps sort to a known key, resolves
 * categories through AppHelpers, canonicalises qualities, and trims and deduplicates the text
 * lists. LoadFilters and SaveFilters both call it, so loaded and saved filters follow the same
 * rules. The opt helpers read JSON leniently, accepting either numbers or strings.
 */
package app.catalog3;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import kotlin.ranges.RangesKt;
import app.catalog.BrowseFilters;
import app.catalog.SearchParams;
import app.favorites.LocalSyncRepository;
import app.favorites.LocalSyncRepositoryCompanion;
import app.lift.util.AppHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterStore {
    public final Context appContext;
    public final LocalSyncRepository settings;
    /**
     * Sets the output order of qualities in normalize. Only these five keys survive normalisation.
     */
    public final List qualityOrder;

    public FilterStore(Context context) {
        this.appContext = context.getApplicationContext();
        LocalSyncRepositoryCompanion settingsStore = LocalSyncRepository.Companion;
        Context context2 = context.getApplicationContext();
        this.settings = settingsStore.getInstance(context2);
        this.qualityOrder = CollectionsKt.listOf(new String[]{"ts", "sd", "hd", "fhd", "4k"});
    }

    public static final BrowseFilters normalize(FilterStore $this, BrowseFilters filters) {
        double kpMin = RangesKt.coerceIn(filters.kpMin, 0.0, 10.0);
        // Each upper bound uses its own lower bound as the floor, so max is never below min. For
        // example, kpMin 12 becomes 10, and kpMax 5 then becomes coerceIn(5, 10, 10) = 10.
        double kpMax = RangesKt.coerceIn(filters.kpMax, kpMin, 10.0);
        double imdbMin = RangesKt.coerceIn(filters.imdbMin, 0.0, 10.0);
        double imdbMax = RangesKt.coerceIn(filters.imdbMax, imdbMin, 10.0);
        // Years are clamped to 1895 to 2030, and yearTo is clamped to at least yearFrom. For
        // example, 2000 and 1990 become 2000 and 2000.
        int yearFrom = RangesKt.coerceIn(filters.yearFrom, 1895, 2030);
        int yearTo = RangesKt.coerceIn(filters.yearTo, yearFrom, 2030);
        String sort = normalizeSort(filters.sort);
        Context appContext = $this.appContext;
        // The input categories are replaced by the comma-split types string of the category that
        // AppHelpers picks from them.
        List categories = StringsKt.split(AppHelpers.pickCatalogCategory(appContext, filters.categories).types, new char[]{','}, false, 0);
        // popular is derived from the normalised sort, and filters.popular is ignored.
        boolean popular = sort.equals("popular");
        ArrayList rawQualities = new ArrayList();

        // Map quality aliases to their canonical keys; unknown values are dropped.
        for (Object rawQuality : filters.qualities) {
            // Aliases are matched after trimming, lower-casing with Locale.ROOT, and removing
            // underscores, hyphens and spaces. For example, " Full-HD " becomes "fullhd" and maps
            // to "fhd", and "2160P" maps to "4k".
            String input = StringsKt.trim((CharSequence) (String) rawQuality).toString();
            String normalized = input.toLowerCase(Locale.ROOT);
            input = StringsKt.replace(normalized, "_", "", false);
            input = StringsKt.replace(input, "-", "", false);
            input = StringsKt.replace(input, " ", "", false);
            String resultValue;
            switch (input) {
                case "fullhd":
                case "fhd":
                case "1080p":
                    resultValue = "fhd";
                    break;
                case "ultrahd":
                case "uhd":
                case "4k":
                case "2160p":
                    resultValue = "4k";
                    break;
                case "hd":
                    resultValue = "hd";
                    break;
                case "sd":
                    resultValue = "sd";
                    break;
                case "ts":
                    resultValue = "ts";
                    break;
                default:
                    resultValue = null;
                    break;
            }

            if (resultValue != null) {
                rawQualities.add(resultValue);
            }
        }
        // The set drops duplicates, and walking qualityOrder fixes the order. For example, ["4K",
        // "hd", "uhd"] gives {4k, hd} and then [hd, 4k].
        Set qualitySet = CollectionsKt.toSet(rawQualities);
        ArrayList orderedQualities = new ArrayList();

        // Keep the selected qualities in canonical order.
        for (Object quality : $this.qualityOrder) {
            if (qualitySet.contains((String) quality)) {
                orderedQualities.add(quality);
            }
        }

        return BrowseFilters.of(kpMin, kpMax, imdbMin, imdbMax, yearFrom, yearTo, categories, orderedQualities, normalizeList(filters.genres), normalizeList(filters.countries), normalizeList(filters.exceptCountries), popular, sort);
    }

    public static final double optDouble(FilterStore $this, JSONObject json, String key, double fallback) {
        Object raw = json.opt(key);
        // A Number is widened with doubleValue. A String is trimmed and its commas become dots, so
        // "7,5" reads as 7.5. A missing key, another type or unparsable text gives the fallback.
        Double finite = raw instanceof Number ? (Double) ((Number) raw).doubleValue() : (raw instanceof String ? StringsKt.toDoubleOrNull(StringsKt.replace(StringsKt.trim((CharSequence) (String) raw).toString(), ',', '.', false)) : null);
        return finite != null ? finite : fallback;
    }

    public static final int optInt(FilterStore $this, JSONObject json, String key, int fallback) {
        Object raw = json.opt(key);
        // A Number is truncated by intValue, so 2020.9 gives 2020. The string "2020.5" fails
        // toIntOrNull and gives the fallback.
        Integer intValue = raw instanceof Number ? (Integer) ((Number) raw).intValue() : (raw instanceof String ? StringsKt.toIntOrNull(StringsKt.trim((CharSequence) (String) raw).toString()) : null);
        return intValue != null ? intValue : fallback;
    }

    public static final List optStringList(FilterStore $this, JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            List items = CollectionsKt.createListBuilder();
            int index = 0;

            for (int length = array.length(); index < length; ++index) {
                // JSON nulls become empty strings, and empty strings are dropped below.
                String value = array.isNull(index) ? "" : array.optString(index, "");
                value = StringsKt.trim((CharSequence) value).toString();
                if (((CharSequence) value).length() > 0) {
                    items.add(value);
                }
            }

            // distinct keeps the first occurrence of each value in its original order.
            return CollectionsKt.distinct(CollectionsKt.build(items));
        } else {
            // Fall back to a comma-separated string value.
            String first = json.optString(key, "");
            Iterable iterable = StringsKt.split(first, new char[]{','}, false, 0);
            ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator rawList = iterable.iterator();

            while (rawList.hasNext()) {
                String item = StringsKt.trim((CharSequence) (String) rawList.next()).toString();
                list.add(item);
            }

            ArrayList nonEmpty = new ArrayList();

            for (Object element : list) {
                if (((String) element).length() > 0) {
                    nonEmpty.add(element);
                }
            }

            return CollectionsKt.distinct(nonEmpty);
        }
    }

    /**
     * Trims each value, drops empty ones, and removes duplicates while keeping first-seen order.
     * For example, [" x", "", "x", "y "] gives [x, y].
     */
    public static List normalizeList(List values) {
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
        Iterator rawList = values.iterator();

        while (rawList.hasNext()) {
            String value = (String) rawList.next();
            String item = StringsKt.trim((CharSequence) value).toString();
            list.add(item);
        }

        Iterable result = (Iterable) list;
        ArrayList deduplicated = new ArrayList();

        for (Object element : result) {
            if (((String) element).length() > 0) {
                deduplicated.add(element);
            }
        }
        return CollectionsKt.distinct(deduplicated);
    }

    /**
     * Matching against SearchParams keys is exact and case-sensitive after trimming. Surrounding
     * spaces are therefore tolerated, but a differently cased value falls back to "updated".
     */
    public static String normalizeSort(String sort) {
        String trimmed = StringsKt.trim((CharSequence) sort).toString();
        Iterator result = SearchParams.entries.iterator();

        Object match;
        while (true) {
            if (!result.hasNext()) {
                match = null;
                break;
            }
            match = result.next();
            if (Intrinsics.areEqual(((SearchParams) match).key, trimmed)) {
                break;
            }
        }
        SearchParams option = (SearchParams) match;
        String key = option != null ? option.key : null;
        return key != null ? key : "updated";
    }
}
