/*
 * Suspend block that changes the watched state of one video according to the captured list kind.
 * It uses the LocalSyncRepository and the source string held by the repository, and it returns
 * that repository's boolean answer boxed.
 */
package app.favorites2;

import app.compat.ContentRepository;
import app.favorites.LocalSyncRepository;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FavoriteToggleLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FavoriteListKind $kind;
    public final ContentRepository this$0;
    public final String $videoId;

    public FavoriteToggleLambda(FavoriteListKind kind, ContentRepository contentRepository, String str, Continuation continuation) {
        super(2, continuation);
        this.$kind = kind;
        this.this$0 = contentRepository;
        this.$videoId = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((FavoriteToggleLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new FavoriteToggleLambda(this.$kind, this.this$0, this.$videoId, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        boolean markUnwatched;
        ResultKt.throwOnFailure(obj);
        // This branches on ordinal, so reordering FavoriteListKind swaps the two calls. HISTORY takes
        // the watched entry away (WatchedToggleTask 0: a WATCHED remove), FAVORITES the favourite
        // (WatchedToggleTask 1: a FAVORITES remove); the other way round each list removed from the other.
        int ordinal = this.$kind.ordinal();
        // Ordinal 0, FAVORITES, goes to markUnwatched, and ordinal 1, HISTORY, goes to
        // markWatched. Any other ordinal throws NoWhenBranchMatchedException.
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            // Both calls take the video id first and the repository's primary value, cast to
            // String, as the source second.
            markUnwatched = ((LocalSyncRepository) this.this$0.tertiary).markWatched(this.$videoId, (String) this.this$0.primary);
        } else {
            markUnwatched = ((LocalSyncRepository) this.this$0.tertiary).markUnwatched(this.$videoId, (String) this.this$0.primary);
        }
        // The answer is boxed because the block returns Object.
        return Boolean.valueOf(markUnwatched);
    }
}
