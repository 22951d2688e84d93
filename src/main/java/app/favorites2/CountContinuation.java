/*
 * Holds the suspended state of ContentRepository.loadSection. On resume, invokeSuspend stores the
 * incoming value in result, sets the sign bit of label to mark a resumption, and re-enters
 * loadSection with this object so it can continue from its saved step.
 */
package app.favorites2;

import app.compat.ContentRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CountContinuation extends ContinuationImpl {
    public String L$0;
    public Object result;
    public int label;
    public final ContentRepository this$0;

    public CountContinuation(ContentRepository contentRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = contentRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadSection(null, this);
    }
}
