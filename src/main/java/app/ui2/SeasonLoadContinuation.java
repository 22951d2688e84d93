package app.ui2;

import app.favorites2.UserLibraryResult;

public final class SeasonLoadContinuation extends Y3.c_2
{
    public int pageIndex;
    public final FavoritesScreen owner;
    public SortOrder stateHolder;
    public UserLibraryResult sourceRepo;
    public Object result;
    public int resumeLabel;

    public SeasonLoadContinuation(FavoritesScreen screen, Y3.c_2 completion)
    {
        super(completion);
        this.owner = screen;
    }

    @Override
    public final Object k(Object result)
    {
        // Stores the resumed result and flags resumeLabel, then re-enters loadPage with this
        // object as the continuation.
        this.result = result;
        this.resumeLabel |= Integer.MIN_VALUE;
        return FavoritesScreen.loadPage(owner, null, 0, this);
    }
}
