package app.cards;

import android.view.View;

import app.catalog.CatalogItem;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The favourite button of a card: loads the card's favourite state once per id, unless the filter
 * (when given) says to skip the card.
 */
public final class CardFavoriteClick implements View.OnClickListener {
    private final Function1 filter;
    private final CardHolder holder;
    private final FavoriteCardController controller;
    private final Function2 callback;

    public CardFavoriteClick(Function1 filter, CardHolder holder, FavoriteCardController controller, Function2 callback) {
        this.filter = filter;
        this.holder = holder;
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        CatalogItem item = holder.item;
        // A null filter lets every card through, and a filter returning true skips the load.
        if (filter != null && (Boolean) filter.invoke(item)) {
            return;
        }
        String id = item.id;
        // add returns false for an id already loading, so repeated clicks start only one load.
        // Null or empty ids are never loaded.
        if (!(id == null || id.length() == 0) && controller.loadingIds.add(id)) {
            CardLoadCoroutine loadJob = new CardLoadCoroutine(controller, id, callback, holder, null);
            BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loadJob);
        }
    }
}
