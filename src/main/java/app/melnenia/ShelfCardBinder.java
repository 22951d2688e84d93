/*
 * Fills a card view with one of the shelf's fixed cards, chosen by actionId. 0 is the
 * continue-watching summary card with a capped count, and 1 is a history card showing the
 * controller's history count. Any other value is a retry card shown after a failed refresh. Each
 * branch finishes by returning Unit, as Function1 requires.
 */
package app.melnenia;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.cards.CardBinder;
import app.update.FocusListener;

import io.lift.app.R;

public final class ShelfCardBinder implements Function1 {
    public final ContinueWatchingController owner;
    public final int actionId;

    public ShelfCardBinder(ContinueWatchingController owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p) {
        int i = this.actionId;
        View it = (View) p;
        ContinueWatchingController controller = owner;
        switch (i) {
            default:
                // The retry card starts as a history card with a count of 0, and the text and the
                // click below replace its content.
                controller.bindHistoryCard(it, 0);
                // The tag marks this view as the retry card rather than an entry key.
                it.setTag("watched_retry");
                it.setContentDescription("Не удалось обновить продолжение просмотра. Повторить");
                ((TextView) it.findViewById(R.id.topLabel)).setVisibility(8);
                ((TextView) it.findViewById(R.id.stats)).setText("Повторить");
                ((TextView) it.findViewById(R.id.subtitle)).setText("Не удалось загрузить");
                // Clicking calls ShelfActionListener action 0, which retries the refresh unless
                // one is already running or the screen is closing.
                it.setOnClickListener(new ShelfActionListener(controller, 0));
                return Unit.INSTANCE;
            case 1:
                controller.bindHistoryCard(it, controller.historyCount);
                return Unit.INSTANCE;
            case 0:
                int i2 = controller.continueCount;
                it.setTag("recent");
                // The card size follows the controller's current density setting, just like the
                // poster cards.
                CardBinder.applyCardSize(controller.activity, it, controller.settings.getCardDensity(), true);
                it.setContentDescription(controller.activity.getString(R.string.home_continue_watching));
                ((ImageButton) it.findViewById(R.id.removeBtn)).setVisibility(8);
                ((ImageButton) it.findViewById(R.id.removeBtnProgress)).setVisibility(8);
                ImageView imageView = (ImageView) it.findViewById(R.id.poster);
                imageView.setImageResource(R.drawable.ic_tab_history);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setBackgroundResource(R.drawable.tv_heart_badge_background);
                imageView.setClipToOutline(true);
                it.findViewById(R.id.promoPromoDescription).setVisibility(8);
                TextView textView = (TextView) it.findViewById(R.id.topLabel);
                // The count is capped for display, so 150 shows "99+" and 42 shows "42".
                textView.setText(i2 > 99 ? "99+" : String.valueOf(i2));
                textView.setVisibility(0);
                ((TextView) it.findViewById(R.id.stats)).setText(R.string.history_row_show_all);
                ((TextView) it.findViewById(R.id.subtitle)).setText(R.string.home_continue_recent_sub);
                ((TextView) it.findViewById(R.id.status)).setVisibility(8);
                // Action 2 reaches ShelfActionListener's default branch, which opens the
                // recent-releases screen.
                it.setOnClickListener(new ShelfActionListener(controller, 2));
                it.setOnFocusChangeListener(new FocusListener(4));
                return Unit.INSTANCE;
        }
    }

}
