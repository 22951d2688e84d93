/*
 * Removes one section from the set of sections a series belongs to, as a suspend block that
 * returns Boolean. Both ids are normalized first. If either one normalizes to null, the answer is
 * false and nothing is written.
 */
package app.favorites2;

import app.compat.ContentRepository;
import app.favorites.LocalSyncRepository;

import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class ReorderFavoriteLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $sectionId;
    public final String $seriesId;
    public final ContentRepository this$0;

    public ReorderFavoriteLambda(ContentRepository contentRepository, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = contentRepository;
        this.$sectionId = str;
        this.$seriesId = str2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ReorderFavoriteLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReorderFavoriteLambda(this.this$0, this.$sectionId, this.$seriesId, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ContentRepository contentRepository = this.this$0;
        LocalSyncRepository localSyncRepository = (LocalSyncRepository) contentRepository.tertiary;
        Object obj2 = contentRepository.primary;
        // getClass throws NullPointerException if the tertiary slot is null, so a missing
        // repository fails here.
        localSyncRepository.getClass();
        String str = (String) obj2;
        Intrinsics.checkNotNullParameter(str, "source");
        String normalizeShortText = LocalSyncRepository.normalizeShortText(this.$sectionId);
        boolean z = false;
        if (normalizeShortText != null) {
            String normalizeId = LocalSyncRepository.normalizeId(this.$seriesId);
            if (normalizeId != null) {
                // The current membership is read first. Only when the section is present is the
                // reduced set written, and the answer from setFavoriteSections becomes the result.
                Set sectionIdsFor = localSyncRepository.getSectionIdsFor(normalizeId);
                if (sectionIdsFor.contains(normalizeShortText)) {
                    // SetsKt.minus builds a new set, which leaves the set read from the repository
                    // unchanged. For example, {a, b} minus a is written as {a, b} without a, that
                    // is {b}.
                    z = localSyncRepository.setFavoriteSections(normalizeId, SetsKt.minus(sectionIdsFor, normalizeShortText), str);
                } else {
                    // A series that is not in the section counts as success without any write. For
                    // example, sections {a, b} and target c give true.
                    z = true;
                }
            }
        }
        return Boolean.valueOf(z);
    }
}
