/*
 * Deletes a favorite section as a suspend block and passes the captured moveToRecycleBin flag on
 * to RemoveFavoriteTask. The section id is normalized as short text, and the task then runs in one
 * Room transaction under the repository lock, reporting its status through an ObjectRef seeded
 * with SUCCESS. A throwable becomes ERROR with no id, and a successful delete requests a sync.
 */
package app.favorites2;

import app.compat.ContentRepository;
import app.favorites.FavoriteSectionMutationResult;
import app.favorites.FavoriteSectionMutationStatus;
import app.favorites.LocalSyncRepository;
import app.favorites.RemoveFavoriteTask;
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

public final class UpdateFavoriteLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentRepository this$0;
    public final String $sectionId;
    public final boolean $moveToRecycleBin;

    public UpdateFavoriteLambda(ContentRepository contentRepository, String str, boolean z, Continuation continuation) {
        super(2, continuation);
        this.this$0 = contentRepository;
        this.$sectionId = str;
        this.$moveToRecycleBin = z;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((UpdateFavoriteLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateFavoriteLambda(this.this$0, this.$sectionId, this.$moveToRecycleBin, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ContentRepository contentRepository = this.this$0;
        LocalSyncRepository localSyncRepository = (LocalSyncRepository) contentRepository.tertiary;
        boolean moveToRecycleBin = this.$moveToRecycleBin;
        String source = (String) contentRepository.primary;
        Intrinsics.checkNotNullParameter(source, "source");
        // A null from normalizeShortText means there is no usable id. It is reported as NOT_FOUND
        // without taking the lock or touching the database.
        String sectionId = LocalSyncRepository.normalizeShortText(this.$sectionId);
        if (sectionId == null) {
            return new FavoriteSectionMutationResult(FavoriteSectionMutationStatus.NOT_FOUND, null);
        }
        // The timestamp is taken before the lock, so any time spent waiting for the lock is not
        // included in it.
        long currentTimeMillis = System.currentTimeMillis();
        FavoriteSectionMutationResult deleteSection;
        synchronized (localSyncRepository.lock) {
            Object outcome;
            try {
                // If the task leaves status untouched, the result is SUCCESS.
                ObjectRef status = new ObjectRef();
                status.element = FavoriteSectionMutationStatus.SUCCESS;
                androidx.room.RoomDatabase database = localSyncRepository.database;
                RemoveFavoriteTask task = new RemoveFavoriteTask(localSyncRepository, sectionId, status, currentTimeMillis, source, moveToRecycleBin);
                database.runInTransaction(task);
                // The normalized section id comes back with every status the task sets, not only
                // SUCCESS.
                outcome = new FavoriteSectionMutationResult((FavoriteSectionMutationStatus) status.element, sectionId);
            } catch (Throwable e) {
                outcome = ResultKt.createFailure(e);
            }
            // A failed attempt is reported as ERROR
            deleteSection = (FavoriteSectionMutationResult) (outcome instanceof kotlin.Result.Failure ? new FavoriteSectionMutationResult(FavoriteSectionMutationStatus.ERROR, null) : outcome);
        }
        // The sync request is made outside the synchronized block, and only when isSuccess is
        // true.
        if (deleteSection.isSuccess()) {
            FavoriteSyncManager favoriteSyncManager = FavoriteSyncManager.INSTANCE;
            Context appContext = localSyncRepository.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
            favoriteSyncManager.requestSync(appContext);
        }
        return deleteSection;
    }
}
