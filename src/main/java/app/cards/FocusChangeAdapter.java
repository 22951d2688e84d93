/*
 * One focus listener serves four cases chosen by kind, and each case casts target and extra to the
 * pair it expects. Poster and card holders report the newly focused item, tell the paging or
 * loader object which card is focused and restyle the card. Favorite cards show their button and
 * post a button update. Any other kind posts a TvFocusVisibilityUpdater built from the view, its
 * tag and the button.
 */
package app.cards;

import android.view.View;
import android.widget.ImageButton;

import app.catalog.CatalogItem;
import app.history.TvFocusVisibilityUpdater;
import app.util.view.CardHelper;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;

public final class FocusChangeAdapter implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    /**
     * Sets kind 3, so focus changes go to the default branch.
     */
    public FocusChangeAdapter(View target, ImageButton extra, NativeTvHistoryActivity activity) {
        this.kind = 3;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                PosterViewHolder holder = (PosterViewHolder) target;
                CatalogGridAdapter adapter = (CatalogGridAdapter) extra;
                // The item callback fires only on gaining focus. The focusCard and activateCard
                // steps run on both gain and loss.
                if (hasFocus) {
                    CatalogItem item = holder.item;
                    if (item != null) {
                        adapter.onItemFocus.invoke(item);
                    }
                }
                adapter.pagingController.focusCard(holder.itemView);
                View itemView = holder.itemView;
                // Styling reads hasFocus from the view itself rather than from the listener
                // argument.
                CardHelper.activateCard(itemView, itemView.hasFocus(), false);
                break;
            }
            case 1: {
                CardHolder cardHolder = (CardHolder) target;
                if (hasFocus) {
                    // Only gaining focus shows the button here. Any hiding on loss is left to
                    // updateFavoriteButton, which is posted so it runs after this focus change has
                    // been dispatched.
                    cardHolder.button.setVisibility(View.VISIBLE);
                }
                FavoriteCardController controller = (FavoriteCardController) this.extra;
                Runnable cardHolderTask = () -> controller.updateFavoriteButton(cardHolder);
                cardHolder.card.post(cardHolderTask);
                break;
            }
            case 2: {
                CardViewHolder cardViewHolder = (CardViewHolder) target;
                GridAdapter gridAdapter = (GridAdapter) extra;
                if (hasFocus) {
                    CatalogItem item = cardViewHolder.item;
                    if (item != null) {
                        // In this branch, gaining focus invokes onItemClick with the item.
                        gridAdapter.onItemClick.invoke(item);
                    }
                }
                gridAdapter.loader.focusCard(cardViewHolder.cardView);
                View cardView = cardViewHolder.cardView;
                CardHelper.activateCard(cardView, cardView.hasFocus(), false);
                break;
            }
            default: {
                int noRow = NativeTvHistoryActivity.NO_ROW;
                ImageButton button = (ImageButton) extra;
                View targetView = (View) target;
                Object obj = targetView.getTag();
                // Posted, so the visibility update runs after the focus change has finished
                // dispatching.
                targetView.post(new TvFocusVisibilityUpdater(targetView, obj, button, 0));
                break;
            }
        }

    }

    /**
     * kind 0: PosterViewHolder with CatalogGridAdapter; 1: CardHolder with
     * FavoriteCardController; 2: CardViewHolder with GridAdapter; any other kind: View with
     * ImageButton.
     */
    public FocusChangeAdapter(
            Object target,
            int kind,
            Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }


}
