/*
 * Creates a new favorite section as a suspend block, and invoke runs a fresh copy made by create
 * straight away. The title is normalized first, and a random UUID becomes the section id. An
 * AddFavoriteTask then runs in one Room transaction while the repository lock is held, and it
 * reports its verdict through a shared ObjectRef. Any throwable from the transaction becomes an
 * ERROR result, and only a successful creation asks FavoriteSyncManager for a sync.
 */
package app.favorites2;

import app.compat.ContentRepository;
import app.favorites.AddFavoriteTask;
import app.favorites.FavoriteSectionMutationResult;
import app.favorites.FavoriteSectionMutationStatus;
import app.favorites.LocalSyncRepository;
import app.sync.FavoriteSyncManager;

import android.content.Context;

import java.util.UUID;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlinx.coroutines.CoroutineScope;

public final class CreateFavoriteLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentRepository this$0;
    public final String $title;

    public CreateFavoriteLambda(ContentRepository contentRepository, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = contentRepository;
        this.$title = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((CreateFavoriteLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new CreateFavoriteLambda(this.this$0, this.$title, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ContentRepository contentRepository = this.this$0;
        // The repository's tertiary slot holds the LocalSyncRepository and primary holds the
        // source string. Both are cast without a type check, so any other type there throws
        // ClassCastException.
        LocalSyncRepository localSyncRepository = (LocalSyncRepository) contentRepository.tertiary;
        String source = (String) contentRepository.primary;
        Intrinsics.checkNotNullParameter(source, "source");
        String title = LocalSyncRepository.normalizeTitle(this.$title);
        // A null from normalizeTitle means the name was rejected, so nothing is written, the lock
        // is never taken and no sync is requested.
        if (title == null) {
            return new FavoriteSectionMutationResult(FavoriteSectionMutationStatus.INVALID_NAME, null);
        }
        long currentTimeMillis = System.currentTimeMillis();
        String sectionId = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(sectionId, "toString(...)");
        FavoriteSectionMutationResult createSection;
        synchronized (localSyncRepository.lock) {
            Object outcome;
            try {
                // The task writes its verdict into status.element. The value starts as SUCCESS, so
                // it stays SUCCESS unless the task changes it.
                ObjectRef status = new ObjectRef();
                status.element = FavoriteSectionMutationStatus.SUCCESS;
                androidx.room.RoomDatabase database = localSyncRepository.database;
                AddFavoriteTask task = new AddFavoriteTask(status, localSyncRepository, sectionId, title, currentTimeMillis, source);
                database.runInTransaction(task);
                FavoriteSectionMutationStatus finalStatus = (FavoriteSectionMutationStatus) status.element;
                // The new section id is only reported when creation succeeded
                outcome = new FavoriteSectionMutationResult(finalStatus, finalStatus != FavoriteSectionMutationStatus.SUCCESS ? null : sectionId);
            } catch (Throwable e) {
                outcome = ResultKt.createFailure(e);
            }
            // createFailure wraps the caught throwable in a Result.Failure, so this check turns
            // any exception from the transaction into ERROR with no id instead of rethrowing it.
            createSection = (FavoriteSectionMutationResult) (outcome instanceof kotlin.Result.Failure ? new FavoriteSectionMutationResult(FavoriteSectionMutationStatus.ERROR, null) : outcome);
        }
        // The sync request runs after the synchronized block has been left, and only on success,
        // so a rejected name or a failed transaction never triggers it.
        if (createSection.isSuccess()) {
            FavoriteSyncManager favoriteSyncManager = FavoriteSyncManager.INSTANCE;
            Context appContext = localSyncRepository.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
            favoriteSyncManager.requestSync(appContext);
        }
        return createSection;
    }
}
