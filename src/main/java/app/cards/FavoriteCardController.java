/*
 * Wires the favorite buttons on catalog cards and keeps their look in line with the stored
 * favorite ids. The constructor resolves defaults from a bit mask, takes the shared
 * LocalSyncRepository and launches InitCardsJob in the lifecycle scope. bindCards wraps (card,
 * item) pairs into CardHolder entries kept in cardItems, attaches listeners, and then either
 * restarts the favorites load or redraws buttons from the current favoriteIds. observeFavorites
 * cancels the previous job before launching a new LoadFavoritesJob. updateFavoriteButton works out
 * one button's enabled state, visibility, icon and description.
 */
package app.cards;

import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import androidx.lifecycle.LifecycleCoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.catalog.CatalogItem;
import app.favorites.LocalSyncRepository;
import app.favorites.LocalSyncRepositoryCompanion;
import app.settings.TvUiPreferences;
import app.host.HostActivity;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;


public final class FavoriteCardController {
    public Job favoritesJob;
    public final LifecycleCoroutineScope scope;
    public final boolean focusable;
    public final boolean compact;
    public final Function2 clickListener;
    public final Function2 selectListener;
    public final Context context;
    public final HostActivity host;
    public final LocalSyncRepository favoriteStore;
    public final TvUiPreferences prefs;
    public final LinkedHashSet pendingCards;
    /** Ids whose favourite change (CardLoadCoroutine) is running; a second click on one is ignored. */
    public final java.util.HashSet<String> loadingIds = new java.util.HashSet<>();
    /**
     * Typed as Object, but it holds an empty list at first and a List of CardHolder after each
     * bindCards call.
     */
    public Object cardItems;
    /**
     * Starts empty, so updateFavoriteButton shows every item as not favorite until this set is
     * replaced.
     */
    public Set favoriteIds;

    // Bits 4, 8, 0x10 and 0x20 of defaults select the default value of the matching parameter.
    public FavoriteCardController(HostActivity host, LifecycleCoroutineScope scope, boolean focusable, boolean compact, Function2 clickListener, Function2 selectListener, int defaults) {
        // Example: defaults 0x0C forces focusable to true and compact to false, and keeps both
        // listeners as passed.
        boolean focusableValue = (defaults & 4) != 0 ? true : focusable;
        boolean compactValue = (defaults & 8) != 0 ? false : compact;
        Function2 clickListenerValue = (defaults & 0x10) != 0 ? null : clickListener;
        Function2 selectListenerValue = (defaults & 0x20) != 0 ? null : selectListener;
        this.scope = scope;
        this.focusable = focusableValue;
        this.compact = compactValue;
        this.clickListener = clickListenerValue;
        this.selectListener = selectListenerValue;
        // The application context backs the repository, preferences and strings, while host is
        // kept separately.
        this.context = host.getApplicationContext();
        this.host = host;
        LocalSyncRepositoryCompanion companion = LocalSyncRepository.Companion;
        this.favoriteStore = companion.getInstance(this.context);
        this.prefs = new TvUiPreferences(this.context);
        this.pendingCards = new LinkedHashSet<>();
        this.cardItems = CollectionsKt.emptyList();
        this.favoriteIds = kotlin.collections.SetsKt.emptySet();
        // InitCardsJob is launched at construction, so the scope must already be usable when the
        // controller is created.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InitCardsJob(this, null));
    }

    public static void bindCards$default(FavoriteCardController controller, List list, Function2 function2, Function1 function1, int i) {
        // Bit 1 set means observeFavorites is true; bits 4 and 8 null the two callbacks. For
        // example, i = 13 observes and passes no callbacks.
        controller.bindCards((i & 1) != 0, list, (i & 4) != 0 ? null : function2, (i & 8) != 0 ? null : function1);
    }

    /**
     * A view at screen position (100, 50) with size 200×300 gives Rect(100, 50, 300, 350).
     */
    public static Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = view.getWidth() + left;
        int bottom = view.getHeight() + location[1];
        return new Rect(left, top, right, bottom);
    }

    public final void bindCards(boolean observeFavorites, List cards, Function2 function2, Function1 function1) {
        View viewFindViewById;
        int size = CollectionsKt.collectionSizeOrDefault(cards, 10);
        ArrayList arrayList = new ArrayList(size);
        for (Pair pair : (List<Pair>) cards) {
            View card = (View) pair.getFirst();
            CatalogItem catalogItem = (CatalogItem) pair.getSecond();
            // Compact cards hide the regular favorite button and use the alternate one.
            if (this.compact) {
                card.findViewById(2131362492).setVisibility(8);
                viewFindViewById = card.findViewById(2131362499);
            } else {
                viewFindViewById = card.findViewById(2131362492);
            }
            ImageButton button = (ImageButton) viewFindViewById;
            CardHolder h = new CardHolder(card, catalogItem, button);
            arrayList.add(h);
        }
        // cardItems is replaced as a whole, so focusCard and observeFavorites only see cards from
        // the latest call.
        this.cardItems = arrayList;
        int count = arrayList.size();
        for (int index = 0; index < count; index++) {
            CardHolder h = (CardHolder) arrayList.get(index);
            h.card.setOnKeyListener(new CardKeyListener(this, h));
            bindCardListeners(h, function2, function1);
        }
        if (observeFavorites) {
            observeFavorites();
            return;
        }
        // Without observing, buttons are drawn from the favoriteIds already cached and no job is
        // started.
        Iterator it2 = ((Iterable) cardItems).iterator();
        while (it2.hasNext()) {
            updateFavoriteButton((CardHolder) it2.next());
        }
    }

    public final void bindCardListeners(CardHolder h, Function2 function2, Function1 function1) {
        CardFavoriteClick multiClickListener = new CardFavoriteClick(function1, h, this, function2);
        ImageButton imageButton = h.button;
        imageButton.setOnClickListener(multiClickListener);
        imageButton.setOnFocusChangeListener(new FocusChangeAdapter(h, 1, this));
        imageButton.setOnKeyListener(new CardKeyListener(h, this));
    }

    /**
     * Matches the card by identity. A card not in cardItems is ignored, and the focus work is
     * posted to run later on the card's message queue.
     */
    public final void focusCard(View card) {
        Iterator it = ((Iterable) cardItems).iterator();
        CardHolder h = null;
        while (it.hasNext()) {
            CardHolder next = (CardHolder) it.next();
            if (next.card == card) {
                h = next;
                break;
            }
        }
        if (h == null) {
            return;
        }
        h.card.post(new FocusRunnable(this, h, 1));
    }

    /** Reloads the favorite ids and refreshes the buttons (observeFavorites). */
    public final void reload() {
        observeFavorites();
    }

    /**
     * The buttons are redrawn from the cached ids right away, before the new load finishes.
     */
    public final void observeFavorites() {
        Job job = this.favoritesJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        Iterator it = ((Iterable) cardItems).iterator();
        while (it.hasNext()) {
            updateFavoriteButton((CardHolder) it.next());
        }
        LoadFavoritesJob loadFavoritesJob = new LoadFavoritesJob(this, null);
        this.favoritesJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loadFavoritesJob);
    }

    public final void updateFavoriteButton(CardHolder h) {
        // Looks up h.item.id, so every CardHolder needs a non-null item with its id.
        boolean isFavorite = this.favoriteIds.contains(h.item.id);
        boolean compact = this.compact;
        // Compact cards always allow the button; otherwise it follows the user setting.
        boolean enabled = compact || this.prefs.preferences.getBoolean("poster_favorite_buttons_enabled_v1", true);
        boolean focused = h.card.hasFocus() || h.button.hasFocus();
        ImageButton view = h.button;
        view.setEnabled(enabled);
        view.setClickable(enabled);
        view.setFocusable(enabled);
        // Compact buttons show only while the card or button has focus. Regular buttons show when
        // the item is a favorite, or when they are enabled and focused. For example, a regular,
        // non-favorite, focused card with the setting off hides its button.
        view.setVisibility((compact && focused) || (!compact && (isFavorite || (enabled && focused))) ? 0 : 8);
        // Compact cards use one icon whatever the favorite state; regular cards switch icon on the
        // favorite state.
        view.setImageResource(compact ? 2131231237 : isFavorite ? 2131231197 : 2131231196);
        view.setContentDescription(this.context.getString((compact || isFavorite) ? 2131820888 : 2131820875));
    }
}
