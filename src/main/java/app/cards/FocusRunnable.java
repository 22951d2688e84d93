package app.cards;

/**
 * Posted by FavoriteCardController.focusCard after a card's focus changed: refreshes that card's
 * favorite button, which compact cards show only while the card or the button has focus.
 */
public final class FocusRunnable implements Runnable {
    public final FavoriteCardController controller;
    public final CardHolder holder;
    public final int kind;

    public FocusRunnable(FavoriteCardController controller, CardHolder holder, int kind) {
        this.controller = controller;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.controller.updateFavoriteButton(this.holder);
    }
}
