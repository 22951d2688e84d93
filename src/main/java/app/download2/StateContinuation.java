/*
 * Holds the suspended state of DailyDownloadLimiter.reserveDailySlot between suspensions: on
 * resume it stores the result and marks label, then calls reserveDailySlot again with itself.
 */
package app.download2;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;

public final class StateContinuation extends ContinuationImpl {

    public Context context;

    public Object result;

    public int label;

    public final DailyDownloadLimiter owner;

    public StateContinuation(DailyDownloadLimiter owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label marks this as a resumption, so reserveDailySlot continues
        // from its saved state instead of starting over.
        this.label |= 0x80000000;
        return owner.reserveDailySlot(null, this);
    }
}
