/*
 * Saves the locals of ContentRepository.buildCollection across suspension points: a string, three
 * lists, a LinkedHashMap and an int, together with the resume value and state label. On resume,
 * invokeSuspend records the value, sets label's sign bit and calls buildCollection again with this
 * continuation.
 */
package app.favorites2;

import app.compat.ContentRepository;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FavoriteContinuation extends ContinuationImpl {
    public String L$0;
    public List L$1;
    public List L$2;
    public List L$3;
    public LinkedHashMap L$4;
    public int I$0;
    public Object result;
    public int label;
    public final ContentRepository this$0;

    public FavoriteContinuation(ContentRepository contentRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = contentRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.buildCollection(null, 0, null, this);
    }
}
