package app.cards;

import java.util.LinkedHashSet;
import java.util.Set;

import app.catalog.CatalogItem;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The favourite button's job (CardFavoriteClick): adds the card's item to the favourites or, when
 * it is one already, removes it (off the main thread, through the local favourites store, which
 * schedules the sync). On the main thread the id leaves controller.loadingIds, and after a change
 * the favourite ids and every bound card's button follow it and callback gets (item, favorite).
 * Launched as a coroutine block; the decompiled call site also passes the completion, always null.
 */
public final class CardLoadCoroutine implements Function2<Object, Object, Object> {
    private final FavoriteCardController controller;
    private final String id;
    private final Function2 callback;
    private final CardHolder holder;

    public CardLoadCoroutine(FavoriteCardController controller, String id, Function2 callback, CardHolder holder, Continuation completion) {
        this.controller = controller;
        this.id = id;
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        CatalogItem item = holder.item;
        boolean favorite = !controller.favoriteIds.contains(id);
        return BuildersKt.withContext(Dispatchers.getIO(), (ioScope, cont) -> {
            boolean changed = false;
            try {
                changed = controller.favoriteStore.updateEpisodeState(item.type, id, "tv", favorite);
            } finally {
                boolean done = changed;
                controller.host.runOnUiThread(() -> finish(item, favorite, done));
            }
            return Unit.INSTANCE;
        }, (Continuation) continuation);
    }

    private void finish(CatalogItem item, boolean favorite, boolean changed) {
        controller.loadingIds.remove(id);
        if (!changed) {
            return;
        }
        Set ids = new LinkedHashSet(controller.favoriteIds);
        if (favorite) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        controller.favoriteIds = ids;
        for (Object card : (Iterable) controller.cardItems) {
            controller.updateFavoriteButton((CardHolder) card);
        }
        if (callback != null) {
            callback.invoke(item, favorite);
        }
    }
}
