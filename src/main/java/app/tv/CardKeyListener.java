package app.tv;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener on a card's action button (the continue-watching row): DPAD_LEFT sends focus back
 * to the card. kind is the merged listener's kind the caller passes (1 for that button); it does
 * not change the behaviour.
 */
public final class CardKeyListener implements View.OnKeyListener {
    public final View card;
    public final int kind;

    public CardKeyListener(View card, int kind) {
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
            return false;
        }
        return this.card.requestFocus();
    }
}
