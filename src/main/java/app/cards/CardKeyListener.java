package app.cards;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * D-pad on a poster card and on its favorite button (FavoriteCardController sets one on each). On
 * the card, UP goes to the button while it is shown and enabled; on the button, DOWN goes back to
 * the card. Every other D-pad key goes to the controller's card key handler (the grid's
 * handleDpadKey / handleCardKey, given as clickListener) with the card, so the button moves
 * through the grid as its card does (the TV home's row navigator, given as selectListener, where no
 * clickListener is given). Other keys are left to the system.
 */
public final class CardKeyListener implements View.OnKeyListener {
    public final FavoriteCardController controller;
    public final CardHolder holder;
    /** True for the listener on the button, false for the one on the card. */
    public final boolean onButton;

    /** The card's listener. */
    public CardKeyListener(FavoriteCardController controller, CardHolder holder) {
        this.controller = controller;
        this.holder = holder;
        this.onButton = false;
    }

    /** The button's listener. */
    public CardKeyListener(CardHolder holder, FavoriteCardController controller) {
        this.controller = controller;
        this.holder = holder;
        this.onButton = true;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        View card = this.holder.card;
        View button = this.holder.button;
        if (this.onButton && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return card.requestFocus();
        }
        if (!this.onButton && keyCode == KeyEvent.KEYCODE_DPAD_UP && button.isEnabled() && button.getVisibility() == View.VISIBLE && button.requestFocus()) {
            return true;
        }
        // The grids give their handler as clickListener; the TV home gives its rows' navigator as selectListener.
        Function2 keyHandler = this.controller.clickListener != null ? this.controller.clickListener : this.controller.selectListener;
        return keyHandler != null && Boolean.TRUE.equals(keyHandler.invoke(card, keyCode));
    }
}
