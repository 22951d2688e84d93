package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleCoroutineScope;
import app.helpers.ChoiceDialogs;
import app.lift.util.AppHelpers;
import app.media.UiActionHandler;
import app.media3.ViewUtils;
import app.nordavio.ServerStore;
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
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Mobile profile and settings page: a scrolling column of setting rows (player, codec, quality,
 * notifications) with the offline downloads entry. HomeScreenController shows and hides content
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
        this.countText = new TextView(activity);
        this.countText.setTextColor(colors.secondaryTextColor);
        column.addView(countText, new LinearLayout.LayoutParams(-1, -2));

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
        addRow("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0438", () -> activity.startActivity(new Intent(activity, OfflineDownloadsActivity.class)));
        column.addView(panelView, new LinearLayout.LayoutParams(-1, -2));
        refreshPlayer();
        refreshCodec();
        refreshState();
        refreshNotifications();
    }

    @Override
    public final int dp(int value) {
        return (int) (value * this.activity.getResources().getDisplayMetrics().density);
    }

    /** One tappable row: the title above its value; returns the value view. */
    private TextView addRow(String title, Runnable onClick) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(1);
        row.setPadding(0, dp(12), 0, dp(12));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(colors.textColor);
        titleView.setTextSize(16f);
        row.addView(titleView);
        TextView valueView = new TextView(activity);
        valueView.setTextColor(colors.secondaryTextColor);
        row.addView(valueView);
        if (onClick != null) {
            row.setOnClickListener(v -> onClick.run());
        }
        column.addView(row, new LinearLayout.LayoutParams(-1, -2));
        return valueView;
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
