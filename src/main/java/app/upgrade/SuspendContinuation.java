package app.upgrade;

import C1.H_2;
import app.helpers.ChoiceDialogs;

/**
 * Continuation for ChoiceDialogs.awaitResult that carries the resumed value and flags back into
 * it.
 */
public final class SuspendContinuation extends Y3.c_2 {
    public H_2 owner;
    public h4.l scope;
    public boolean started;
    public Object result;
    public int flags;

    public SuspendContinuation(W3.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object k(Object value) {
        this.result = value;
        // Flag the resumption so the suspend function continues from its saved state.
        this.flags |= 0x80000000;
        // Re-enters awaitResult with this object, so result and flags must be set before this
        // call.
        return ChoiceDialogs.awaitResult(null, false, null, this);
    }
}
