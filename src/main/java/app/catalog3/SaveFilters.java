/*
 * Coroutine body that normalizes a BrowseFilters through FilterStore.normalize and writes every
 * field into a JSONObject. It stores the JSON text in the settings repository under
 * "catalog_filters_v1", with "tv" as the third argument, and returns what putValueFromJson
 * returns. The key names are the ones LoadFilters reads back. "popular" is written, but
 * LoadFilters recomputes it from sort.
 */
package app.catalog3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.catalog.BrowseFilters;
import app.lift.util.AppHelpers;

public final class SaveFilters extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BrowseFilters filters;
    public final FilterStore store;

    public SaveFilters(FilterStore aStore, BrowseFilters aFilters, Continuation continuation) {
        super(2, continuation);
        this.store = aStore;
        this.filters = aFilters;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        SaveFilters saveFilters = (SaveFilters) create(object, (Continuation) object2);
        return saveFilters.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is unused. Each run gets a fresh instance with the same store and
        // filters.
        return new SaveFilters(store, filters, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            AppHelpers.throwOnFailure(obj);

            // Normalising first means clamped ranges, canonical qualities and deduplicated lists
            // are what reach storage.
            BrowseFilters normalized = FilterStore.normalize(store, filters);
            JSONObject json = new JSONObject()
                    .put("categories", new JSONArray(normalized.categories))
                    .put("sort", normalized.sort)
                    .put("popular", normalized.popular)
                    .put("kpMin", normalized.kpMin)
                    .put("kpMax", normalized.kpMax)
                    .put("imdbMin", normalized.imdbMin)
                    .put("imdbMax", normalized.imdbMax)
                    .put("yearFrom", normalized.yearFrom)
                    .put("yearTo", normalized.yearTo)
                    .put("qualities", new JSONArray(normalized.qualities))
                    .put("genres", new JSONArray(normalized.genres))
                    .put("countries", new JSONArray(normalized.countries))
                    .put("exceptCountries", new JSONArray(normalized.exceptCountries));

            return store.settings.putValueFromJson("catalog_filters_v1", json.toString(), "tv");
        } catch (Throwable thrown) {
            // Any Throwable, including checked exceptions from org.json, is rethrown unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it cannot fail and the method never returns
        // normally. The RuntimeException return type only lets the caller write "throw".
        throw (T) thrown;
    }
}
