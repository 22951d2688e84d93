/*
 * Holds the state of a suspended call into ChoiceDialogs.awaitResult, so the call can be resumed
 * when its result arrives. The fields hold the values saved across the suspension point.
 * invokeSuspend stores the value delivered on resumption in result and calls awaitResult again
 * with this object.
 */
package app.upgrade;




import kotlin.jvm.functions.Function1;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import C1.H_2;
import app.helpers.ChoiceDialogs;

public final class SuspendContinuation extends ContinuationImpl {
    public H_2 owner;
    public Function1 scope;
    public boolean started;
    public Object result;
    public int flags;

    public SuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the resumption so the suspend function continues from its saved state.
        this.flags |= 0x80000000;
        // The null and false arguments are passed because awaitResult takes its state from this
        // continuation when the resume flag is set.
        return ChoiceDialogs.awaitResult(null, false, null, this);
    }
}
