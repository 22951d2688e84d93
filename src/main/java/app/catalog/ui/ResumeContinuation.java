/*
 * Continuation object for a suspended NativeCatalogFragment.fetchPage call. k stores the value it
 * resumes with in result, marks resumeState, and calls fetchPage again with null, 0, 0 and itself
 * as the continuation.
 */
package app.catalog.ui;

import app.favorites2.UserLibraryResult;

public final class ResumeContinuation extends Y3.c_2 {
    public NativeTvFavoriteCategory list;
    public final NativeCatalogFragment owner;
    public SortMode source;
    public UserLibraryResult collection;
    public String query;
    public int count;
    public int index;
    public int resumeState;
    public Object result;

    public ResumeContinuation(NativeCatalogFragment owner, Y3.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Integer.MIN_VALUE sets only the top bit, leaving the lower bits of resumeState
        // unchanged.
        this.resumeState |= Integer.MIN_VALUE;
        return NativeCatalogFragment.fetchPage(
                this.owner, null, 0, 0, this);
    }
}
