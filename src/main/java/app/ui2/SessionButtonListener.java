/*
 * One Function0 that serves three dialog actions. The constructor overload fixes the mode and
 * decides what each of the six shared Object fields holds. Each invoke casts those fields back to
 * the types its mode expects, so a field set by one overload is unusable by another mode. Mode 0
 * works from index refs into season and episode lists. Mode 1 draws from a configuration read
 * through a ref each time. Mode 2 defers all work to a confirmation callback.
 */
package app.ui2;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog2.NativeContentDetails;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.session.NativeAuthDeviceSession;
import app.nordavio.ServerEntry;
import app.nordavio.NordaVioConfiguration;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SessionButtonListener implements Function0 {
    public final Object container;
    public final Dialog dialog;
    public final Serializable state;
    public final Object owner;
    public final Object target;
    public final Object data;
    public final int mode;

    /**
     * Mode 1 wiring: container is the list layout, state the ref to the server configuration,
     * owner the profile screen, and target and data two further refs handed to the per-server
     * actions.
     */
    public SessionButtonListener(final Dialog dialog, final LinearLayout l, final Ref.ObjectRef ref, final ProfileScreen screen, final Ref.ObjectRef ref2, final Ref.ObjectRef ref3) {
        this.mode = 1;
        this.dialog = dialog;
        this.container = l;
        this.state = ref;
        this.owner = screen;
        this.target = ref2;
        this.data = ref3;
    }

    /**
     * Mode 0 wiring: container is the season list, state and owner are the season and episode
     * index refs, target is the details activity, and data is the content details passed to the
     * player.
     */
    public SessionButtonListener(final ArrayList list, final Ref.IntRef intRef, final Ref.IntRef intRef2, final Dialog dialog, final NativeMobileDetailsActivity recyclerView, final NativeContentDetails content) {
        this.mode = 0;
        this.container = list;
        this.state = intRef;
        this.owner = intRef2;
        this.dialog = dialog;
        this.target = recyclerView;
        this.data = content;
    }

    /**
     * Mode 2 wiring: container is the profile screen, state is the text appended to the
     * confirmation message, owner is the session to end, and target and data are the status view
     * and session list for the end job.
     */
    public SessionButtonListener(final ProfileScreen screen, final String s, final Dialog dialog, final NativeAuthDeviceSession session, final TextView textView, final LinearLayout l) {
        this.mode = 2;
        this.container = screen;
        this.state = s;
        this.dialog = dialog;
        this.owner = session;
        this.target = textView;
        this.data = l;
    }

    // Mode 0 opens the picked episode, mode 1 rebuilds the server list, any other mode asks to end a session.
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                int zero = NativeMobileDetailsActivity.ZERO;
                // The season index is used unchecked, so it must lie inside the list or get
                // throws; the episode index below is clamped instead.
                int seasonIndex = ((Ref.IntRef) state).element;
                NativeDetailsSeason season = (NativeDetailsSeason) ((ArrayList) container).get(seasonIndex);
                List episodes = season.episodes;
                // A season without episodes only closes the dialog and launches nothing.
                if (episodes.isEmpty()) {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                }
                // coerceIn clamps into 0..lastIndex; with 3 episodes, an index of 7 picks index 2
                // and -1 picks index 0.
                NativeDetailsEpisode episode = (NativeDetailsEpisode) episodes.get(kotlin.ranges.RangesKt.coerceIn(((Ref.IntRef) owner).element, 0, CollectionsKt.getLastIndex(episodes)));
                // The dialog closes before the launch check, so it is dismissed even when nothing
                // is played.
                dialog.dismiss();
                String episodeId = episode.episode;
                NativeMobileDetailsActivity activity = (NativeMobileDetailsActivity) target;
                int seasonNumber = season.season;
                // Playback starts only for a positive season number and a non-blank episode value;
                // season 0 or a blank episode just leaves the dialog closed.
                if (seasonNumber > 0 && !StringsKt.isBlank(episodeId)) {
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                    NativeContentDetails details = (NativeContentDetails) data;
                    // Runs on the activity's lifecycle scope, so the player coroutine is cancelled
                    // with that lifecycle; season number and episode are captured as locals for
                    // the lambda.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> OpenPlayerCoroutineKt.openPlayerCoroutine(activity, details, seasonNumber, episodeId, (kotlin.coroutines.Continuation) c));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // Does nothing once the dialog is no longer showing, so a late call adds no views
                // to a dismissed dialog.
                if (dialog.isShowing()) {
                    ViewGroup list = (LinearLayout) container;
                    // Old cards are removed first so each call rebuilds the list from the current
                    // configuration instead of appending duplicates.
                    list.removeAllViews();
                    Ref.ObjectRef configRef = (Ref.ObjectRef) state;
                    // The configuration is read through the ref at each use rather than cached, so
                    // the rebuild reflects whatever the ref holds now.
                    boolean empty = ((NordaVioConfiguration) configRef.element).servers.isEmpty();
                    ProfileScreen screen = (ProfileScreen) owner;
                    if (empty) {
                        MobileMainActivity activity = screen.activity;
                        TextView emptyView = new TextView(activity);
                        emptyView.setText("\u041d\u0435\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u0451\u043d\u043d\u044b\u0445 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u0432");
                        emptyView.setTextColor(screen.colors.secondaryTextColor);
                        emptyView.setTextSize(15.0f);
                        int height = screen.dp(50);
                        // -1 is MATCH_PARENT, so the empty-state text spans the width at a fixed
                        // 50 dp height; the loop below then adds nothing.
                        list.addView(emptyView, new LinearLayout.LayoutParams(-1, height));
                    }
                    for (ServerEntry server : (List<ServerEntry>) ((NordaVioConfiguration) configRef.element).servers) {
                        MobileMainActivity activity = screen.activity;
                        LinearLayout card = new LinearLayout(activity);
                        // Orientation 1 is vertical, stacking header, address, divider and action
                        // row.
                        card.setOrientation(1);
                        card.setPadding(screen.dp(12), screen.dp(12), screen.dp(12), screen.dp(12));
                        card.setBackgroundResource(2131230872);
                        MobileMainActivity context = screen.activity;
                        LinearLayout header = new LinearLayout(context);
                        // Orientation 0 places the name and the optional badge side by side.
                        header.setOrientation(0);
                        header.setGravity(16);
                        TextView nameView = new TextView(context);
                        nameView.setText(server.name);
                        NativeMobileTheme colors = screen.colors;
                        nameView.setTextColor(colors.textColor);
                        nameView.setTextSize(16.0f);
                        Typeface typeface = Typeface.DEFAULT_BOLD;
                        nameView.setTypeface(typeface);
                        nameView.setMaxLines(2);
                        nameView.setEllipsize(TextUtils.TruncateAt.END);
                        // Width 0 with weight 1 lets the name take whatever space the badge
                        // leaves, and two lines with an end ellipsis keep a long name from pushing
                        // the badge out.
                        header.addView(nameView, new LinearLayout.LayoutParams(0, -2, 1.0f));
                        String selectedId = ((NordaVioConfiguration) configRef.element).activeId;
                        String serverId = server.id;
                        // The badge is added only for a server whose id equals the configuration's
                        // activeId; areEqual accepts nulls on either side.
                        if (Intrinsics.areEqual(selectedId, serverId)) {
                            TextView badge = new TextView(context);
                            badge.setText("\u0412\u044b\u0431\u0440\u0430\u043d");
                            badge.setTextSize(11.0f);
                            badge.setTextColor(colors.backgroundColor);
                            badge.setTypeface(typeface);
                            badge.setIncludeFontPadding(false);
                            badge.setPadding(screen.dp(8), screen.dp(4), screen.dp(8), screen.dp(4));
                            GradientDrawable background = new GradientDrawable();
                            background.setCornerRadius(screen.dp(7));
                            background.setColor(Color.argb(24, 170, 80, 235));
                            badge.setBackground(background);
                            ViewGroup.MarginLayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
                            badgeParams.setMarginStart(screen.dp(10));
                            header.addView(badge, badgeParams);
                        }
                        card.addView(header, new LinearLayout.LayoutParams(-1, -2));
                        TextView addressView = new TextView(context);
                        // Servers with authEnabled get a suffix after their url, and the others
                        // show the url alone.
                        String authSuffix = server.authEnabled ? "  \u00b7  Basic Auth" : "";
                        addressView.setText(server.url + authSuffix);
                        addressView.setTextColor(colors.secondaryTextColor);
                        addressView.setTextSize(13.0f);
                        LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(-1, -2);
                        addressParams.topMargin = screen.dp(4);
                        card.addView(addressView, addressParams);
                        LinearLayout actions = new LinearLayout(context);
                        actions.setOrientation(0);
                        actions.setGravity(8388629);
                        // The label and the selected flag come from the same comparison, so the
                        // alternate label and the selected state appear together, only for the
                        // active server.
                        String selectLabel = Intrinsics.areEqual(((NordaVioConfiguration) configRef.element).activeId, serverId)
                                ? "\u0421\u0435\u0440\u0432\u0435\u0440 \u0432\u044b\u0431\u0440\u0430\u043d"
                                : "\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0441\u0435\u0440\u0432\u0435\u0440";
                        boolean selected = Intrinsics.areEqual(((NordaVioConfiguration) configRef.element).activeId, serverId);
                        Ref.ObjectRef listRef = (Ref.ObjectRef) target;
                        // Select and the later action both use SettingsAction, told apart by the
                        // final 0 or 1, and both receive configRef and listRef.
                        SettingsAction selectAction = new SettingsAction(screen, server, configRef, listRef, 0);
                        ProfileScreen.addActionButton(screen, actions, selectLabel, 2131231279, selected, selectAction);
                        Ref.ObjectRef editRef = (Ref.ObjectRef) data;
                        // Four buttons are added in order: SettingsAction 0, ServerEditAction with
                        // only the data ref, SettingsAction 1, and ServerCheckAction, which also
                        // gets the dialog.
                        ProfileScreen.addActionButton(screen, actions, "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0441\u0435\u0440\u0432\u0435\u0440", 2131231278, false, new ServerEditAction(screen, server, editRef));
                        ProfileScreen.addActionButton(screen, actions, "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u0435\u0440\u0432\u0435\u0440", 2131231277, false, new SettingsAction(screen, server, configRef, listRef, 1));
                        ProfileScreen.addActionButton(screen, actions, "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435", 2131231276, false, new ServerCheckAction(screen, dialog, server));
                        View divider = new View(context);
                        divider.setBackgroundColor(Color.argb(18, 255, 255, 255));
                        int dividerHeight = screen.dp(1);
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, dividerHeight);
                        dividerParams.topMargin = screen.dp(12);
                        // The divider and then the action row come last, each with a 12 dp top
                        // margin; the row has a fixed 48 dp height.
                        card.addView(divider, dividerParams);
                        int actionsHeight = screen.dp(48);
                        LinearLayout.LayoutParams actionsParams = new LinearLayout.LayoutParams(-1, actionsHeight);
                        actionsParams.topMargin = screen.dp(12);
                        card.addView(actions, actionsParams);
                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
                        // The bottom margin keeps consecutive server cards 10 dp apart.
                        cardParams.bottomMargin = screen.dp(10);
                        list.addView(card, cardParams);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                // State must be a String in this mode, or the cast fails before any dialog
                // appears.
                String message = "\u0423\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e: ".concat((String) state);
                NativeAuthDeviceSession session = (NativeAuthDeviceSession) owner;
                TextView statusView = (TextView) target;
                LinearLayout sessionList = (LinearLayout) data;
                ProfileScreen screen = (ProfileScreen) container;
                // Nothing is ended yet: only the confirm callback launches endDeviceSession on
                // screen.lifecycleOwner, passing it the dialog, the session, the status view and
                // the session list.
                ProfileScreen.showConfirmDialog(screen, "\u0417\u0430\u0432\u0435\u0440\u0448\u0438\u0442\u044c \u0441\u0435\u0441\u0441\u0438\u044e?", message, "\u0417\u0430\u0432\u0435\u0440\u0448\u0438\u0442\u044c", () -> BuildersKt.launch(screen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> SessionEndJobKt.endDeviceSession(screen, dialog, session, statusView, sessionList, (kotlin.coroutines.Continuation) cont)));
                return Unit.INSTANCE;
            }
        }
    }
}
