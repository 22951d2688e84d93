package app.cards;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad between a poster card and its favorite button (FavoriteCardController sets one on each):
 * on the card, UP goes to the button while it is shown and enabled; on the button, DOWN goes back
 * to the card. Other keys are left to the system.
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
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (this.onButton) {
            return keyCode == KeyEvent.KEYCODE_DPAD_DOWN && this.holder.card.requestFocus();
        }
        View button = this.holder.button;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && button.isEnabled() && button.getVisibility() == View.VISIBLE) {
            return button.requestFocus();
        }
        return false;
    }
}
