/*
 * Suspend block that replaces the section set of one series. It calls setFavoriteSections with the
 * captured series id, section ids and source, and returns the answer boxed as Boolean.
 */
package app.favorites2;

import app.favorites.LocalSyncRepository;

import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class UpdateFavoriteOrderLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LocalSyncRepository this$0;
    public final String $seriesId;
    public final Set $sectionIds;
    public final String $source;

    public UpdateFavoriteOrderLambda(LocalSyncRepository localSyncRepository, String str, Set set, String str2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = localSyncRepository;
        this.$seriesId = str;
        this.$sectionIds = set;
        this.$source = str2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((UpdateFavoriteOrderLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // create hands the same set reference to the new instance. Changes made to that set before
        // the block runs are therefore written too.
        return new UpdateFavoriteOrderLambda(this.this$0, this.$seriesId, this.$sectionIds, this.$source, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Unlike ReorderFavoriteLambda, this block normalizes no ids. The values reach the
        // repository exactly as captured, so any normalizing is left to the caller or to
        // setFavoriteSections.
        return Boolean.valueOf(this.this$0.setFavoriteSections(this.$seriesId, this.$sectionIds, this.$source));
    }
}
