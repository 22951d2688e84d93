/*
 * Holds the state FavoritesScreen.loadFavoriteItems keeps across a suspension: the items list, the
 * resumed result and the label. invokeSuspend stores the resumed value, sets the top bit of label
 * and calls loadFavoriteItems again with this object.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;

public final class LoadContinuation extends ContinuationImpl {
    public ArrayList items;
    public Object result;
    public int label;
    public final FavoritesScreen owner;

    public LoadContinuation(FavoritesScreen screen, ContinuationImpl completion) {
        super(completion);
        this.owner = screen;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return FavoritesScreen.loadFavoriteItems(this.owner, this);
    }
}
