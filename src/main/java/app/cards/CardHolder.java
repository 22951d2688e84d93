package app.cards;

import android.view.View;
import android.widget.ImageButton;

import app.catalog.CatalogItem;

/**
 * One poster card on screen with the title it shows and its favorite button
 * (FavoriteCardController keeps one per bound card).
 */
public final class CardHolder {
    public final View card;
    public final CatalogItem item;
    public final ImageButton button;

    public CardHolder(View card, CatalogItem item, ImageButton button) {
        this.card = card;
        this.item = item;
        this.button = button;
    }
}
