/*
 * Prepares browse filters: it opens the favorite store from the application context, loads saved
 * filters through LoadFiltersContinuation, and offers static helpers. readDouble, readInt and
 * readStringList pull typed values from a JSONObject and fall back on bad input. normalizeFilters
 * turns a raw BrowseFilters into a consistent one by clamping ranges, cleaning lists with
 * cleanList, mapping quality aliases, checking the sort with resolveSortKey and deriving
 * chartsRequested.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;

import app.catalog.BrowseFilters;
import app.catalog.SearchParams;
import app.favorites.FavoriteSyncPrefs;
import app.favorites.LocalSyncRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterFactory {
    /**
     * Canonical quality keys from lowest to highest; normalized qualities always come out in this
     * order.
     */
    public static final List qualityOrder = CollectionsKt.listOf(new String[]{"ts", "sd", "hd", "fhd", "4k"});
    /**
     * Category keys accepted by normalizeFilters; any other requested category is dropped.
     */
    public static final Set mediaTypes = kotlin.collections.ArraysKt.toSet(new String[]{"films", "cartoons", "cartoon_series", "series", "tvshows",
            "anime_films", "anime_series"});
    public final LocalSyncRepository repository;

    /**
     * Uses the application context so the store does not keep a reference to the Activity or other
     * short-lived context that was passed in.
     */
    public FilterFactory(Context context) {
        FavoriteSyncPrefs favoriteSyncPrefs = LocalSyncRepository.defaultHelper;
        Context appContext = context.getApplicationContext();
        this.repository = favoriteSyncPrefs.getFavoriteStore(appContext);
    }

    /** The stored filters, normalized (LoadFiltersContinuation reads and parses them); callers run it off the main thread. */
    public final BrowseFilters loadFilters() {
        return (BrowseFilters) new LoadFiltersContinuation(this, null).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    /**
     * Builds a new BrowseFilters and leaves the input unchanged.
     */
    public static final BrowseFilters normalizeFilters(FilterFactory filterFactory, BrowseFilters browseFilters) {
        // Each maximum is clamped with its already clamped minimum as the lower bound, so max is
        // never below min and coerceIn never gets an empty range. Example: kpMin 12 and kpMax 5
        // both become 10.0; yearFrom 1800 and yearTo 1850 both become 1895.
        double kpMin = kotlin.ranges.RangesKt.coerceIn(browseFilters.kpMin, 0.0d, 10.0d);
        double kpMax = kotlin.ranges.RangesKt.coerceIn(browseFilters.kpMax, kpMin, 10.0d);
        double imdbMin = kotlin.ranges.RangesKt.coerceIn(browseFilters.imdbMin, 0.0d, 10.0d);
        double imdbMax = kotlin.ranges.RangesKt.coerceIn(browseFilters.imdbMax, imdbMin, 10.0d);
        int yearFrom = kotlin.ranges.RangesKt.coerceIn(browseFilters.yearFrom, 1895, 2030);
        int yearTo = kotlin.ranges.RangesKt.coerceIn(browseFilters.yearTo, yearFrom, 2030);
        // An unknown sort key becomes "popular".
        String sort = resolveSortKey(browseFilters.sort);
        List countries = cleanList(browseFilters.countries);
        List requestedCategories = cleanList(browseFilters.categories);
        List categories;
        // An empty list or one that contains "all" collapses to just ["all"]; otherwise the valid
        // categories keep their order, and if none match, the result is ["all"] again. Matching is
        // case-sensitive after trimming, so "Films" is dropped.
        if (requestedCategories.isEmpty() || requestedCategories.contains("all")) {
            categories = CollectionsKt.listOf("all");
        } else {
            List filtered = new ArrayList();
            categories = filtered;
            for (Object obj : requestedCategories) {
                if (mediaTypes.contains((String) obj)) {
                    filtered.add(obj);
                }
            }
            if (filtered.isEmpty()) {
                categories = CollectionsKt.listOf("all");
            }
        }
        Iterator iterator = browseFilters.qualities.iterator();
        List<String> large = new ArrayList<>();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            // Lower-cases and strips underscores, hyphens and spaces, so " Full-HD " becomes
            // "fullhd" and then maps to "fhd", and "ULTRA_HD" becomes "ultrahd" and maps to "4k".
            String lowerCase = StringsKt.trim(str).toString().toLowerCase(Locale.ROOT);
            String replace = StringsKt.replace(StringsKt.replace(StringsKt.replace(lowerCase, "_", "", false), "-", "", false), " ", "", false);
            // Quality aliases are mapped onto the keys of qualityOrder; unknown ones are skipped
            switch (replace.hashCode()) {
                case 1719:
                    if (replace.equals("4k")) {
                        large.add("4k");
                        break;
                    }
                    break;
                case 3324:
                    if (replace.equals("hd")) {
                        large.add("hd");
                        break;
                    }
                    break;
                case 3665:
                    if (replace.equals("sd")) {
                        large.add("sd");
                        break;
                    }
                    break;
                case 3711:
                    if (replace.equals("ts")) {
                        large.add("ts");
                        break;
                    }
                    break;
                case 101346:
                    if (replace.equals("fhd")) {
                        large.add("fhd");
                        break;
                    }
                    break;
                case 115761:
                    if (replace.equals("uhd")) {
                        large.add("4k");
                        break;
                    }
                    break;
                case 46737913:
                    if (replace.equals("1080p")) {
                        large.add("fhd");
                        break;
                    }
                    break;
                case 47689303:
                    if (replace.equals("2160p")) {
                        large.add("4k");
                        break;
                    }
                    break;
                case -333682264:
                    if (replace.equals("ultrahd")) {
                        large.add("4k");
                        break;
                    }
                    break;
                case -1263417397:
                    if (replace.equals("fullhd")) {
                        large.add("fhd");
                        break;
                    }
                    break;
            }
        }
        // Duplicates are removed and the keys are put back in qualityOrder order; for example,
        // input ["4K", "uhd", "SD"] maps to [4k, 4k, sd] and ends as [sd, 4k].
        Set requestedQualities = CollectionsKt.toSet(large);
        List qualities = new ArrayList();
        Iterator iterator2 = qualityOrder.iterator();
        while (iterator2.hasNext()) {
            Object obj2 = iterator2.next();
            if (requestedQualities.contains((String) obj2)) {
                qualities.add(obj2);
            }
        }
        List genres = cleanList(browseFilters.genres);
        // Excluded countries that also appear in the included list are dropped, so a country is
        // never both required and excluded; the comparison uses the cleaned strings.
        Iterator iterator3 = cleanList(browseFilters.exceptCountries).iterator();
        List from = new ArrayList();
        while (iterator3.hasNext()) {
            Object next2 = iterator3.next();
            if (!countries.contains((String) next2)) {
                from.add(next2);
            }
        }
        // The charts flag is not read from the input; it is true exactly when the resolved sort is
        // "popular", which includes every unknown sort key.
        boolean chartsRequested = sort.equals("popular");
        return BrowseFilters.of(kpMin, kpMax, imdbMin, imdbMax, yearFrom, yearTo, categories, qualities, genres, countries, from, chartsRequested, sort);
    }

    /**
     * Accepts JSON numbers or numeric strings and treats a comma as the decimal point, so "7,5"
     * yields 7.5; a missing key, a boolean or text that does not parse returns fallback.
     */
    public static final double readDouble(FilterFactory filterFactory, JSONObject json, String key, double fallback) {
        Object value = json.opt(key);
        Double parsed;
        if (value instanceof Number) {
            parsed = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            parsed = StringsKt.toDoubleOrNull(StringsKt.replace(StringsKt.trim((String) value).toString(), ',', '.', false));
        } else {
            parsed = null;
        }
        if (parsed != null) {
            return parsed;
        }
        return fallback;
    }

    /**
     * A JSON number is truncated by intValue, so 7.9 gives 7, but the string "7.9" fails
     * toIntOrNull and returns fallback, as do missing keys and non-numeric values.
     */
    public static final int readInt(FilterFactory filterFactory, JSONObject json, String key, int fallback) {
        Object value = json.opt(key);
        Integer parseInt;
        if (value instanceof Number) {
            parseInt = ((Number) value).intValue();
        } else if (value instanceof String) {
            parseInt = StringsKt.toIntOrNull(StringsKt.trim((String) value).toString());
        } else {
            parseInt = null;
        }
        if (parseInt != null) {
            return parseInt;
        }
        return fallback;
    }

    /**
     * A JSON array is read element by element with null, blank and duplicate entries removed; any
     * other value is read as text and split on commas, so "a, b,,a" yields [a, b]. A missing key
     * gives an empty list.
     */
    public static final List readStringList(FilterFactory filterFactory, JSONObject optString, String jsonResponse) {
        List formatted;
        JSONArray optJSONArray = optString.optJSONArray(jsonResponse);
        if (optJSONArray != null) {
            List mutableCalls = CollectionsKt.createListBuilder();
            int i2 = optJSONArray.length();
            for (int i3 = 0; i3 < i2; i3++) {
                // optString turns a non-string element such as a number into its text form; JSON
                // nulls become "" and are skipped below.
                String valueOf = optJSONArray.isNull(i3) ? "" : StringsKt.trim(optJSONArray.optString(i3, "")).toString();
                if (!(valueOf.length() > 0)) {
                    valueOf = null;
                }
                if (valueOf != null) {
                    mutableCalls.add(valueOf);
                }
            }
            formatted = CollectionsKt.distinct(CollectionsKt.build(mutableCalls));
        } else {
            Iterable parts = StringsKt.split(optString.optString(jsonResponse, ""), new char[]{','}, false, 0);
            List item = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String queryCustom : (Iterable<String>) parts) {
                item.add(StringsKt.trim(queryCustom).toString());
            }
            List filtered = new ArrayList();
            for (Object str : item) {
                if (((String) str).length() > 0) {
                    filtered.add(str);
                }
            }
            formatted = CollectionsKt.distinct(filtered);
        }
        return formatted;
    }

    /**
     * Trims each entry, drops the ones that are empty, and removes duplicates while keeping the
     * first occurrence of each, so [" x", "x ", ""] becomes [x]. The elements must be Strings.
     */
    public static List cleanList(List list) {
        List filtered = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            filtered.add(StringsKt.trim((String) iterator.next()).toString());
        }
        List filteredList = new ArrayList();
        for (Object obj : filtered) {
            if (((String) obj).length() > 0) {
                filteredList.add(obj);
            }
        }
        return CollectionsKt.distinct(filteredList);
    }

    /**
     * Trims the input and compares it with each SearchParams key exactly, case-sensitively and in
     * entry order; the first match wins.
     */
    public static String resolveSortKey(String str) {
        List searchParamsList = SearchParams.entries;
        Iterator iterator = searchParamsList.iterator();
        SearchParams searchParams = null;
        while (iterator.hasNext()) {
            SearchParams next2 = (SearchParams) iterator.next();
            if (Intrinsics.areEqual(next2.key, StringsKt.trim(str).toString())) {
                searchParams = next2;
                break;
            }
        }
        if (searchParams != null) {
            String str2 = searchParams.key;
            // An entry whose key is null is never returned as the sort; the method falls through
            // to "popular".
            if (str2 != null) {
                return str2;
            }
        }
        return "popular";
    }

}
