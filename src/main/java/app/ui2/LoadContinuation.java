package app.ui2;

import java.util.ArrayList;

/**
 * Holds the state of a suspended loadFavoriteItems call for this screen.
 */
public final class LoadContinuation extends Y3.c_2 {
    public ArrayList items;
    public Object result;
    public int label;
    public final FavoritesScreen owner;

    public LoadContinuation(FavoritesScreen screen, Y3.c_2 completion) {
        super(completion);
        this.owner = screen;
    }

    @Override
    public final Object k(Object object) {
        this.result = object;
        // Sets the sign bit of label before re-entering loadFavoriteItems with this object.
        this.label |= Integer.MIN_VALUE;
        return FavoritesScreen.loadFavoriteItems(this.owner, this);
    }
}
