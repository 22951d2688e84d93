/*
 * Holds the suspended state of FavoritesScreen.loadPage. On resumption it stores the result and
 * calls loadPage again with itself, so loadPage continues from its saved label.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.favorites2.UserLibraryResult;

public final class SeasonLoadContinuation extends ContinuationImpl
{
    public int pageIndex;
    public final FavoritesScreen owner;
    public SortOrder stateHolder;
    public UserLibraryResult sourceRepo;
    public Object result;
    public int resumeLabel;

    public SeasonLoadContinuation(FavoritesScreen screen, ContinuationImpl completion)
    {
        super(completion);
        this.owner = screen;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        this.result = result;
        // Setting the top bit follows the Kotlin suspend convention that marks this call as a
        // resumption.
        this.resumeLabel |= Integer.MIN_VALUE;
        return FavoritesScreen.loadPage(owner, null, 0, this);
    }
}
