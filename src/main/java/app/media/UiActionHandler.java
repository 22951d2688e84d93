/*
 * Packs many small UI callbacks into one Function1. Its kind picks the behaviour, and its owner
 * and target fields hold the objects that behaviour works on, with their types fixed per kind by
 * casts. The branches cover logging and byte counting for a CastSession, profile settings that
 * save preferences and relaunch the app, a favorites removal dialog, and listener binding for TV
 * cards. Kind 11 feeds kind 12 by wrapping each new catalog item in an Entry whose binder is a
 * kind 12 handler. A wrong type in owner, target or the argument for the chosen kind fails with
 * ClassCastException.
 */
package app.media;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.lift.app.LauncherActivity;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.tv.browse.NativeTvFilterFlowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.catalog.CatalogItem;
import app.catalog2.DismissDialogTask;
import app.melnenia.HomeFragment;
import app.melnenia.Entry;
import app.melnenia.FocusClickListener;
import app.melnenia.FocusHighlightListener;
import app.melnenia.ShelfAdapter;
import app.melnenia.ContinueWatchingController;
import app.favorites.PlaybackCompletion;
import app.update.FocusListener;
import app.history.TvActionClickListener;
import app.notify.NotificationMode;
import app.playback.RemoveConfirmListener;
import app.catalog.ui.DismissClickListener;
import app.nordavio.NordaVioConfiguration;
import app.tv.ButtonKeyListener;
import app.tv.CardKeyListener;
import app.ui2.DialogLayouts;
import app.ui2.DisplayPrefs;
import app.ui2.FavoriteCategory;
import app.ui2.FavoritesScreen;
import app.ui2.FlagToggleAction;
import app.ui2.NativeMobileTheme;
import app.ui2.ProfileScreen;
import app.ui2.ScreenDensity;
import app.ui2.SelectPlayerJob;
import app.update.UiMode;

public final class UiActionHandler implements Function1<Object, Object> {
    /**
     * Selects the branch in invoke; 0 to 12 have their own cases, and every other value takes the
     * continue-watching card binding.
     */
    public final int kind;
    /**
     * owner and target mean different things per kind. For example, kind 0 holds a counter and a
     * CastSession, and kind 12 holds a catalog item and a HomeFragment.
     */
    public final Object owner;
    public final Object target;

    /**
     * Fixed to kind 2: the argument is a byte count added both to the caller's running total and
     * to the session's bytesLoaded.
     */
    public UiActionHandler(Ref.LongRef owner, CastSession target) {
        kind = 2;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {
        // Only kind 11 uses index, as its position while filtering new entries.
        int index = 0;
        switch (this.kind) {
            case 0:
                {
                    String message = (String) p1;
                    Intrinsics.checkNotNullParameter(message, "message");
                    // Example: with the counter at 3 and message "connected", the session logs "#3
                    // connected". The counter is read here but never changed.
                    String line = "#" + ((Ref.IntRef) this.owner).element + " " + message;
                    ((CastSession) this.target).log(line);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Intrinsics.checkNotNullParameter((MatchResult) p1, "it");
                    // Each MatchResult passed in gets the next list element in order: the first
                    // call returns element 0, the second element 1, and so on. The list therefore
                    // needs at least as many elements as there are calls, and the match itself is
                    // ignored.
                    int position = ((Ref.IntRef) this.owner).element++;
                    return (CharSequence) ((List) this.target).get(position);
                }
            case 2:
                {
                    Ref.LongRef total = (Ref.LongRef) this.owner;
                    CastSession container = (CastSession) this.target;
                    int count = (Integer) p1;
                    long previous = total.element;
                    long delta = count;
                    // Example: a total of 1000 and a count of 256 give 1256, and bytesLoaded grows
                    // by the same 256.
                    total.element = previous + delta;
                    container.bytesLoaded += delta;
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    CatalogItem item = (CatalogItem) p1;
                    Intrinsics.checkNotNullParameter(item, "it");
                    FavoritesScreen screen = (FavoritesScreen) this.target;
                    FavoriteCategory category = (FavoriteCategory) this.owner;
                    // Only categories with a sectionId get the dialog; otherwise nothing happens
                    // and Unit is still returned.
                    if (category.sectionId != null) {
                        MobileMainActivity activity = screen.activity;
                        Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(1);
                        FrameLayout root = new FrameLayout(activity);
                        // A tap on the root dismisses the dialog, while the clickable card takes
                        // its own taps so they do not reach the root.
                        root.setOnClickListener(new DismissClickListener(dialog, 25));
                        LinearLayout card = new LinearLayout(activity);
                        card.setOrientation(1);
                        card.setBackgroundResource(2131230876);
                        card.setClickable(true);
                        LinearLayout header = screen.createHeader("\u0423\u0431\u0440\u0430\u0442\u044c \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b?",
                                new DismissDialogTask(dialog, 9));
                        int headerHeight = screen.dp(62);
                        card.addView(header, new LinearLayout.LayoutParams(-1, headerHeight));
                        LinearLayout content = new LinearLayout(activity);
                        content.setOrientation(1);
                        content.setPadding(screen.dp(16), 0, screen.dp(16), screen.dp(4));
                        TextView titleView = new TextView(activity);
                        String title = item.title;
                        // A blank title is replaced by a fixed placeholder text.
                        titleView.setText(StringsKt.isBlank(title) ? "\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f"
                                : title);
                        NativeMobileTheme theme = screen.theme;
                        titleView.setTextColor(theme.textColor);
                        titleView.setTextSize(17.0F);
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                        titleView.setIncludeFontPadding(false);
                        titleView.setMaxLines(2);
                        titleView.setEllipsize(TextUtils.TruncateAt.END);
                        ViewGroup.MarginLayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
                        titleParams.setMarginStart(screen.dp(3));
                        titleParams.setMarginEnd(screen.dp(3));
                        content.addView(titleView, titleParams);
                        TextView hintView = new TextView(activity);
                        hintView.setText("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435, \u043e\u0442\u043a\u0443\u0434\u0430 \u0443\u0431\u0440\u0430\u0442\u044c \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b.");
                        hintView.setTextColor(theme.secondaryTextColor);
                        hintView.setTextSize(14.0F);
                        hintView.setIncludeFontPadding(false);
                        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-1, -2);
                        hintParams.setMarginStart(screen.dp(3));
                        hintParams.setMarginEnd(screen.dp(3));
                        hintParams.topMargin = screen.dp(8);
                        content.addView(hintView, hintParams);
                        // fullRemoval is shared by the confirm listener and both option toggles,
                        // so the choice made through the options is what the confirm listener
                        // reads.
                        Ref.BooleanRef fullRemoval = new Ref.BooleanRef();
                        TextView confirmButton = screen.createButton("\u0423\u0431\u0440\u0430\u0442\u044c \u0438\u0437 \u0440\u0430\u0437\u0434\u0435\u043b\u0430",
                                true, new RemoveConfirmListener(dialog, fullRemoval, screen, item, category, 1));
                        // Each toggle needs both options, which do not exist yet while the toggles
                        // are built, so the toggles get empty ObjectRefs that are filled right
                        // after both createOption calls.
                        Ref.ObjectRef partialRef = new Ref.ObjectRef();
                        Ref.ObjectRef fullRef = new Ref.ObjectRef();
                        Pair partialOption = screen.createOption("\u0422\u043e\u043b\u044c\u043a\u043e \u0438\u0437 \u044d\u0442\u043e\u0433\u043e \u0440\u0430\u0437\u0434\u0435\u043b\u0430",
                                "\u041c\u0430\u0442\u0435\u0440\u0438\u0430\u043b \u043e\u0441\u0442\u0430\u043d\u0435\u0442\u0441\u044f \u0432 \u043e\u0431\u0449\u0435\u043c \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u043c",
                                false, new FlagToggleAction(fullRemoval, partialRef, fullRef, confirmButton, screen, 0));
                        Pair fullOption = screen.createOption("\u041f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e \u0438\u0437 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0433\u043e",
                                "\u041c\u0430\u0442\u0435\u0440\u0438\u0430\u043b \u0442\u0430\u043a\u0436\u0435 \u0438\u0441\u0447\u0435\u0437\u043d\u0435\u0442 \u0438\u0437 \u0432\u0441\u0435\u0445 \u0440\u0430\u0437\u0434\u0435\u043b\u043e\u0432",
                                true, new FlagToggleAction(fullRemoval, partialRef, fullRef, confirmButton, screen, 1));
                        partialRef.element = partialOption;
                        fullRef.element = fullOption;
                        View partialView = (View) partialOption.getFirst();
                        int partialHeight = screen.dp(68);
                        LinearLayout.LayoutParams partialParams = new LinearLayout.LayoutParams(-1, partialHeight);
                        partialParams.topMargin = screen.dp(14);
                        content.addView(partialView, partialParams);
                        View fullView = (View) fullOption.getFirst();
                        int fullHeight = screen.dp(68);
                        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(-1, fullHeight);
                        fullParams.topMargin = screen.dp(8);
                        content.addView(fullView, fullParams);
                        // Runs once, after both refs are set, so the options and the confirm
                        // button start out matching fullRemoval's initial false value.
                        FavoritesScreen.updateOptionState(partialRef, fullRef, confirmButton, fullRemoval, screen);
                        card.addView(content, new LinearLayout.LayoutParams(-1, -2));
                        LinearLayout buttons = new LinearLayout(activity);
                        buttons.setOrientation(1);
                        buttons.setPadding(screen.dp(16), screen.dp(14), screen.dp(16), screen.dp(16));
                        int confirmHeight = screen.dp(54);
                        buttons.addView(confirmButton, new LinearLayout.LayoutParams(-1, confirmHeight));
                        // Cancel only dismisses the dialog; nothing is removed.
                        TextView cancelButton = screen.createButton("\u041e\u0442\u043c\u0435\u043d\u0430", false, v -> dialog.dismiss());
                        int cancelHeight = screen.dp(54);
                        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-1, cancelHeight);
                        cancelParams.topMargin = screen.dp(8);
                        buttons.addView(cancelButton, cancelParams);
                        card.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
                        DialogLayouts.addScrollableSheet(root, card, 12);
                        DialogLayouts.showFullscreenOverlay(dialog, root, 0.55F);
                    }
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    NotificationMode selected = (NotificationMode) p1;
                    Intrinsics.checkNotNullParameter(selected, "selected");
                    // Picking the mode that is already current does nothing.
                    if (selected != (NotificationMode) this.target) {
                        NotificationMode off = NotificationMode.OFF;
                        ProfileScreen screen = (ProfileScreen) this.owner;
                        // A permission request happens only for a non-OFF mode on API 33 or later
                        // without POST_NOTIFICATIONS granted; the mode is then parked in
                        // pendingNotificationMode instead of being applied. Choosing OFF, running
                        // on an older system, or already holding the permission applies the mode
                        // at once.
                        if (selected != off && Build.VERSION.SDK_INT >= 33
                                && ContextCompat.checkSelfPermission(screen.activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                            screen.pendingNotificationMode = selected;
                            screen.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        } else {
                            screen.setNotificationMode(selected);
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    ScreenDensity selected = (ScreenDensity) p1;
                    Intrinsics.checkNotNullParameter(selected, "selected");
                    if (selected != (ScreenDensity) this.target) {
                        ProfileScreen screen = (ProfileScreen) this.owner;
                        DisplayPrefs displayPrefs = screen.displayPrefs;
                        // The density key is saved with apply, then LauncherActivity is started
                        // with fixed flags and this activity is finished, restarting the UI after
                        // the change.
                        displayPrefs.prefs.edit().putString("mobile_screen_density_v1", selected.key).apply();
                        MobileMainActivity activity = screen.activity;
                        Intent intent = new Intent(activity, LauncherActivity.class);
                        intent.addFlags(268468224);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    int percent = (Integer) p1;
                    List options = PlaybackCompletion.thresholdOptions;
                    ProfileScreen screen = (ProfileScreen) this.target;
                    // The label uses the value read back after saving, not the argument, so it
                    // shows whatever PlaybackCompletion now holds.
                    PlaybackCompletion.setWatchedThresholdPercent(screen.activity, percent);
                    ((TextView) this.owner)
                            .setText(PlaybackCompletion.getWatchedThresholdPercent(screen.activity)
                            + "% \u043e\u0442 \u0434\u043b\u0438\u043d\u044b \u0432\u0438\u0434\u0435\u043e");
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    UiMode selected = (UiMode) p1;
                    Intrinsics.checkNotNullParameter(selected, "selected");
                    if (selected != (UiMode) this.target) {
                        ProfileScreen screen = (ProfileScreen) this.owner;
                        // The override identifier and the onboarding flag are both written before
                        // the relaunch, each through its own edit and apply.
                        screen.activity.getSharedPreferences("lift_ui_mode_prefs", 0).edit().putString("ui_mode_override", selected.identifier)
                                .apply();
                        MobileMainActivity activity = screen.activity;
                        activity.getSharedPreferences("lift_ui_mode_prefs", 0).edit()
                                .putBoolean("ui_mode_onboarding_seen", true).apply();
                        Intent intent = new Intent(activity, LauncherActivity.class);
                        intent.addFlags(268468224);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    return Unit.INSTANCE;
                }
            case 8:
                {
                    String player = (String) p1;
                    boolean isNordaVio = Intrinsics.areEqual(player, "nordavio");
                    ProfileScreen screen = (ProfileScreen) this.owner;
                    // NordaVio needs an active server. Without one, only an info dialog is shown
                    // and no player job is launched.
                    if (isNordaVio && ((NordaVioConfiguration) this.target).getActiveServer() == null) {
                        ProfileScreen.showInfoDialog(screen, "NordaVio",
                                "\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u0434\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u0435\u0440\u0432\u0435\u0440 \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 NordaVio.");
                    } else {
                        // Any other player, or NordaVio with an active server, is applied by a
                        // SelectPlayerJob launched in the screen's lifecycleOwner scope.
                        BuildersKt.launch(screen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new SelectPlayerJob(screen, player, null));
                    }
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    Throwable cause = (Throwable) p1;
                    ((android.os.Handler) this.target).removeCallbacks((Runnable) this.owner);
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    Intrinsics.checkNotNullParameter((String) p1, "it");
                    // Focus goes to the first child of the flow layout when one exists, otherwise
                    // to the fallback button; the string argument is only null-checked.
                    View firstChild = ((NativeTvFilterFlowLayout) this.target).getChildAt(0);
                    if (firstChild != null) {
                        firstChild.requestFocus();
                    } else {
                        ((Button) this.owner).requestFocus();
                    }
                    return Unit.INSTANCE;
                }
            case 11:
                {
                    Iterable next = (List) p1;
                    Intrinsics.checkNotNullParameter(next, "next");
                    // Each new item becomes an Entry keyed by its id, with a kind 12 handler that
                    // binds the item's card to the HomeFragment.
                    int capacity = CollectionsKt.collectionSizeOrDefault(next, 10);
                    ArrayList entries = new ArrayList<>(capacity);
                    for (CatalogItem item : (Iterable<CatalogItem>) next) {
                        HomeFragment controller = (HomeFragment) this.owner;
                        String id = item.id;
                        UiActionHandler binder = new UiActionHandler(controller, 12, item);
                        entries.add(new Entry(id, item, binder));
                    }
                    ShelfAdapter adapter = (ShelfAdapter) this.target;
                    Object current = adapter.items;
                    LinkedHashSet seenIds = new LinkedHashSet<>();
                    Iterator iterator = ((Iterable) current).iterator();
                    while (iterator.hasNext()) {
                        seenIds.add(((Entry) iterator.next()).key);
                    }
                    // keep only entries whose id is not in the adapter yet
                    ArrayList added = new ArrayList<>();
                    int size = entries.size();
                    while (index < size) {
                        Object entry = entries.get(index);
                        index++;
                        // seenIds.add returns false both for ids already in the adapter and for
                        // repeats within this batch. Example: adapter keys a,b and next b,c,c,d
                        // give added c,d.
                        if (seenIds.add(((Entry) entry).key)) {
                            added.add(entry);
                        }
                    }
                    int previousSize = ((List) adapter.items).size();
                    adapter.items = CollectionsKt.plus((Collection) adapter.items, added);
                    if (!added.isEmpty()) {
                        // Continuing the example, two rows are reported inserted at position 2 and
                        // 2 is returned. An empty result skips the notification and returns 0 as
                        // an Integer rather than Unit.
                        adapter.notifyItemRangeInserted(previousSize, added.size());
                    }
                    return added.size();
                }
            case 12:
                {
                    View card = (View) p1;
                    Intrinsics.checkNotNullParameter(card, "card");
                    CatalogItem item = (CatalogItem) this.owner;
                    HomeFragment controller = (HomeFragment) this.target;
                    // Clicks go to a TvActionClickListener for this item and controller; focus
                    // changes use a FocusListener that carries no item.
                    card.setOnClickListener(new TvActionClickListener(controller, item, 1));
                    card.setOnFocusChangeListener(new FocusListener(4));
                    return Unit.INSTANCE;
                }
            default:
                {
                    View card = (View) p1;
                    Intrinsics.checkNotNullParameter(card, "card");
                    ContinueWatchingController controller = (ContinueWatchingController) this.target;
                    ((ImageButton) card.findViewById(2131362492)).setVisibility(8);
                    ImageButton actionButton = (ImageButton) card.findViewById(2131362499);
                    actionButton.setVisibility(8);
                    CatalogItem item = (CatalogItem) this.owner;
                    card.setOnClickListener(new FocusClickListener(controller, item, 1));
                    card.setOnFocusChangeListener(new FocusHighlightListener(controller, card, actionButton, 0));
                    // The card and the action button each get a key listener that refers to the
                    // other. Each also gets a focus highlight and a click listener for the same
                    // item, told apart by kind.
                    card.setOnKeyListener(new ButtonKeyListener(actionButton, 2));
                    actionButton.setOnFocusChangeListener(new FocusHighlightListener(controller, card, actionButton, 1));
                    actionButton.setOnKeyListener(new CardKeyListener(card, 1));
                    actionButton.setOnClickListener(new FocusClickListener(controller, item, 0));
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Takes target first and owner last; kind 11 passes the HomeFragment as target and the item as
     * owner, which matches what kind 12 reads.
     */
    public UiActionHandler(Object target, int kind, Object owner) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }
}
