package app.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import app.catalog.BrowseFilters;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads the browse filters stored under "catalog_filters_v1" and returns them normalized.
 */
public final class LoadFiltersContinuation extends Y3.i_2 implements Function2 {
    public final InputSample repository;
    public Object scope;

    public LoadFiltersContinuation(InputSample repository, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((LoadFiltersContinuation) i((Continuation) obj2, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        InputSample repository = this.repository;
        LoadFiltersContinuation loadFiltersContinuation = new LoadFiltersContinuation(repository, continuation);
        loadFiltersContinuation.scope = obj;
        return loadFiltersContinuation;
    }

    @Override
    public final Object k(Object obj) {
        InputSample repository = this.repository;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        ResultKt.throwOnFailure(obj);
        try {
            // A missing key reads as "{}", so every field then takes its default below.
            obj = new JSONObject(repository.repository.getString("catalog_filters_v1", "{}"));
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // Fall back to empty filters when the stored value could not be parsed
        JSONObject jSONObject = (JSONObject) (R3.g.a(obj) != null ? new JSONObject() : obj);
        String optString = jSONObject.optString("sort", "popular");
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        List list = InputSample.qualities;
        repository.getClass();
        String resolveSortKey = InputSample.resolveSortKey(optString);
        // Defaults are: ratings 0 to 10 for both kp and imdb, years 1895 to 2030, and empty lists.
        // The stored "popular" flag is ignored. Popular is true only when the resolved sort key
        // equals "popular".
        BrowseFilters browseFilters = new BrowseFilters(InputSample.readDouble(repository, jSONObject, "kpMin", 0.0d), InputSample.readDouble(repository, jSONObject, "kpMax", 10.0d), InputSample.readDouble(repository, jSONObject, "imdbMin", 0.0d), InputSample.readDouble(repository, jSONObject, "imdbMax", 10.0d), InputSample.readInt(repository, jSONObject, "yearFrom", 1895), InputSample.readInt(repository, jSONObject, "yearTo", 2030), InputSample.readStringList(repository, jSONObject, "categories"), InputSample.readStringList(repository, jSONObject, "qualities"), InputSample.readStringList(repository, jSONObject, "genres"), InputSample.readStringList(repository, jSONObject, "countries"), InputSample.readStringList(repository, jSONObject, "exceptCountries"), resolveSortKey.equals("popular"), resolveSortKey);
        // The result is normalized here too, so callers never see raw stored ranges.
        return InputSample.normalize(repository, browseFilters);
    }
}
