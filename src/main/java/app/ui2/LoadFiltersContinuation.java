/*
 * Coroutine body that reads stored browse filters under "catalog_filters_v1", parses them as JSON
 * and builds a BrowseFilters with a default for each field. The result is passed through
 * normalizeFilters. invoke builds a fresh instance through create, which copies the repository and
 * records the scope, then runs it at once with Unit. If reading or parsing fails, an empty object
 * is used, so every field takes its default.
 */
package app.ui2;

import kotlin.Result;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import app.catalog.BrowseFilters;

import java.util.List;

import org.json.JSONObject;

public final class LoadFiltersContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FilterFactory repository;
    /**
     * Set by create from the first argument passed to invoke.
     */
    public Object scope;

    public LoadFiltersContinuation(FilterFactory repository, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((LoadFiltersContinuation) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FilterFactory repository = this.repository;
        LoadFiltersContinuation loadFiltersContinuation = new LoadFiltersContinuation(repository, continuation);
        loadFiltersContinuation.scope = obj;
        return loadFiltersContinuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        FilterFactory repository = this.repository;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Throws straight away if the coroutine was resumed with a failure, before any read.
        ResultKt.throwOnFailure(obj);
        try {
            // Any exception from the read or the parse is caught and kept as a failure value
            // instead of propagating.
            obj = new JSONObject(repository.repository.getSnapshotValue("catalog_filters_v1", "{}"));
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // Fall back to empty filters when the stored value could not be parsed
        JSONObject jSONObject = (JSONObject) (obj instanceof Result.Failure ? new JSONObject() : obj);
        // Sort falls back to "popular" and is mapped through resolveSortKey. The popular flag
        // passed below is true only when the resolved key equals "popular".
        String optString = jSONObject.optString("sort", "popular");
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        List list = FilterFactory.qualityOrder;
        repository.getClass();
        String resolveSortKey = FilterFactory.resolveSortKey(optString);
        // Defaults are 0 to 10 for both ratings and 1895 to 2030 for years, and the lists are read
        // by key. Example: stored {"kpMin":5} gives kpMin 5.0, kpMax 10.0, yearFrom 1895 and
        // yearTo 2030.
        BrowseFilters browseFilters = new BrowseFilters(FilterFactory.readDouble(repository, jSONObject, "kpMin", 0.0d), FilterFactory.readDouble(repository, jSONObject, "kpMax", 10.0d), FilterFactory.readDouble(repository, jSONObject, "imdbMin", 0.0d), FilterFactory.readDouble(repository, jSONObject, "imdbMax", 10.0d), FilterFactory.readInt(repository, jSONObject, "yearFrom", 1895), FilterFactory.readInt(repository, jSONObject, "yearTo", 2030), FilterFactory.readStringList(repository, jSONObject, "categories"), FilterFactory.readStringList(repository, jSONObject, "qualities"), FilterFactory.readStringList(repository, jSONObject, "genres"), FilterFactory.readStringList(repository, jSONObject, "countries"), FilterFactory.readStringList(repository, jSONObject, "exceptCountries"), resolveSortKey.equals("popular"), resolveSortKey);
        // This is the same normalization SaveFiltersContinuation applies before writing, so loaded
        // and saved values pass through the same step.
        return FilterFactory.normalizeFilters(repository, browseFilters);
    }
}
