/*
 * Continuation frame for ContentRepository.resolveItems. Each resume stores the incoming result,
 * sets the sign bit of labelBits and calls resolveItems again with null arguments and this frame.
 */
package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class ConfigLoadState extends ContinuationImpl {
    public /* synthetic */ Object result;
    public int labelBits;
    public final /* synthetic */ ContentRepository owner;
    public UserLibraryResult libraryResult;
    public Ref.BooleanRef callback;
    public List items;

    public ConfigLoadState(ContentRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Or-ing keeps whatever lower bits resolveItems stored in labelBits.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.resolveItems(null, null, this);
    }
}
