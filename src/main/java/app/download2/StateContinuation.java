package app.download2;

import android.content.Context;

public final class StateContinuation extends Y3.c_2 {

    public Context context;

    public Object result;

    public int label;

    public final DailyDownloadLimiter owner;

    public StateContinuation(DailyDownloadLimiter owner, Y3.c_2 continuation) {
        this.owner = owner;
        super(continuation);
    }

    @Override
    public final Object k(Object result) {
        this.result = result;
        // Sets the high bit of label, then re-enters reserveDailySlot with this continuation,
        // which keeps the state between suspensions.
        this.label |= 0x80000000;
        return owner.reserveDailySlot(null, this);
    }
}
