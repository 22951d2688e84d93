package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleCoroutineScope;
import app.catalog2.ActionViewsKt;
import app.catalog2.CheckToggleListener;
import app.helpers.ChoiceDialogs;
import app.lift.util.AppHelpers;
import app.dialog.EditTextFactory;
import app.media.UiActionHandler;
import app.media3.ViewUtils;
import app.nordavio.ServerStore;
import app.update.UiMode;
import io.lift.app.R;
import app.notify.NotificationChannels;
import app.notify.NotificationMode;
import app.notify.NotificationStore;
import app.playback.CodecPreferences;
import app.session.AuthApiClient;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.mobile.OfflineDownloadsActivity;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Mobile profile and settings page: a scrolling column of setting rows (the details page's buttons, player, codec, quality,
 * notifications, scale, interface) with the offline downloads entry, the connection part and the report row. HomeScreenController shows and hides content
 * and refreshes the rows when the route opens; the pickers hand their choice to UiActionHandler
 * and friends, which write the preference and call back here.
 */
public final class ProfileScreen extends ConnectionHost {
    public final LifecycleCoroutineScope lifecycleOwner;
    public final NativeMobileTheme colors;
    public final DisplayPrefs displayPrefs;
    public final NotificationStore notificationStore;
    public final AuthApiClient authApiClient;
    /** Asks for POST_NOTIFICATIONS; a grant applies the mode that was waiting for it. */
    public final ActivityResultLauncher<String> notificationPermissionLauncher;
    public NotificationMode pendingNotificationMode;

    public final ScrollView content;
    public final LinearLayout column;
    public final TextView nameText;
    public final TextView countText;
    public final TextView playerText;
    public final TextView codecText;
    public final TextView qualityText;
    public final TextView notificationText;

    public ProfileScreen(MobileMainActivity activity, LifecycleCoroutineScope lifecycleOwner) {
        super(activity, lifecycleOwner);
        this.lifecycleOwner = lifecycleOwner;
        this.colors = new NativeMobileTheme(activity);
        this.displayPrefs = new DisplayPrefs(activity);
        this.notificationStore = new NotificationStore(activity.getApplicationContext());
        this.authApiClient = new AuthApiClient(activity.getApplicationContext());
        this.notificationPermissionLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), granted -> {
                    NotificationMode pending = this.pendingNotificationMode;
                    this.pendingNotificationMode = null;
                    if (pending != null && Boolean.TRUE.equals(granted)) {
                        setNotificationMode(pending);
                    }
                });

        this.content = new ScrollView(activity);
        this.content.setBackgroundColor(colors.primaryColor);
        this.content.setVisibility(8);
        this.column = new LinearLayout(activity);
        this.column.setOrientation(1);
        this.column.setPadding(dp(16), dp(16), dp(16), dp(16));
        this.content.addView(column, new ScrollView.LayoutParams(-1, -2));

        this.nameText = new TextView(activity);
        this.nameText.setTextColor(colors.textColor);
        this.nameText.setTextSize(22f);
        column.addView(nameText, new LinearLayout.LayoutParams(-1, -2));
        // How many of the details page's buttons show ("Показано: N из 3"); the row opens their sheet.
        this.countText = addRow("\u041a\u043d\u043e\u043f\u043a\u0438 \u043d\u0430 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0435 \u0444\u0438\u043b\u044c\u043c\u0430", this::showActionButtonsSheet);

        // The player row hands its choice to SettingsActionHandler mode 6 (mobile_player_choice).
        this.playerText = addRow("\u041f\u043b\u0435\u0435\u0440", () -> showChoiceDialog("\u041f\u043b\u0435\u0435\u0440",
                AppHelpers.getPlayerOptions(activity), currentPlayer(), null, new SettingsActionHandler(this, 6)));
        this.codecText = addRow("\u041a\u043e\u0434\u0435\u043a", () -> {
            ChoiceDialogs.showChoice(activity, CodecPreferences.getCodecPreference(activity), CodecPreferences.options, key -> {
                CodecPreferences.setCodecPreference(activity, (String) key);
                refreshCodec();
                return kotlin.Unit.INSTANCE;
            });
        });
        this.codecLabel = codecText;
        this.playerLabel = playerText;
        // The quality row: the player's highest codec tier, handed to SettingsActionHandler mode 4.
        this.qualityText = addRow("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e", () -> showChoiceDialog("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e",
                CODEC_TIERS, stateStore.state.maxCodecTierKey, null, new SettingsActionHandler(this, 4)));
        this.qualityLabel = qualityText;
        this.notificationText = addRow("\u0423\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f", () -> {
            NotificationMode current = notificationStore.getNotificationMode();
            ChoiceDialogs.showChoice(activity, current, notificationOptions(), new UiActionHandler(current, 4, this));
        });
        // Scale and interface: UiActionHandler kinds 5 and 7 save the choice and relaunch the launcher.
        ScreenDensity density = displayPrefs.getScreenDensity();
        addRow("\u041c\u0430\u0441\u0448\u0442\u0430\u0431 \u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441\u0430", () -> showChoiceDialog("\u041c\u0430\u0441\u0448\u0442\u0430\u0431 \u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441\u0430", densityOptions(), density, null,
                new UiActionHandler(density, 5, this))).setText(Math.round(density.factor * 100) + "%");
        List uiModes = CollectionsKt.listOf(new Pair[]{new Pair(UiMode.MOBILE, activity.getString(R.string.ui_mode_mobile)),
                new Pair(UiMode.TV, activity.getString(R.string.ui_mode_tv))});
        addRow(activity.getString(R.string.settings_title_ui_mode), () -> showChoiceDialog(activity.getString(R.string.settings_title_ui_mode),
                uiModes, UiMode.MOBILE, null, new UiActionHandler(UiMode.MOBILE, 7, this))).setText(R.string.ui_mode_mobile);
        addRow("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0438", () -> activity.startActivity(new Intent(activity, OfflineDownloadsActivity.class)));
        column.addView(panelView, new LinearLayout.LayoutParams(-1, -2));
        // The servers header's second line opens the NordaVio servers sheet.
        subtitleView.setOnClickListener(v -> showServersSheet());
        addRow("\u0421\u043e\u043e\u0431\u0449\u0438\u0442\u044c \u043e \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0435", this::showReportSheet);
        refreshPlayer();
        refreshCodec();
        refreshState();
        refreshNotifications();
    }

    @Override
    public final int dp(int value) {
        return (int) (value * this.activity.getResources().getDisplayMetrics().density);
    }

    /** One tappable row of the page: the title above its value; returns the value view. */
    private TextView addRow(String title, Runnable onClick) {
        return addRow(column, title, onClick);
    }

    private static List densityOptions() {
        ScreenDensity[] values = ScreenDensity.values();
        Pair[] pairs = new Pair[values.length];
        for (int i = 0; i < values.length; i++) {
            pairs[i] = new Pair(values[i], Math.round(values[i].factor * 100) + "%");
        }
        return CollectionsKt.listOf(pairs);
    }

    /** Shows dialog as a sheet over the page: a header with its title and close mark, then content. */
    private void showSheet(Dialog dialog, String title, LinearLayout content) {
        dialog.requestWindowFeature(1);
        FrameLayout frame = new FrameLayout(activity);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(1);
        sheet.setBackgroundResource(2131230876);
        sheet.setClickable(true);
        sheet.addView(createRow(title, () -> {
            dialog.dismiss();
            return kotlin.Unit.INSTANCE;
        }), new LinearLayout.LayoutParams(-1, dp(62)));
        content.setOrientation(1);
        content.setPadding(dp(16), 0, dp(16), dp(16));
        sheet.addView(content, new LinearLayout.LayoutParams(-1, -2));
        DialogLayouts.addScrollableSheet(frame, sheet, 12);
        DialogLayouts.showFullscreenOverlay(dialog, frame, 0.55f);
    }

    /**
     * The NordaVio servers sheet: SessionButtonListener mode 1 draws a card per server from configRef (choose,
     * edit, remove, check); the reload (CombinedTask's default variant) loads them through ServerListLoader.
     */
    public final void showServersSheet() {
        Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(1);
        content.addView(list, new LinearLayout.LayoutParams(-1, -2));
        Ref.ObjectRef configRef = new Ref.ObjectRef();
        Ref.ObjectRef renderRef = new Ref.ObjectRef();
        Ref.ObjectRef reloadRef = new Ref.ObjectRef();
        renderRef.element = new SessionButtonListener(dialog, list, configRef, this, renderRef, reloadRef);
        reloadRef.element = (Function0) () -> {
            BuildersKt.launch(lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (Function2) (s, cont) -> new ServerListLoader(this, configRef, renderRef, dialog).run((Continuation) cont));
            return kotlin.Unit.INSTANCE;
        };
        content.addView(createButton("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0441\u0435\u0440\u0432\u0435\u0440", true, () -> {
            connectServer(null, new DelegateSupplier(reloadRef, 6));
            return kotlin.Unit.INSTANCE;
        }), new LinearLayout.LayoutParams(-1, dp(54)));
        showSheet(dialog, "NordaVio", content);
        ((Function0) reloadRef.element).invoke();
    }

    /**
     * The details page's buttons sheet: a row per button whose tap (CheckToggleListener) switches its flag, mark and
     * spoken state; Сохранить stores the flags where the details page reads them (the first commit's CombinedTask 3).
     */
    private void showActionButtonsSheet() {
        Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        String[] labels = {"\u0422\u043e\u0440\u0440\u0435\u043d\u0442\u044b", "\u0422\u0440\u0430\u043d\u0441\u043b\u044f\u0446\u0438\u044f", "\u0421\u043a\u0430\u0447\u0430\u0442\u044c"};
        android.content.SharedPreferences actions = activity.getApplicationContext().getSharedPreferences("details_action_visibility", 0);
        boolean[] shown = {activity.getApplicationContext().getSharedPreferences("torrent_list", 0).getBoolean("show_torrents", true),
                actions.getBoolean("show_cast", true), actions.getBoolean("show_download", true)};
        for (int i = 0; i < labels.length; i++) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(16);
            TextView title = new TextView(activity);
            title.setText(labels[i]);
            title.setTextColor(colors.textColor);
            title.setTextSize(17f);
            row.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
            TextView mark = new TextView(activity);
            mark.setTextColor(colors.textColor);
            row.addView(mark, new LinearLayout.LayoutParams(dp(24), -2));
            // The toggle draws the row: its flag is flipped back for that first, drawing click; each tap then switches it.
            shown[i] = !shown[i];
            CheckToggleListener toggle = new CheckToggleListener(shown, i, mark, row, labels[i], 0);
            toggle.onClick(row);
            row.setOnClickListener(toggle);
            content.addView(row, new LinearLayout.LayoutParams(-1, dp(52)));
        }
        content.addView(createButton("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c", true, () -> {
            activity.getApplicationContext().getSharedPreferences("torrent_list", 0).edit().putBoolean("show_torrents", shown[0]).apply();
            actions.edit().putBoolean("show_cast", shown[1]).putBoolean("show_download", shown[2]).apply();
            dialog.dismiss();
            countText.setText(ActionViewsKt.visibleCountLabel(activity));
            return kotlin.Unit.INSTANCE;
        }), new LinearLayout.LayoutParams(-1, dp(54)));
        showSheet(dialog, "\u041a\u043d\u043e\u043f\u043a\u0438 \u043d\u0430 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0435 \u0444\u0438\u043b\u044c\u043c\u0430", content);
    }

    /** The report sheet: contact e-mail, message and Send (ReportSubmitAction; Done on the message sends too). */
    public final void showReportSheet() {
        Dialog dialog = new Dialog(activity);
        LinearLayout form = new LinearLayout(activity);
        EditText emailInput = addServerField(form, "Email", "", 33);
        emailInput.setHint("you@example.com");
        EditText messageInput = addServerField(form, "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u044b", "", 16385);
        // One line for the keyboard (Done sends), wrapped over four to six on screen.
        messageInput.setHorizontallyScrolling(false);
        messageInput.setMaxLines(6);
        messageInput.setMinLines(4);
        messageInput.setGravity(48);
        TextView statusView = new TextView(activity);
        statusView.setTextColor(colors.secondaryTextColor);
        form.addView(statusView);
        EditTextFactory.configure(5, emailInput, null);
        EditTextFactory.configure(6, messageInput, new ReportSubmitAction(emailInput, statusView, this, messageInput, dialog, 1));
        form.addView(createButton("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c", true, new ReportSubmitAction(emailInput, statusView, this, messageInput, dialog, 0)),
                new LinearLayout.LayoutParams(-1, dp(54)));
        showSheet(dialog, "\u0421\u043e\u043e\u0431\u0449\u0438\u0442\u044c \u043e \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0435", form);
    }

    private static List notificationOptions() {
        return CollectionsKt.listOf(new Pair[]{
                new Pair(NotificationMode.FAVORITES, "\u0412\u0441\u0451 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435"),
                new Pair(NotificationMode.MANUAL, "\u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0435"),
                new Pair(NotificationMode.OFF, "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u044b")});
    }

    public final void refreshPlayer() {
        playerText.setText(ViewUtils.getBooleanPreference(activity, "mobile_player_choice", 0, "external", false)
                ? AppHelpers.getPlayerLabel(activity) : "\u0412\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u044b\u0439 Lift");
    }

    /** The stored player choice as getPlayerOptions keys it: "internal", else the saved package or "ask". */
    private String currentPlayer() {
        if (!ViewUtils.getBooleanPreference(activity, "mobile_player_choice", 0, "external", false)) {
            return "internal";
        }
        return activity.getApplicationContext().getSharedPreferences("external_player_selection", 0).getString("package", "ask");
    }

    public final void refreshCodec() {
        codecText.setText(CodecPreferences.getCodecLabel(activity));
    }

    public final void refreshNotifications() {
        NotificationMode mode = notificationStore.getNotificationMode();
        for (Object option : notificationOptions()) {
            if (((Pair) option).getFirst() == mode) {
                notificationText.setText((String) ((Pair) option).getSecond());
            }
        }
    }

    /** Saves the mode, rebuilds the channels it needs and shows it on the row. */
    public final void setNotificationMode(NotificationMode mode) {
        notificationStore.setNotificationMode(mode);
        NotificationChannels.ensureChannels(activity.getApplicationContext());
        refreshNotifications();
    }

    public static void showInfoDialog(ProfileScreen screen, String title, String message) {
        new AlertDialog.Builder(screen.activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Asks first; onConfirm runs only after the confirm button. */
    public static void showConfirmDialog(ProfileScreen screen, String title, String message, String confirmLabel, Function0 onConfirm) {
        new AlertDialog.Builder(screen.activity).setTitle(title).setMessage(message)
                .setPositiveButton(confirmLabel, (dialog, which) -> onConfirm.invoke())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** An icon button in a server card's action row; the selected one is tinted with the accent. */
    public static void addActionButton(ProfileScreen screen, LinearLayout actions, String label, int iconRes, boolean selected, Function0 onClick) {
        ImageView button = new ImageView(screen.activity);
        button.setImageResource(iconRes);
        button.setContentDescription(label);
        button.setColorFilter(selected ? screen.colors.backgroundColor : screen.colors.iconColor);
        button.setOnClickListener(v -> onClick.invoke());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1f);
        actions.addView(button, params);
    }

    /** Sends the report sheet: the first field is the contact address, the second the message. */
    public static void showReportSheet$submitReport(EditText reportInput, TextView statusView, ProfileScreen screen, EditText commentView, Dialog dialog) {
        String message = String.valueOf(commentView.getText()).trim();
        BuildersKt.launch(screen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) (scope, cont) -> FeedbackSendTaskKt.sendFeedback(screen, reportInput, message, dialog, statusView, (Continuation) cont));
    }
}
