package app.melnenia;

import W3.d_2;
import Y3.c_2;

public final class ShelfLoadContinuation extends c_2 {
    public final ContinueWatchingController owner;
    public int pageCount;
    public int pageSize;
    public int pageIndex;
    public String pageToken;
    public long timestamp;
    public Object result;
    public int labelState;

    public ShelfLoadContinuation(ContinueWatchingController owner, d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object k(Object result) {
        this.result = result;
        // The sign bit marks the refreshCards call below as a resumption that carries result,
        // rather than a fresh start.
        this.labelState |= Integer.MIN_VALUE;
        return owner.refreshCards(null, this);
    }

}
