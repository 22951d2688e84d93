/*
 * Coroutine body that reads the filters saved under "catalog_filters_v1" and rebuilds a
 * BrowseFilters from them. Each field is read leniently through the FilterStore helpers, with
 * defaults of 0 to 10 for ratings, 1895 to 2030 for years and empty lists for text fields. The
 * result passes through FilterStore.normalize before invokeSuspend returns it. create makes a
 * fresh instance per run that keeps the scope, and invoke runs it straight away.
 */
package app.catalog3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

import app.catalog.BrowseFilters;
import app.lift.util.AppHelpers;

public final class LoadFilters extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final FilterStore store;

    public LoadFilters(FilterStore aStore, Continuation continuation) {
        super(2, continuation);
        this.store = aStore;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        LoadFilters loadFilters = (LoadFilters) create(object, (Continuation) object2);
        return loadFilters.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadFilters loadFilters = new LoadFilters(store, continuation);
        loadFilters.scope = obj;
        return loadFilters;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure passed in as the resume value is rethrown before any work starts.
        AppHelpers.throwOnFailure(obj);

        // The "{}" default means a missing entry parses to an empty object, so every field takes
        // its default.
        String jsonString = store.settings.getSnapshotValue("catalog_filters_v1", "{}");
        Object result;
        try {
            // A parse error is captured as a Result failure instead of propagating.
            result = new JSONObject(jsonString);
        } catch (Throwable e) {
            result = AppHelpers.createFailure(e);
        }
        // Unreadable stored JSON falls back to an empty filter set.
        JSONObject json = (JSONObject) (result instanceof kotlin.Result.Failure ? new JSONObject() : result);

        // The stored "popular" flag is never read. It is recomputed from the normalised sort.
        String rawSort = json.optString("sort", "updated");
        String normalizedSort = FilterStore.normalizeSort(rawSort);

        List rawCategories = FilterStore.optStringList(store, json, "categories");
        Context appContext = store.appContext;
        // Categories are resolved through pickCatalogCategory here, and normalize resolves them
        // again from this result.
        List categories = kotlin.text.StringsKt.split(
                AppHelpers.pickCatalogCategory(appContext, rawCategories).types,
                new char[]{','}, false, 0);

        boolean popular = normalizedSort.equals("popular");

        double kpMin = FilterStore.optDouble(store, json, "kpMin", 0.0);
        double kpMax = FilterStore.optDouble(store, json, "kpMax", 10.0);
        double imdbMin = FilterStore.optDouble(store, json, "imdbMin", 0.0);
        double imdbMax = FilterStore.optDouble(store, json, "imdbMax", 10.0);
        int yearFrom = FilterStore.optInt(store, json, "yearFrom", 1895);
        int yearTo = FilterStore.optInt(store, json, "yearTo", 2030);
        List qualities = FilterStore.optStringList(store, json, "qualities");
        List genres = FilterStore.optStringList(store, json, "genres");
        List countries = FilterStore.optStringList(store, json, "countries");
        List exceptCountries = FilterStore.optStringList(store, json, "exceptCountries");

        // Built from raw, possibly out-of-range values, which normalize then clamps. For example,
        // a stored yearFrom of "2040" reads as 2040 and ends as 2030, with yearTo 2030.
        BrowseFilters loaded = new BrowseFilters(
                kpMin, kpMax, imdbMin, imdbMax, yearFrom, yearTo,
                categories, qualities, genres, countries,
                exceptCountries, popular, normalizedSort);
        return FilterStore.normalize(store, loaded);
    }
}
