/*
 * Carries the suspended state of ContentRepository.loadByFilter: an Integer and a String local
 * plus result and label. invokeSuspend stores the resume value, sets label's sign bit and
 * re-enters loadByFilter with itself.
 */
package app.favorites2;

import app.compat.ContentRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RemoveFavoriteContinuation extends ContinuationImpl {
    public Integer L$0;
    public String L$1;
    public Object result;
    public int label;
    public final ContentRepository this$0;

    public RemoveFavoriteContinuation(ContentRepository contentRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = contentRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadByFilter(null, null, null, this);
    }
}
