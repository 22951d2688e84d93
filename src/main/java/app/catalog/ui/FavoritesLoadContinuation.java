/*
 * Coroutine continuation for FavoritesRepository.loadSection that keeps its saved locals
 * (favorites, key, index) and its resume state between suspensions.
 */
package app.catalog.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.favorites2.FavoriteIndex;

public final class FavoritesLoadContinuation extends ContinuationImpl {
    public int state;
    public FavoriteIndex favorites;
    public Object result;
    public String key;
    public int index;
    public final FavoritesRepository owner;

    public FavoritesLoadContinuation(FavoritesRepository owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final FavoritesLoadContinuation continuation = this;
        continuation.result = result;
        // The sign bit marks the state machine as resumed.
        continuation.state |= 0x80000000;
        // Passes this continuation back into loadSection with a null first argument, so the call
        // can pick up from the saved fields.
        return continuation.owner.loadSection(null, continuation);
    }
}
