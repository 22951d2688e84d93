/*
 * Writes each catalog item's type into its stored favourite when the type is 1 to 7 and differs
 * from the number recorded for the item's id in idByKey. invoke runs a fresh copy's body directly
 * under the repository lock and returns Unit. Each write looks up the favourite by its normalised
 * id and skips one that is missing or carries a deletedAt stamp. It merges id and type into the
 * stored JSON payload and inserts the copy tagged with the owner's primary string as its source.
 * Whether any write took effect is OR-ed into the shared BooleanRef, and an exception during a
 * write counts as not applied.
 */
package app.favorites2;

import app.catalog.CatalogItem;
import app.compat.ContentRepository;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.favorites.FavoriteEntity;
import app.favorites.FavoriteSectionDao;
import app.favorites.LocalSyncRepository;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;

public final class ItemMarkCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ ContentRepository owner;
    public final /* synthetic */ Ref.BooleanRef callback;
    public final /* synthetic */ LinkedHashMap idByKey;
    public final /* synthetic */ UserLibraryResult libraryResult;

    public ItemMarkCoroutine(UserLibraryResult libraryResult, LinkedHashMap idByKey, Ref.BooleanRef callback, ContentRepository owner, Continuation completion) {
        super(2, completion);
        this.libraryResult = libraryResult;
        this.idByKey = idByKey;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        CoroutineScope scope = (CoroutineScope) o;
        ItemMarkCoroutine coroutine = (ItemMarkCoroutine) create(scope, (Continuation) o2);
        Unit unit = Unit.INSTANCE;
        // The body's own result is dropped, and Unit is always returned.
        // It reads and rewrites the favourites under the store's lock, as the store's writers do (a section's delete
        // marks its materials deleted under it): a favourite read before such a delete is not written back over it.
        synchronized (((LocalSyncRepository) this.owner.tertiary).lock) {
            coroutine.invokeSuspend(unit);
        }
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ItemMarkCoroutine(this.libraryResult, this.idByKey, this.callback, this.owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // libraryResult.items is cast to a list of CatalogItem; an item with a null type is
        // skipped.
        for (CatalogItem item : (List<CatalogItem>) this.libraryResult.items) {
            Integer type = item.type;
            if (type != null) {
                int intValue = type.intValue();
                boolean foundCategory = true;
                // only types 1..7 are accepted
                if (1 > intValue || intValue >= 8) {
                    type = null;
                }
                if (type != null) {
                    int typeValue = type;
                    String id = item.id;
                    // An id absent from idByKey, or a stored number that differs from the item's
                    // type, triggers a write; an equal number skips the item.
                    Integer num = (Integer) this.idByKey.get(id);

                    if (num == null || num.intValue() != typeValue) {
                        ContentRepository owner = this.owner;
                        FavoriteSectionDao dao = ((LocalSyncRepository) owner.tertiary).dao;
                        String source = (String) owner.primary;
                        // Throws before any database work if the owner's primary string is null.
                        Intrinsics.checkNotNullParameter(source, "source");
                        String key = LocalSyncRepository.normalizeId(id);
                        boolean applied;
                        // The 1..7 range is checked again alongside a null normalised key; either
                        // case gives applied = false without touching the DAO.
                        if (key == null || 1 > typeValue || typeValue >= 8) {
                            applied = false;
                        } else {
                            Object result;
                            try {
                                FavoriteEntity existing = dao.findItem(key);
                                boolean updated;
                                if (existing == null || existing.deletedAt != null) {
                                    updated = false;
                                } else {
                                    // Keeps the other keys of the stored JSON, overwriting id with
                                    // the normalised key and type with the new value.
                                    String payload = LocalSyncRepository.parseJsonObjectOrEmpty(existing.payloadJson).put("id", key).put("type", typeValue).toString();
                                    dao.insertItem(FavoriteEntity.copyWithPayload(existing, type, payload, source));
                                    updated = true;
                                }
                                result = updated;
                            } catch (Throwable th) {
                                result = kotlin.ResultKt.createFailure(th);
                            }
                            Boolean bool = Boolean.FALSE;
                            if (result instanceof kotlin.Result.Failure) {
                                result = bool;
                            }
                            applied = (Boolean) result;
                        }
                        Ref.BooleanRef callback = this.callback;
                        // Sticky OR: callback.element turns true once any write applies and stays
                        // true; writes that give false, true, false leave it true.
                        if (!applied && !callback.element) {
                            foundCategory = false;
                        }
                        callback.element = foundCategory;
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
