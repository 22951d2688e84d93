/*
 * Coroutine body that normalizes a BrowseFilters value and writes it as JSON under
 * "catalog_filters_v1", passing "mobile" as the third argument. The key names match those
 * LoadFiltersContinuation reads. The extra "popular" flag is written but not read back; the loader
 * derives it from sort. The method returns whatever putValueFromJson returns. create builds a
 * fresh instance carrying the same repository and filters.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.catalog.BrowseFilters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SaveFiltersContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BrowseFilters filters;
    public final FilterFactory repository;

    public SaveFiltersContinuation(FilterFactory repository, BrowseFilters browseFilters, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.filters = browseFilters;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((SaveFiltersContinuation) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveFiltersContinuation(this.repository, this.filters, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            BrowseFilters browseFilters = this.filters;
            FilterFactory repository = this.repository;
            // Normalizing first means the stored JSON holds the same adjusted values the loader
            // produces.
            BrowseFilters normalize = FilterFactory.normalizeFilters(repository, browseFilters);
            // Each list becomes a JSONArray, while numbers, the flag and the sort key are put
            // directly.
            JSONObject jSONObject = new JSONObject().put("kpMin", normalize.kpMin).put("kpMax", normalize.kpMax).put("imdbMin", normalize.imdbMin).put("imdbMax", normalize.imdbMax).put("yearFrom", normalize.yearFrom).put("yearTo", normalize.yearTo).put("categories", new JSONArray(normalize.categories)).put("qualities", new JSONArray(normalize.qualities)).put("genres", new JSONArray(normalize.genres)).put("countries", new JSONArray(normalize.countries)).put("exceptCountries", new JSONArray(normalize.exceptCountries)).put("popular", normalize.popular).put("sort", normalize.sort);
            return repository.repository.putValueFromJson("catalog_filters_v1", jSONObject.toString(), "mobile");
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows the checked exception unchanged, since the overridden method does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
