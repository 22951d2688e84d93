package app.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.catalog.BrowseFilters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normalizes the filters and writes them as JSON under "catalog_filters_v1", tagged "mobile".
 */
public final class SaveFiltersContinuation extends Y3.i_2 implements Function2 {
    public final BrowseFilters filters;
    public final InputSample repository;

    public SaveFiltersContinuation(InputSample repository, BrowseFilters browseFilters, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.filters = browseFilters;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((SaveFiltersContinuation) i((Continuation) obj2, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        return new SaveFiltersContinuation(this.repository, this.filters, continuation);
    }

    @Override
    public final Object k(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            BrowseFilters browseFilters = this.filters;
            InputSample repository = this.repository;
            // Storing normalized values keeps the saved form consistent with what loading returns.
            BrowseFilters normalize = InputSample.normalize(repository, browseFilters);
            // Key names must match those read by LoadFiltersContinuation. "popular" is written,
            // but the loader derives it from "sort".
            JSONObject jSONObject = new JSONObject().put("kpMin", normalize.kpMin).put("kpMax", normalize.kpMax).put("imdbMin", normalize.imdbMin).put("imdbMax", normalize.imdbMax).put("yearFrom", normalize.yearFrom).put("yearTo", normalize.yearTo).put("categories", new JSONArray(normalize.categories)).put("qualities", new JSONArray(normalize.qualities)).put("genres", new JSONArray(normalize.genres)).put("countries", new JSONArray(normalize.countries)).put("exceptCountries", new JSONArray(normalize.exceptCountries)).put("popular", normalize.popular).put("sort", normalize.sort);
            return repository.repository.putString("catalog_filters_v1", jSONObject.toString(), "mobile");
        } catch (JSONException e) {
            // org.json throws JSONException when putting a NaN or infinite double.
            throw rethrow(e);
        }
    }

    // Rethrows the checked exception unchanged, since the overridden method does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
