/*
 * Coroutine continuation for FavoritesRepository.loadItems that keeps sectionId, section and the
 * resume state across suspensions.
 */
package app.catalog.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SectionLoadContinuation extends ContinuationImpl {
    public int rawState;
    public String sectionId;
    public Object unused;
    public NativeTvFavoriteCategory section;
    public final FavoritesRepository owner;

    public SectionLoadContinuation(FavoritesRepository owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.unused = result;
        // The sign bit marks the state machine as resumed.
        this.rawState |= Integer.MIN_VALUE;
        // Passes this continuation back into loadItems with null arguments, so the call can pick
        // up from the saved fields.
        return this.owner.loadItems(null, null, this);
    }
}
