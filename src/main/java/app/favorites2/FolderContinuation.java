/*
 * Keeps the suspended state of ContentRepository.fetchBatchInfo: one saved list plus result and
 * label. On resume it stores the value, sets label's sign bit and calls fetchBatchInfo again with
 * this object.
 */
package app.favorites2;

import app.compat.ContentRepository;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FolderContinuation extends ContinuationImpl {
    public List L$0;
    public Object result;
    public int label;
    public final ContentRepository this$0;

    public FolderContinuation(ContentRepository contentRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = contentRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchBatchInfo(null, null, this);
    }
}
