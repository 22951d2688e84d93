package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.coroutines.DomainRepository;
import app.download2.DownloadSettings;
import app.download2.VideoCodecs;
import app.favorites.HistoryRemoveOption;
import app.favorites.PlaybackCompletion;
import app.media3.ViewUtils;
import app.nordavio.NordaVioConfiguration;
import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;
import app.notify.NotificationChannels;
import app.notify.NotificationMode;
import app.notify.NotificationStore;
import app.playback.CodecPreferences;
import app.playback.StateStore;
import app.session.AuthApiClient;
import app.session.NativeAuthSession;
import app.session.NativeAuthSessionUsage;
import app.update.UpdateConfigClient;
import app.update.UpdateSources;
import io.lift.app.mobile.MobileMainActivity;
import java.util.List;
import java.util.UUID;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * The connection part of the mobile profile page (ProfileScreen extends it): the account row
 * (session, session usage, the sessions sheet), the torrent engine / NordaVio server header, the
 * update check row and the download and playback settings rows. The jobs of app.ui2
 * (ServerStatusLoader, ConnectionResetter, ServerSummaryBinder, VersionChecker, SettingsSaveJob,
 * PluginListLoadJob ...) fill its state and call {@link #refresh()} and friends to redraw.
 */
public class ConnectionHost {
    public final MobileMainActivity activity;
    public final Context context;
    public final CoroutineScope scope;
    public final NativeMobileTheme palette;
    public final ServerStore servers;
    public final AuthApiClient authClient;
    public final StateStore stateStore;
    public final UpdateConfigClient updateClient;
    /** The owner this page holds UpdateLock with while its update dialog is open (both names). */
    public final Object lockOwner = new Object();
    public final Object lockToken = lockOwner;

    /** Signed-in account, its usage and whether the usage is still loading. */
    public NativeAuthSession session;
    public NativeAuthSessionUsage usage;
    public boolean loading;

    /** Server panel load: the running job, the last result and request, and whether it loaded. */
    public Job loadJob;
    public NordaVioConfiguration cachedResult;
    public Object cachedRequest;
    public boolean loaded;

    public Dialog sessionsDialog;
    /** A notification mode waiting for the POST_NOTIFICATIONS grant. */
    public NotificationMode pendingNotification;
    public final ActivityResultLauncher<String> permissionLauncher;
    public final ActivityResultLauncher<Uri> folderLauncher;

    public final LinearLayout panelView;
    public final TextView accountText;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView statusText;
    public final ProgressBar indicator;
    public final TextView downloadsText;
    public final TextView cleanupText;
    public TextView parallelText;
    /** The downloads part's file codec, file placement and auto-delete rows (MobileActionTask kinds 0, 2, 3). */
    public TextView fileCodecText;
    public TextView placementText;
    public TextView autoDeleteText;
    /** The playback rows: the watched threshold and resume without asking (PlayerChoiceTask kinds 0 and 1). */
    public TextView watchedText;
    public TextView resumeText;
    public TextView codecLabel;
    public TextView playerLabel;
    /** The quality row: the player's highest codec tier (StateStore maxCodecTierKey), which mode 4 of SettingsActionHandler sets. */
    public TextView qualityLabel;
    /** The quality row's choices, as the TV settings cycle them: no limit, AV1, VP9, H.264. */
    public static final List CODEC_TIERS = kotlin.collections.CollectionsKt.listOf(new Pair[]{new Pair(null, "\u0410\u0432\u0442\u043e"),
            new Pair("av1", "AV1"), new Pair("vp9", "VP9"), new Pair("h264", "H264")});

    public ConnectionHost(MobileMainActivity activity, CoroutineScope scope) {
        this.activity = activity;
        this.context = activity;
        this.scope = scope;
        Context app = activity.getApplicationContext();
        this.palette = new NativeMobileTheme(activity);
        this.servers = new ServerStore(app);
        this.authClient = new AuthApiClient(app);
        this.stateStore = new StateStore(app);
        this.updateClient = new UpdateConfigClient(app, new DomainRepository(app, UpdateSources.sources));
        this.permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback2(this, 0));
        this.folderLauncher = activity.registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), new PermissionResultCallback2(this, 1));

        this.panelView = new LinearLayout(activity);
        this.panelView.setOrientation(LinearLayout.VERTICAL);
        this.accountText = addText(palette.textColor, 16f);
        this.accountText.setOnClickListener(new ViewControlsDialogClick(this, 0));
        this.titleView = addText(palette.textColor, 16f);
        this.subtitleView = addText(palette.secondaryTextColor, 14f);
        this.titleView.setOnClickListener(v -> BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) (s, cont) -> new PluginListLoadJob(this).run((Continuation) cont)));
        LinearLayout updateRow = new LinearLayout(activity);
        updateRow.setGravity(Gravity.CENTER_VERTICAL);
        this.statusText = new TextView(activity);
        this.statusText.setTextColor(palette.secondaryTextColor);
        updateRow.addView(statusText, new LinearLayout.LayoutParams(0, -2, 1f));
        this.indicator = new ProgressBar(activity);
        this.indicator.setVisibility(View.GONE);
        updateRow.addView(indicator, new LinearLayout.LayoutParams(dp(24), dp(24)));
        updateRow.setPadding(0, dp(12), 0, dp(12));
        updateRow.setOnClickListener(v -> checkForUpdate());
        panelView.addView(updateRow, new LinearLayout.LayoutParams(-1, -2));
        this.downloadsText = addText(palette.secondaryTextColor, 14f);
        this.downloadsText.setOnClickListener(v -> showChoiceDialog("\u0421\u043a\u0430\u0447\u0438\u0432\u0430\u043d\u0438\u0435",
                CollectionsOptions.fileModes(), DownloadSettings.isFileMode(activity), null, new SettingsActionHandler(this, 1)));
        // Parallel downloads: SettingsActionHandler mode 2 saves the count.
        this.parallelText = addRow(panelView, "\u041e\u0434\u043d\u043e\u0432\u0440\u0435\u043c\u0435\u043d\u043d\u044b\u0445 \u0437\u0430\u0433\u0440\u0443\u0437\u043e\u043a", () -> showChoiceDialog("\u041e\u0434\u043d\u043e\u0432\u0440\u0435\u043c\u0435\u043d\u043d\u044b\u0445 \u0437\u0430\u0433\u0440\u0443\u0437\u043e\u043a",
                CollectionsOptions.parallelChoices(), DownloadSettings.getParallelDownloads(activity), null, new SettingsActionHandler(this, 2)));
        this.fileCodecText = addRow(panelView, "\u0412\u0438\u0434\u0435\u043e\u043a\u043e\u0434\u0435\u043a \u0444\u0430\u0439\u043b\u0430", () -> new MobileActionTask(this, 0).invoke());
        this.placementText = addRow(panelView, "\u0420\u0430\u0437\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u0444\u0430\u0439\u043b\u043e\u0432", () -> new MobileActionTask(this, 2).invoke());
        this.autoDeleteText = addRow(panelView, "\u0423\u0434\u0430\u043b\u044f\u0442\u044c \u043f\u043e\u0441\u043b\u0435 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430", () -> new MobileActionTask(this, 3).invoke());
        this.cleanupText = addText(palette.secondaryTextColor, 14f);
        this.cleanupText.setOnClickListener(v -> showChoiceDialog("\u041f\u043e\u0441\u043b\u0435 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 \u0444\u0438\u043b\u044c\u043c\u0430",
                CollectionsOptions.cleanupModes(), cleanupMode(), null, new SettingsActionHandler(this, 7)));
        this.watchedText = addRow(panelView, "\u0421\u0447\u0438\u0442\u0430\u0442\u044c \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u043d\u043d\u044b\u043c \u043f\u043e\u0441\u043b\u0435", () -> new PlayerChoiceTask(this, watchedText, 0).invoke());
        this.resumeText = addRow(panelView, "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0430\u0442\u044c \u0431\u0435\u0437 \u0432\u043e\u043f\u0440\u043e\u0441\u0430", () -> new PlayerChoiceTask(this, resumeText, 1).invoke());
        this.statusText.setText("\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f");
        refreshSettings();
        refreshPlayback();
        // Reload signals (downloads and settings changed elsewhere) reload the server panel.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) (s, cont) -> BackgroundPollerKt.backgroundPoller(this, (Continuation) cont));
    }

    private TextView addText(int color, float size) {
        TextView view = new TextView(activity);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(0, dp(8), 0, dp(8));
        panelView.addView(view, new LinearLayout.LayoutParams(-1, -2));
        return view;
    }

    /** One tappable row of parent: the title above its value; returns the value view. */
    final TextView addRow(LinearLayout parent, String title, Runnable onClick) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(1);
        row.setPadding(0, dp(12), 0, dp(12));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(palette.textColor);
        titleView.setTextSize(16f);
        row.addView(titleView);
        TextView valueView = new TextView(activity);
        valueView.setTextColor(palette.secondaryTextColor);
        row.addView(valueView);
        if (onClick != null) {
            row.setOnClickListener(v -> onClick.run());
        }
        parent.addView(row, new LinearLayout.LayoutParams(-1, -2));
        return valueView;
    }

    public int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /** Loads the account and the server header again (the route opened or a reload signal came). */
    public final void load() {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) (s, cont) -> new ServerStatusLoader(this).load((Continuation) cont));
        reloadPanel(this);
    }

    /** Redraws the account row from session, usage and loading, and loads the server header again (engine or servers changed). */
    public final void refresh() {
        reloadPanel(this);
        NativeAuthSession current = session;
        if (current == null) {
            accountText.setText(loading ? "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430\u2026" : "\u0412\u0445\u043e\u0434 \u043d\u0435 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d");
            return;
        }
        String email = current.email.isEmpty() ? "\u0410\u043a\u043a\u0430\u0443\u043d\u0442" : current.email;
        NativeAuthSessionUsage u = usage;
        String line = loading ? "\u2026" : u == null ? "\u2014"
                : "\u0421\u0435\u0441\u0441\u0438\u0438: " + u.activeSessions + " \u0438\u0437 " + u.sessionLimit;
        accountText.setText(email + "\n" + line);
    }

    /** Redraws the download settings row. */
    public final void refreshSettings() {
        Uri folder = DownloadSettings.getFolder(activity);
        downloadsText.setText((DownloadSettings.isFileMode(activity) ? "\u0412 \u0444\u0430\u0439\u043b" : "\u0412 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435")
                + " \u00b7 " + DownloadSettings.getParallelDownloads(activity)
                + " \u00b7 " + VideoCodecs.getVideoCodecLabel(activity)
                + (folder == null ? "" : " \u00b7 " + folder.getLastPathSegment()));
        parallelText.setText(String.valueOf(DownloadSettings.getParallelDownloads(activity)));
        fileCodecText.setText(VideoCodecs.getVideoCodecLabel(activity));
        placementText.setText(DownloadSettings.isFranchiseFolder(activity) ? "\u0412 \u043f\u043e\u0434\u043f\u0430\u043f\u043a\u0443 \u0444\u0440\u0430\u043d\u0448\u0438\u0437\u044b" : "\u041f\u0440\u044f\u043c\u043e \u0432 \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u0443\u044e \u043f\u0430\u043f\u043a\u0443");
        autoDeleteText.setText(DownloadSettings.isAutoDelete(activity) ? "\u0412\u043a\u043b\u044e\u0447\u0435\u043d\u043e" : "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043e");
    }

    /** Redraws the codec row from the stored player state. */
    public final void refreshState() {
        if (codecLabel != null) {
            codecLabel.setText(CodecPreferences.getCodecLabel(activity));
        }
        if (qualityLabel != null) {
            String tier = stateStore.state.maxCodecTierKey == null ? null : stateStore.state.maxCodecTierKey.toLowerCase(java.util.Locale.ROOT);
            for (Object option : CODEC_TIERS) {
                if (((Pair) option).getFirst() == null || ((Pair) option).getFirst().equals(tier)) {
                    qualityLabel.setText((String) ((Pair) option).getSecond());
                }
            }
        }
    }

    /** Redraws the watched-movie cleanup row and the two playback rows. */
    public final void refreshPlayback() {
        cleanupText.setText(cleanupMode().label);
        watchedText.setText(PlaybackCompletion.getWatchedThresholdPercent(activity) + "% \u043e\u0442 \u0434\u043b\u0438\u043d\u044b \u0432\u0438\u0434\u0435\u043e");
        refreshResumeLabel(resumeText, this);
    }

    public final HistoryRemoveOption cleanupMode() {
        String stored = activity.getApplicationContext().getSharedPreferences("lift_playback_completion_preferences", 0)
                .getString("watched_movie_cleanup_mode_v2", null);
        for (HistoryRemoveOption option : HistoryRemoveOption.values()) {
            if (option.name().equals(stored)) {
                return option;
            }
        }
        return HistoryRemoveOption.REMOVE_BOTH;
    }

    /** Saves the notification mode and rebuilds the channels it needs. */
    public final void enableNotification(NotificationMode mode) {
        new NotificationStore(activity.getApplicationContext()).setNotificationMode(mode);
        NotificationChannels.ensureChannels(activity.getApplicationContext());
    }

    /** Starts the update check; the indicator shows until VersionChecker ends. */
    public final void checkForUpdate() {
        indicator.setVisibility(View.VISIBLE);
        statusText.setText("\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430\u2026");
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) (s, cont) -> VersionCheckerKt.versionChecker(this, (Continuation) cont));
    }

    /** Opens the session management sheet (signed in), else the sign-in sheet; a sign-in reloads the account state. */
    public final void openSessions() {
        if (session == null) {
            AuthScreen signIn = new AuthScreen(activity, (androidx.lifecycle.LifecycleCoroutineScope) scope, authClient, this::load);
            DialogLayouts.showFullscreenOverlay(signIn.dialog, signIn.container, 0.55f);
            return;
        }
        sessionsDialog = new Dialog(activity);
        new ViewControlsDialogClick(this, 1).onClick(accountText);
    }

    /** A single choice list (three names for one dialog): the title, an optional note, the choice. */
    public final void showChoiceDialog(String title, List options, Object current, String note, Function1 onSelect) {
        CharSequence[] labels = new CharSequence[options.size()];
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            Pair option = (Pair) options.get(i);
            labels[i] = String.valueOf(option.getSecond());
            if (option.getFirst() == null ? current == null : option.getFirst().equals(current)) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(note == null ? title : title + "\n" + note)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    onSelect.invoke(((Pair) options.get(which)).getFirst());
                })
                .setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public final void addSelectionSetting(String title, List options, Object current, String note, Function1 onSelect) {
        showChoiceDialog(title, options, current, note, onSelect);
    }

    public final void showPicker(String title, List options, Object current, String note, Function1 onSelect) {
        showChoiceDialog(title, options, current, note, onSelect);
    }

    /** A header row of a sheet: the title and a close mark that runs onClose. */
    public final View createRow(String title, Function0 onClose) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(18), 0, dp(10), 0);
        TextView titleText = new TextView(activity);
        titleText.setText(title);
        titleText.setTextColor(palette.textColor);
        titleText.setTextSize(20f);
        row.addView(titleText, new LinearLayout.LayoutParams(0, -1, 1f));
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(palette.textColor);
        close.setTextSize(20f);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> onClose.invoke());
        row.addView(close, new LinearLayout.LayoutParams(dp(44), dp(44)));
        return row;
    }

    /** A full-width button; the primary one is filled with the accent colour. */
    public final View createButton(String label, boolean primary, Function0 onClick) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16f);
        button.setTextColor(primary ? -1 : palette.textColor);
        button.setBackgroundColor(primary ? palette.backgroundColor : palette.cardColor);
        button.setOnClickListener(v -> onClick.invoke());
        return button;
    }

    /** A message dialog with an OK button. */
    public final void showMessage(String title, String message) {
        reportError(this, title, message);
    }

    /**
     * The NordaVio server dialog for an existing entry, or a new one when existing is null: name,
     * address and the optional Basic Auth login. "Проверить" tests the entered server
     * (CredentialCheckAction), "Сохранить" stores it and then runs onSaved (LoginCheckAction).
     */
    public final void connectServer(ServerEntry existing, Function0 onSaved) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(1);
        column.setPadding(dp(16), dp(16), dp(16), dp(16));
        column.setBackgroundColor(palette.surfaceColor);
        TextView title = new TextView(activity);
        title.setText(existing == null ? "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c NordaVio" : "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c NordaVio");
        title.setTextColor(palette.textColor);
        title.setTextSize(20f);
        column.addView(title);
        EditText nameInput = addServerField(column, "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435", existing != null ? existing.name : "", 1);
        EditText hostInput = addServerField(column, "\u0410\u0434\u0440\u0435\u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u0430", existing != null ? existing.url : "", 17);
        hostInput.setHint("http://192.168.1.10:8090");
        CheckBox authCheck = new CheckBox(activity);
        authCheck.setText("Basic Auth");
        authCheck.setTextColor(palette.textColor);
        authCheck.setChecked(existing != null && existing.authEnabled);
        column.addView(authCheck);
        EditText userInput = addServerField(column, "\u041b\u043e\u0433\u0438\u043d", existing != null ? existing.username : "", 1);
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
        EditText passwordInput = addServerField(column, "\u041f\u0430\u0440\u043e\u043b\u044c", existing != null ? existing.password : "", 129);
        currentAccount(authCheck, userInput, passwordInput);
        authCheck.setOnCheckedChangeListener((box, checked) -> currentAccount(authCheck, userInput, passwordInput));
        TextView statusView = new TextView(activity);
        statusView.setTextColor(palette.secondaryTextColor);
        column.addView(statusView);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, dp(48));
        buttonParams.topMargin = dp(8);
        column.addView(createButton("\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c", false,
                new CredentialCheckAction(this, statusView, existing, nameInput, hostInput, authCheck, userInput, passwordInput, dialog)), buttonParams);
        column.addView(createButton("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c", true,
                new LoginCheckAction(this, existing, nameInput, hostInput, authCheck, userInput, passwordInput, statusView, dialog, onSaved)), buttonParams);
        column.addView(createButton("\u041e\u0442\u043c\u0435\u043d\u0430", false, () -> {
            dialog.dismiss();
            return kotlin.Unit.INSTANCE;
        }), buttonParams);
        android.widget.ScrollView scroll = new android.widget.ScrollView(activity);
        scroll.addView(column);
        dialog.setContentView(scroll);
        dialog.show();
    }

    /** A caption and its input in the server dialog; inputType as in EditText.setInputType. */
    final EditText addServerField(LinearLayout column, String caption, String value, int inputType) {
        TextView label = new TextView(activity);
        label.setText(caption);
        label.setTextColor(palette.secondaryTextColor);
        column.addView(label);
        EditText input = new EditText(activity);
        // Single line first: setSingleLine would swap a password type's masking for its own transformation.
        input.setSingleLine(true);
        input.setInputType(inputType);
        input.setText(value);
        input.setTextColor(palette.textColor);
        column.addView(input, new LinearLayout.LayoutParams(-1, -2));
        return input;
    }

    /** Stores an added or edited NordaVio server (the server dialog's save). */
    public final void saveServerConfig(ServerEntry server) {
        servers.saveServer(server);
    }

    /** Drops the loaded server panel and loads it again (after a server was saved). */
    public final void reloadSettings() {
        Job running = loadJob;
        if (running != null) {
            running.cancel((java.util.concurrent.CancellationException) null);
        }
        cachedResult = null;
        cachedRequest = null;
        loaded = false;
        reloadPanel(this);
    }

    /** Loads the server header into the panel (ReloadAction calls it after clearing the cache). */
    public static void reloadPanel(ConnectionHost host) {
        Job running = host.loadJob;
        if (running != null && running.isActive()) {
            return;
        }
        host.loadJob = BuildersKt.launch(host.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) (s, cont) -> {
                    host.loaded = true;
                    return new ServerSummaryBinder(host).bind((Continuation) cont);
                });
    }

    /**
     * The server entry of the edit dialog: the name, the address, and the login and password when
     * the auth box is checked. An edited entry keeps its id. Throws with the message to show.
     */
    public static ServerEntry profileApi(ServerEntry existing, EditText nameInput, EditText hostInput, CheckBox authCheck,
                                         EditText userInput, EditText passwordInput) {
        String url = String.valueOf(hostInput.getText()).trim();
        if (url.isEmpty()) {
            throw new IllegalArgumentException("\u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u0430\u0434\u0440\u0435\u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u0430");
        }
        String name = String.valueOf(nameInput.getText()).trim();
        boolean auth = authCheck.isChecked();
        String user = auth ? String.valueOf(userInput.getText()).trim() : "";
        String password = auth ? String.valueOf(passwordInput.getText()) : "";
        if (auth && TextUtils.isEmpty(user)) {
            throw new IllegalArgumentException("\u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u043b\u043e\u0433\u0438\u043d");
        }
        String id = existing != null ? existing.id : UUID.randomUUID().toString();
        return new ServerEntry(id, name.isEmpty() ? url : name, url, auth, user, password).normalize();
    }

    /** The login and password fields are editable only while the auth box is checked. */
    public static void currentAccount(CheckBox authCheck, EditText userInput, EditText passwordInput) {
        boolean enabled = authCheck.isChecked();
        userInput.setEnabled(enabled);
        passwordInput.setEnabled(enabled);
        userInput.setAlpha(enabled ? 1f : 0.5f);
        passwordInput.setAlpha(enabled ? 1f : 0.5f);
    }

    /** Shows the stored "resume without confirmation" flag on its row. */
    public static void refreshResumeLabel(TextView label, ConnectionHost host) {
        boolean on = ViewUtils.getBooleanPreference(host.activity, "native_player_preferences", 0, "resume_without_confirmation", false);
        label.setText(on ? "\u0412\u043a\u043b\u044e\u0447\u0435\u043d\u043e" : "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043e");
    }

    public static void reportError(ConnectionHost host, String title, String message) {
        new AlertDialog.Builder(host.activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** The options of the choice rows this panel shows itself. */
    static final class CollectionsOptions {
        static List fileModes() {
            return kotlin.collections.CollectionsKt.listOf(new Pair[]{
                    new Pair(Boolean.FALSE, "\u0412 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435"),
                    new Pair(Boolean.TRUE, "\u0412 \u0444\u0430\u0439\u043b")});
        }

        static List parallelChoices() {
            List choices = DownloadSettings.parallelChoices;
            Pair[] pairs = new Pair[choices.size()];
            for (int i = 0; i < pairs.length; i++) {
                pairs[i] = new Pair(choices.get(i), String.valueOf(choices.get(i)));
            }
            return kotlin.collections.CollectionsKt.listOf(pairs);
        }

        static List cleanupModes() {
            HistoryRemoveOption[] values = HistoryRemoveOption.values();
            Pair[] pairs = new Pair[values.length];
            for (int i = 0; i < values.length; i++) {
                pairs[i] = new Pair(values[i], values[i].label);
            }
            return kotlin.collections.CollectionsKt.listOf(pairs);
        }
    }
}
