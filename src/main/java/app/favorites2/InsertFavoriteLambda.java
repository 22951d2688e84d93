/*
 * Adds an item to an existing favorite section as a suspend block. The section id is normalized as
 * short text and the favorite id as a title. AddFavoriteTask then runs in one Room transaction
 * under the repository lock and returns its verdict through an ObjectRef seeded with SUCCESS. Any
 * throwable becomes ERROR, and only a successful add requests a sync.
 */
package app.favorites2;

import app.compat.ContentRepository;
import app.favorites.AddFavoriteTask;
import app.favorites.FavoriteSectionMutationResult;
import app.favorites.FavoriteSectionMutationStatus;
import app.favorites.LocalSyncRepository;
import app.sync.FavoriteSyncManager;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlinx.coroutines.CoroutineScope;

public final class InsertFavoriteLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentRepository this$0;
    public final String $sectionId;
    public final String $favoriteId;

    public InsertFavoriteLambda(ContentRepository contentRepository, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = contentRepository;
        this.$sectionId = str;
        this.$favoriteId = str2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((InsertFavoriteLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new InsertFavoriteLambda(this.this$0, this.$sectionId, this.$favoriteId, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ContentRepository contentRepository = this.this$0;
        LocalSyncRepository localSyncRepository = (LocalSyncRepository) contentRepository.tertiary;
        String source = (String) contentRepository.primary;
        Intrinsics.checkNotNullParameter(source, "source");
        // The section id is checked first. An unusable section id gives NOT_FOUND, and an unusable
        // favorite id gives INVALID_NAME, so when both fail the result is NOT_FOUND.
        String sectionId = LocalSyncRepository.normalizeShortText(this.$sectionId);
        if (sectionId == null) {
            return new FavoriteSectionMutationResult(FavoriteSectionMutationStatus.NOT_FOUND, null);
        }
        String title = LocalSyncRepository.normalizeTitle(this.$favoriteId);
        if (title == null) {
            return new FavoriteSectionMutationResult(FavoriteSectionMutationStatus.INVALID_NAME, null);
        }
        long currentTimeMillis = System.currentTimeMillis();
        FavoriteSectionMutationResult addFavorite;
        // Holding the repository lock across the transaction serializes this write with the other
        // mutations that lock the same object.
        synchronized (localSyncRepository.lock) {
            Object outcome;
            try {
                ObjectRef status = new ObjectRef();
                status.element = FavoriteSectionMutationStatus.SUCCESS;
                androidx.room.RoomDatabase database = localSyncRepository.database;
                // This is the same task type that section creation uses, but with a different
                // argument order, and it passes the existing section id rather than a new UUID.
                AddFavoriteTask task = new AddFavoriteTask(localSyncRepository, sectionId, status, title, currentTimeMillis, source);
                database.runInTransaction(task);
                // Unlike section creation, this result carries the section id for every status the
                // task sets, not only SUCCESS.
                outcome = new FavoriteSectionMutationResult((FavoriteSectionMutationStatus) status.element, sectionId);
            } catch (Throwable e) {
                outcome = ResultKt.createFailure(e);
            }
            // A failed attempt is reported as ERROR
            addFavorite = (FavoriteSectionMutationResult) (outcome instanceof kotlin.Result.Failure ? new FavoriteSectionMutationResult(FavoriteSectionMutationStatus.ERROR, null) : outcome);
        }
        // The sync request is made after the lock is released, and only when isSuccess is true.
        if (addFavorite.isSuccess()) {
            FavoriteSyncManager favoriteSyncManager = FavoriteSyncManager.INSTANCE;
            Context appContext = localSyncRepository.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
            favoriteSyncManager.requestSync(appContext);
        }
        return addFavorite;
    }
}
