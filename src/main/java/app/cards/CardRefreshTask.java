/*
 * Runs one of three GridAdapter follow-ups, chosen by the action code given at construction. Code
 * 0 clears layoutScheduled and rebinds the favorite buttons of every holder that has an item. Code
 * 1 recomputes the span count, and any other value restores focus.
 */
package app.cards;

import kotlin.Pair;

import app.catalog.CatalogItem;
import kotlin.jvm.functions.Function2;
import app.catalog.ui.TvItemCallback;

import java.util.ArrayList;

public final class CardRefreshTask implements Runnable {
    public final int action;
    public final GridAdapter adapter;

    public CardRefreshTask(GridAdapter gridAdapter, int action) {
        this.action = action;
        this.adapter = gridAdapter;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Rebinds the favorite buttons of every holder that currently shows an item.
                GridAdapter gridAdapter = this.adapter;
                gridAdapter.layoutScheduled = false;
                Iterable holders = gridAdapter.boundHolders;
                ArrayList arrayList = new ArrayList();
                for (CardViewHolder holder : (Iterable<CardViewHolder>) holders) {
                    CatalogItem item = holder.item;
                    Pair pair;
                    // Holders with a null item are skipped, so only bound cards are paired with
                    // their item.
                    if (item != null) {
                        pair = new Pair(holder.cardView, item);
                    } else {
                        pair = null;
                    }
                    if (pair != null) {
                        arrayList.add(pair);
                    }
                }
                Function2 onFocusLost = gridAdapter.onFocusLost;
                TvItemCallback onBind = gridAdapter.onBind;
                // In FavoriteCardController.bindCards, false redraws buttons from the cached
                // favorite ids instead of cancelling and relaunching the favorites load.
                gridAdapter.loader.bindCards(false, arrayList, onFocusLost, onBind);
                return;
            }
            case 1:
                this.adapter.updateSpanCount(false);
                return;
            default:
                this.adapter.restoreFocus();
                return;
        }
    }
}
