/*
 * Handles clicks on the settings rows, with the action number given at construction choosing the
 * branch onClick runs. Most branches read one stored preference, write its boolean inverse or the
 * next value in a fixed cycle, then call the fragment's refreshSummaries so the row text shows the
 * new value. Other branches open a single- or multi-choice dialog anchored to a row view and pass
 * a handler object that is given the fragment and the option list. One branch builds a complete
 * HTTP proxy form dialog in code, wiring its fields, focus order and listeners before showing it
 * and sizing its window.
 */
package app.settings;
import io.lift.app.R;













import kotlin.Pair;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.collections.CollectionsKt;
import kotlin.Result;
import kotlinx.coroutines.SupervisorKt;
import kotlin.collections.ArraysKt;
import kotlinx.coroutines.CompletableJob;
import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import app.api.AppProxyConfig;
import app.api.ProxyCredentialStore;

import app.playback.CodecPreferences;
import app.playback.ResultMapper;
import app.playback.StateStore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.update.UiMode;

import app.favorites.HistoryRemoveOption;
import app.favorites.PlaybackCompletion;

import app.notify.NotificationChannels;
import app.notify.NotificationMode;

import app.helpers.ChoiceDialogs;

import app.nordavio.ServerStore;
import app.nordavio.NordaVioConfiguration;

import app.lift.util.AppHelpers;

import app.player.PlayerUtils;

import app.media.network.CompatViews;

import app.nativeui.tv.TvDialog;
import app.nativeui.tv.DialogDismissListener;

import app.catalog.ui.DismissClickListener;


import app.download2.VideoCodecs;

import app.favorites2.FolderKind;
import app.favorites2.FolderVisibilityStore;

import app.catalog3.MediaTypeFilter;

import app.catalog.CatalogCategory;
import app.catalog.CatalogState;

import keyboard.KeyboardInputType;
import keyboard.InputActionFunction;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** Click handler for the settings rows; {@code action} selects which setting a click changes. */
public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick: values 0 to 28 each have their own case, and any other value
     * falls to the default branch, which opens the favorites folder dialog.
     */
    public final int action;

    /**
     * Fragment that every branch works through for preferences, the host activity, anchor views
     * and summary refresh.
     */
    public final SettingsFragment fragment;

    /**
     * Stores both arguments unchanged with no validation, so an unexpected action number is only
     * noticed on click, where it reaches the default branch.
     */
    public SettingsClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its work; a branch that writes a value itself then calls
        // refreshSummaries so the shown text follows the write.
        switch (action) {
            case 0:
                SettingsFragment fragment = this.fragment;
                // An unset combined-categories flag reads as false, so the first click turns
                // combining on.
                boolean combined = fragment.getInputPrefs().prefs.getBoolean("combined_favorite_categories_v1", false);
                fragment.getInputPrefs().prefs.edit().putBoolean("combined_favorite_categories_v1", !combined).apply();
                // Only turning combining on also forces the default categories flag to visible;
                // turning it off leaves that flag unchanged.
                if (!combined) {
                    fragment.getInputPrefs().prefs.edit().putBoolean("default_favorite_categories_visible_v1", true).apply();
                }
                fragment.refreshSummaries();
                return;
            case 1:
                List<Integer> thresholdOptions = PlaybackCompletion.thresholdOptions;
                SettingsFragment fragment2 = this.fragment;
                AppCompatActivity activity = fragment2.getHostActivity();
                // One label per threshold option, in the same order, so a position picked in the
                // dialog maps straight back to the same position in thresholdOptions.
                ArrayList<String> categoryLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(thresholdOptions, 10));
                Iterator<Integer> thresholdIterator = thresholdOptions.iterator();
                while (thresholdIterator.hasNext()) {
                    categoryLabels.add(thresholdIterator.next().intValue() + "% от длины видео");
                }
                List<Integer> thresholdOptions2 = PlaybackCompletion.thresholdOptions;
                // Preselects the stored watched threshold by its position among the options;
                // CategoryHandler in mode 2 is given the fragment and the options list.
                ServerDialogs.showChoiceDialog(activity, "Считать просмотренными после", categoryLabels, thresholdOptions.indexOf(PlaybackCompletion.getWatchedThresholdPercent(fragment2.requireContext())), fragment2.findSettingView(2131362489), new CategoryHandler(2, fragment2, thresholdOptions), 128);
                return;
            case 2:
                SettingsFragment fragment3 = this.fragment;
                Context playerContext = fragment3.requireContext();
                // Both the read and the write go through the application context's native player
                // preferences; an unset value reads as false, so the first click turns resume
                // without confirmation on.
                boolean noConfirm = playerContext.getApplicationContext().getSharedPreferences("native_player_preferences", 0).getBoolean("resume_without_confirmation", false);
                playerContext.getApplicationContext().getSharedPreferences("native_player_preferences", 0).edit().putBoolean("resume_without_confirmation", !noConfirm).apply();
                fragment3.refreshSummaries();
                return;
            case 3:
                SettingsFragment fragment4 = this.fragment;
                Context favoriteContext = fragment4.requireContext();
                // Remove-after-watching defaults to off, so the first click turns it on and the
                // next one back off.
                boolean removeAfterWatching = fragment4.requireContext().getApplicationContext().getSharedPreferences("lift_favorite_display_preferences", 0).getBoolean("remove_favorite_after_watching_v1", false);
                favoriteContext.getApplicationContext().getSharedPreferences("lift_favorite_display_preferences", 0).edit().putBoolean("remove_favorite_after_watching_v1", !removeAfterWatching).apply();
                fragment4.refreshSummaries();
                return;
            case 4:
                SettingsFragment settingsFragment = this.fragment;
                // Cleanup modes cycle in enum declaration order.
                List cleanupModes = ArraysKt.toList(HistoryRemoveOption.values());
                HistoryRemoveOption currentMode = HistoryRemoveOption.REMOVE_BOTH;
                // The current mode is stored by enum name under the v2 key; only when that key is
                // absent does the older boolean decide, with true or unset meaning REMOVE_BOTH and
                // false meaning KEEP_BOTH.
                String string = settingsFragment.requireContext().getApplicationContext().getSharedPreferences("lift_playback_completion_preferences", 0).getString("watched_movie_cleanup_mode_v2", null);
                // A saved name that matches no current constant leaves currentMode at its
                // REMOVE_BOTH starting value.
                if (string != null) {
                    HistoryRemoveOption[] allModes = HistoryRemoveOption.values();
                    int length = allModes.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        HistoryRemoveOption candidate = allModes[i];
                        if (Intrinsics.areEqual(candidate.name(), string)) {
                            currentMode = candidate;
                            break;
                        }
                        i++;
                    }
                } else if (settingsFragment.requireContext().getApplicationContext().getSharedPreferences("lift_playback_completion_preferences", 0).getBoolean("remove_watched_movie_history_and_progress_v1", true)) {
                    currentMode = HistoryRemoveOption.REMOVE_BOTH;
                } else {
                    currentMode = HistoryRemoveOption.KEEP_BOTH;
                }
                // currentMode is always an enum constant and the list holds all values, so this
                // index is never -1.
                int currentModeIndex = cleanupModes.indexOf(currentMode);
                Context completionContext = settingsFragment.requireContext();
                // Advances one step with wraparound, so the last mode goes back to the first; only
                // the v2 key is written and the legacy boolean is left as it was.
                HistoryRemoveOption option = (HistoryRemoveOption) cleanupModes.get((currentModeIndex + 1) % cleanupModes.size());
                completionContext.getApplicationContext().getSharedPreferences("lift_playback_completion_preferences", 0).edit().putString("watched_movie_cleanup_mode_v2", option.name()).apply();
                settingsFragment.refreshSummaries();
                return;
            case 5:
                SettingsFragment fragment5 = this.fragment;
                TvUiPreferences inputPrefs = fragment5.getInputPrefs();
                // Unset reads as false, so the first click stores true and continue watching opens
                // the player.
                boolean opens = !fragment5.getInputPrefs().prefs.getBoolean("continue_watching_opens_player_v1", false);
                inputPrefs.prefs.edit().putBoolean("continue_watching_opens_player_v1", opens).apply();
                fragment5.refreshSummaries();
                return;
            case 6:
                SettingsFragment settingsFragment2 = this.fragment;
                List<Integer> continueLimitOptions = TvUiPreferences.continueLimitOptions;
                int continueWatchingLimit = settingsFragment2.getInputPrefs().getContinueWatchingLimit();
                AppCompatActivity limitActivity = settingsFragment2.getHostActivity();
                String limitTitle = settingsFragment2.getString(R.string.settings_title_catalog_continue_limit);
                // Limit options are shown as plain numbers, in the same order as
                // continueLimitOptions.
                ArrayList<String> categoryLabels2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(continueLimitOptions, 10));
                for (Integer num : continueLimitOptions) {
                    categoryLabels2.add(String.valueOf(num.intValue()));
                }
                // ContinueLimitHandler is given the current limit, the fragment and the options
                // list.
                ServerDialogs.showChoiceDialog(limitActivity, limitTitle, categoryLabels2, continueLimitOptions.indexOf(continueWatchingLimit), settingsFragment2.findSettingView(2131362440), new ContinueLimitHandler(continueWatchingLimit, settingsFragment2, continueLimitOptions), 192);
                return;
            case 7:
                // HTTP proxy settings dialog
                app.host.HostActivity dialogActivity = this.fragment.getHostActivity();
                // Nothing is built or shown when the host activity is finishing or destroyed.
                if (!dialogActivity.isFinishing() && !dialogActivity.isDestroyed()) {
                    app.host.HostActivity hostActivity = dialogActivity instanceof AppCompatActivity ? dialogActivity : null;
                    if (hostActivity == null) {
                        return;
                    }
                    // Saved proxy settings are loaded once; they fill the checkbox, the four
                    // fields and the first status text, and the same store instance goes to the
                    // show listener.
                    ProxyCredentialStore proxyCredentialStore = new ProxyCredentialStore(dialogActivity);
                    AppProxyConfig proxyConfig = proxyCredentialStore.loadConfig();
                    // The dialog scope combines a SupervisorJob, under which one failing child
                    // does not cancel the others, with the main dispatcher's immediate variant;
                    // the dismiss listener is given this scope.
                    CompletableJob parentJob = SupervisorKt.SupervisorJob(null);
                    kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                    CoroutineScope dialogScope = CoroutineScopeKt.CoroutineScope(PlayerUtils.plus(parentJob, Dispatchers.getMain().getImmediate()));
                    // Starts empty and is shared by the dismiss listener and the show listener.
                    AtomicReference atomicReference = new AtomicReference(null);
                    // Three state rows with one color each; a ColorStateList uses the first row
                    // that matches a view's state, so the empty catch-all row has to stay last.
                    ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-16842910}, new int[]{16842908}, new int[0]}, new int[]{Color.rgb(112, 128, 149), Color.parseColor("#BC4FFF"), Color.parseColor("#F4F7FF")});
                    LinearLayout linearLayout = new LinearLayout(dialogActivity);
                    linearLayout.setOrientation(1);
                    // Padding and sizes throughout the form are converted from dp to pixels so the
                    // layout scales with screen density.
                    int formPadding = PlayerUtils.dpToPx(dialogActivity, 14);
                    linearLayout.setPadding(formPadding, formPadding, formPadding, formPadding);
                    linearLayout.setBackground(PlayerUtils.createRoundedDrawable(dialogActivity, "#142641", "#334760", 0, 24));
                    CheckBox checkBox = new CheckBox(dialogActivity);
                    checkBox.setText("Использовать HTTP-прокси");
                    checkBox.setChecked(proxyConfig.enabled);
                    checkBox.setTextSize(18.0f);
                    // A generated id is needed because the focus links below refer to views by id.
                    checkBox.setId(View.generateViewId());
                    checkBox.setTextColor(colorStateList);
                    checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#A6BDDD")));
                    // The API 26 style helper runs only on API 26 and newer.
                    if (Build.VERSION.SDK_INT >= 26) {
                        CompatViews.applyApi26Style(checkBox);
                    }
                    // Same first-match rule as the color list: the empty state set is added last
                    // so it serves as the fallback background.
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{-16842910}, PlayerUtils.createRoundedDrawable(dialogActivity, "#14243B", "#263A55", 16, 16));
                    stateListDrawable.addState(new int[]{16842908}, PlayerUtils.createButtonBackground(dialogActivity));
                    stateListDrawable.addState(new int[]{16842919}, PlayerUtils.createButtonBackground(dialogActivity));
                    stateListDrawable.addState(new int[0], PlayerUtils.createRoundedDrawable(dialogActivity, "#20304A", "#3A4E6A", 16, 16));
                    checkBox.setBackground(stateListDrawable);
                    checkBox.setPadding(PlayerUtils.dpToPx(dialogActivity, 12), PlayerUtils.dpToPx(dialogActivity, 8), PlayerUtils.dpToPx(dialogActivity, 12), PlayerUtils.dpToPx(dialogActivity, 8));
                    linearLayout.addView(checkBox);
                    // The helper adds a label with the given text plus an input to the form and
                    // returns the input, here prefilled with the saved host.
                    EditText hostInput = PlayerUtils.addLabeledInput(linearLayout, dialogActivity, "Адрес — домен или IP, без http://", proxyConfig.host, 17);
                    // Only a port from 1 to 65535 is shown; a saved 0 or 70000, for example,
                    // leaves the field empty.
                    Integer validPort = Integer.valueOf(proxyConfig.port);
                    if (!(1 <= validPort.intValue() && validPort.intValue() < 65536)) {
                        validPort = null;
                    }
                    String portText = validPort != null ? validPort.toString() : null;
                    EditText portInput = PlayerUtils.addLabeledInput(linearLayout, dialogActivity, "Порт", portText == null ? "" : portText, 2);
                    EditText loginInput = PlayerUtils.addLabeledInput(linearLayout, dialogActivity, "Логин (необязательно)", proxyConfig.username, 524289);
                    // Login and password fields are prefilled from the saved config.
                    EditText passwordInput = PlayerUtils.addLabeledInput(linearLayout, dialogActivity, "Пароль (необязательно)", proxyConfig.password, 129);
                    TextView statusView = new TextView(dialogActivity);
                    statusView.setTextSize(16.0f);
                    statusView.setTextColor(Color.rgb(221, 230, 242));
                    int statusPadding = PlayerUtils.dpToPx(dialogActivity, 14);
                    statusView.setPadding(statusPadding, PlayerUtils.dpToPx(dialogActivity, 10), PlayerUtils.dpToPx(dialogActivity, 14), PlayerUtils.dpToPx(dialogActivity, 10));
                    statusView.setBackground(PlayerUtils.createRoundedDrawable(dialogActivity, "#142641", "#334760", 0, 24));
                    statusView.setMinHeight(PlayerUtils.dpToPx(dialogActivity, 64));
                    // When the saved password could not be restored (passwordPending), the status
                    // asks for it again instead of showing the usual prompt to fill in and check.
                    statusView.setText(proxyConfig.passwordPending ? "Сохранённый пароль недоступен. Введите его повторно." : "Введите параметры и нажмите «Проверить».");
                    // The form and the status box scroll together in one ScrollView, while the
                    // title row above and the button row below stay fixed.
                    ScrollView scrollView = new ScrollView(dialogActivity);
                    LinearLayout linearLayout2 = new LinearLayout(dialogActivity);
                    linearLayout2.setOrientation(1);
                    linearLayout2.addView(linearLayout);
                    TextView checkTitle = PlayerUtils.createLabel(dialogActivity, "Проверка подключения", 14.0f);
                    checkTitle.setPadding(0, 0, 0, PlayerUtils.dpToPx(dialogActivity, 6));
                    linearLayout2.addView(checkTitle);
                    linearLayout2.addView(statusView, new LinearLayout.LayoutParams(-1, -2));
                    scrollView.addView(linearLayout2);
                    scrollView.setClipToPadding(false);
                    scrollView.setFillViewport(false);
                    // Close button for the title row; its content description still names it after
                    // its text is cleared and the quiet selector background is applied.
                    TextView closeButton = PlayerUtils.createButton(dialogActivity, colorStateList, "×");
                    closeButton.setContentDescription("Закрыть");
                    closeButton.setTextSize(26.0f);
                    closeButton.setText("");
                    closeButton.setBackgroundResource(R.drawable.tv_ui_button_quiet_selector);
                    LinearLayout linearLayout3 = new LinearLayout(dialogActivity);
                    linearLayout3.setOrientation(0);
                    linearLayout3.setGravity(16);
                    TextView dialogTitle = PlayerUtils.createLabel(dialogActivity, "HTTP-прокси", 30.0f);
                    dialogTitle.setTypeface(Typeface.create("sans-serif-medium", 1));
                    // The title takes the remaining width through weight 1, leaving the 48dp close
                    // button at the end of the row.
                    linearLayout3.addView(dialogTitle, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    linearLayout3.addView(closeButton, new LinearLayout.LayoutParams(PlayerUtils.dpToPx(dialogActivity, 48), PlayerUtils.dpToPx(dialogActivity, 48)));
                    LinearLayout linearLayout4 = new LinearLayout(dialogActivity);
                    linearLayout4.setOrientation(1);
                    linearLayout4.setPadding(PlayerUtils.dpToPx(dialogActivity, 28), PlayerUtils.dpToPx(dialogActivity, 20), PlayerUtils.dpToPx(dialogActivity, 28), PlayerUtils.dpToPx(dialogActivity, 20));
                    linearLayout4.setBackground(PlayerUtils.createRoundedDrawable(dialogActivity, "#071730", "#24FFFFFF", 20, 16));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, PlayerUtils.dpToPx(dialogActivity, 62));
                    layoutParams.bottomMargin = PlayerUtils.dpToPx(dialogActivity, 16);
                    linearLayout4.addView(linearLayout3, layoutParams);
                    // Zero height with weight 1 makes the scroll area fill whatever height the
                    // title row and button row leave.
                    linearLayout4.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    TextView checkButton = PlayerUtils.createButton(dialogActivity, colorStateList, "Проверить");
                    TextView saveButton = PlayerUtils.createButton(dialogActivity, colorStateList, "Сохранить");
                    TextView cancelButton = PlayerUtils.createButton(dialogActivity, colorStateList, "Отмена");
                    LinearLayout linearLayout5 = new LinearLayout(dialogActivity);
                    linearLayout5.setOrientation(0);
                    // The three buttons share the row equally through weight 1 each; only the
                    // first two get an end margin, so no gap trails the last one.
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, PlayerUtils.dpToPx(dialogActivity, 60), 1.0f);
                    layoutParams2.setMarginEnd(PlayerUtils.dpToPx(dialogActivity, 8));
                    linearLayout5.addView(checkButton, layoutParams2);
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, PlayerUtils.dpToPx(dialogActivity, 60), 1.0f);
                    layoutParams3.setMarginEnd(PlayerUtils.dpToPx(dialogActivity, 8));
                    linearLayout5.addView(saveButton, layoutParams3);
                    linearLayout5.addView(cancelButton, new LinearLayout.LayoutParams(0, PlayerUtils.dpToPx(dialogActivity, 60), 1.0f));
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams4.topMargin = PlayerUtils.dpToPx(dialogActivity, 14);
                    linearLayout4.addView(linearLayout5, layoutParams4);
                    // The title feature is requested before setContentView, the order Android
                    // requires for requestWindowFeature.
                    TvDialog tvDialog = new TvDialog(dialogActivity, 0);
                    tvDialog.requestWindowFeature(1);
                    tvDialog.setContentView(linearLayout4);
                    // Outside touches do not close the dialog; the close and cancel buttons
                    // dismiss it through DismissClickListener.
                    tvDialog.setCanceledOnTouchOutside(false);
                    // Each input is registered with showInputDialog along with a keyboard type, a
                    // number and the view that follows it, chaining host, port, login, password
                    // and then the check button.
                    PlayerUtils.showInputDialog(hostActivity, tvDialog, hostInput, KeyboardInputType.TEXT, 253, portInput);
                    PlayerUtils.showInputDialog(hostActivity, tvDialog, portInput, KeyboardInputType.NUMBER, 5, loginInput);
                    PlayerUtils.showInputDialog(hostActivity, tvDialog, loginInput, KeyboardInputType.TEXT, 200, passwordInput);
                    PlayerUtils.showInputDialog(hostActivity, tvDialog, passwordInput, KeyboardInputType.PASSWORD, 200, checkButton);
                    cancelButton.setOnClickListener(new DismissClickListener(tvDialog, 13));
                    closeButton.setOnClickListener(new DismissClickListener(tvDialog, 14));
                    // Explicit D-pad links: close leads down to the checkbox and the checkbox
                    // leads back up to close.
                    closeButton.setNextFocusDownId(checkBox.getId());
                    checkBox.setNextFocusUpId(closeButton.getId());
                    // zipWithNext yields consecutive pairs, such as (checkBox, hostInput) then
                    // (hostInput, portInput), and each pair is linked down from the first to the
                    // second and up from the second to the first.
                    List<View> focusChain = CollectionsKt.listOf(new View[]{checkBox, hostInput, portInput, loginInput, passwordInput});
                    for (Pair pair : CollectionsKt.zipWithNext(focusChain)) {
                        View previousView = (View) pair.getFirst();
                        View nextView = (View) pair.getSecond();
                        previousView.setNextFocusDownId(nextView.getId());
                        nextView.setNextFocusUpId(previousView.getId());
                    }
                    // The password field, last in the chain, leads down into the button row.
                    passwordInput.setNextFocusDownId(checkButton.getId());
                    // Every one of the three buttons leads up to the password field.
                    Iterator buttonIterator = CollectionsKt.listOf(new TextView[]{checkButton, saveButton, cancelButton}).iterator();
                    while (buttonIterator.hasNext()) {
                        ((TextView) buttonIterator.next()).setNextFocusUpId(passwordInput.getId());
                    }
                    // The outer buttons point left or right at themselves, so horizontal focus
                    // stops at the row ends.
                    checkButton.setNextFocusLeftId(checkButton.getId());
                    checkButton.setNextFocusRightId(saveButton.getId());
                    saveButton.setNextFocusLeftId(checkButton.getId());
                    saveButton.setNextFocusRightId(cancelButton.getId());
                    cancelButton.setNextFocusLeftId(saveButton.getId());
                    cancelButton.setNextFocusRightId(cancelButton.getId());
                    // The dismiss listener is given the shared reference and the dialog scope.
                    tvDialog.setOnDismissListener(new DialogDismissListener(atomicReference, 2, dialogScope));
                    // The show listener receives the fields, buttons, status view, scope, shared
                    // reference, activity, colors, dialog and credential store; it is set before
                    // show() so it runs for this showing.
                    tvDialog.setOnShowListener(new FormDialogShowListener(checkBox, checkButton, saveButton, cancelButton, statusView, dialogScope, hostInput, portInput, loginInput, passwordInput, focusChain, atomicReference, dialogActivity, colorStateList, tvDialog, closeButton, proxyCredentialStore));
                    tvDialog.show();
                    // Window adjustments come after show(), and each one skips a null window.
                    Window window = tvDialog.getWindow();
                    if (window != null) {
                        // A transparent window background leaves the root layout's rounded
                        // drawable as the visible shape.
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    Window window2 = tvDialog.getWindow();
                    if (window2 != null) {
                        window2.setSoftInputMode(19);
                    }
                    Window window3 = tvDialog.getWindow();
                    if (window3 != null) {
                        // Width is the smaller of 720dp and 90% of the screen width, height is 90%
                        // of the screen height; a 1920x1080 screen at density 2 gives min(1440,
                        // 1728) = 1440 by 972 pixels.
                        window3.setLayout(Math.min(PlayerUtils.dpToPx(dialogActivity, 720), (int) (dialogActivity.getResources().getDisplayMetrics().widthPixels * 0.9f)), (int) (dialogActivity.getResources().getDisplayMetrics().heightPixels * 0.9f));
                    }
                }
                return;
            case 8:
                SettingsFragment fragment6 = this.fragment;
                Context catalogContext = fragment6.requireContext();
                // Expanded categories default to off, so the first click expands them.
                boolean expanded = !fragment6.requireContext().getApplicationContext().getSharedPreferences("native_tv_catalog_ui", 0).getBoolean("expanded_catalog_categories", false);
                catalogContext.getApplicationContext().getSharedPreferences("native_tv_catalog_ui", 0).edit().putBoolean("expanded_catalog_categories", expanded).apply();
                fragment6.refreshSummaries();
                return;
            case 9:
                SettingsFragment settingsFragment3 = this.fragment;
                // A non-null notificationMode means a permission request is still pending, and
                // clicks are ignored until that field is null again.
                if (settingsFragment3.notificationMode == null) {
                    List notificationModes = CollectionsKt.listOf(new NotificationMode[]{NotificationMode.FAVORITES, NotificationMode.MANUAL, NotificationMode.OFF});
                    // Cycles FAVORITES, MANUAL, OFF and back; a stored mode not in this list gives
                    // indexOf -1, so the next mode is FAVORITES.
                    NotificationMode notificationMode = (NotificationMode) notificationModes.get((notificationModes.indexOf(settingsFragment3.getResolutionPref().getNotificationMode()) + 1) % notificationModes.size());
                    // On API 33 and newer, picking a mode other than OFF without
                    // POST_NOTIFICATIONS granted parks that mode in the fragment and launches the
                    // permission request instead of saving.
                    if (notificationMode != NotificationMode.OFF && Build.VERSION.SDK_INT >= 33 && PlayerUtils.checkSelfPermission(settingsFragment3.requireContext(), "android.permission.POST_NOTIFICATIONS") != 0) {
                        settingsFragment3.notificationMode = notificationMode;
                        settingsFragment3.folderPickerLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    } else {
                        // Otherwise the mode is saved at once and the notification channels are
                        // ensured before the summaries refresh.
                        settingsFragment3.getResolutionPref().setNotificationMode(notificationMode);
                        NotificationChannels.ensureChannels(settingsFragment3.requireContext());
                        settingsFragment3.refreshSummaries();
                    }
                }
                return;
            case 10:
                SettingsFragment fragment7 = this.fragment;
                // Minimum quality cycles 0, 480, 720, 1080, 2160 and back to 0; an unlisted stored
                // value gives index -1, so the next value is 0.
                List resolutions = CollectionsKt.listOf(new Integer[]{0, 480, 720, 1080, 2160});
                app.notify.NotificationStore resolutionPref = fragment7.getResolutionPref();
                resolutionPref.setMinimumQuality(((Number) resolutions.get((resolutions.indexOf(resolutionPref.getMinimumQuality()) + 1) % resolutions.size())).intValue());
                // Channels are ensured after the quality change, the same as after a notification
                // mode change.
                NotificationChannels.ensureChannels(fragment7.requireContext());
                fragment7.refreshSummaries();
                return;
            case 11:
                SettingsFragment fragment8 = this.fragment;
                List uiModes = CollectionsKt.listOf(new UiMode[]{UiMode.TV, UiMode.MOBILE});
                List uiModeLabels = CollectionsKt.listOf(new String[]{fragment8.getString(R.string.ui_mode_tv), fragment8.getString(R.string.ui_mode_mobile)});
                // The saved override is matched against each entry's identifier; a missing or
                // unknown value falls back to TV.
                String savedUiMode = fragment8.requireContext().getSharedPreferences("lift_ui_mode_prefs", 0).getString("ui_mode_override", null);
                UiMode selectedUiMode = null;
                Iterator uiModeIterator = UiMode.getEntries().iterator();
                while (uiModeIterator.hasNext()) {
                    Object entry = uiModeIterator.next();
                    if (((UiMode) entry).identifier.equals(savedUiMode)) {
                        selectedUiMode = (UiMode) entry;
                        break;
                    }
                }
                if (selectedUiMode == null) {
                    selectedUiMode = UiMode.TV;
                }
                AppCompatActivity uiModeActivity = fragment8.getHostActivity();
                String uiModeTitle = fragment8.getString(R.string.settings_title_ui_mode);
                // InputActionFunction in mode 4 is given the mode list, the current mode and the
                // fragment.
                ServerDialogs.showChoiceDialog(uiModeActivity, uiModeTitle, uiModeLabels, uiModes.indexOf(selectedUiMode), fragment8.findSettingView(2131362485), new InputActionFunction(uiModes, selectedUiMode, fragment8, 4), 192);
                return;
            case 12:
                SettingsFragment fragment9 = this.fragment;
                Object serversResult;
                // Any throwable from loadServers becomes a Result failure; on failure a toast
                // reports the read error and nothing is changed.
                try {
                    serversResult = ((ServerStore) fragment9.torrentRepository.getValue()).loadServers();
                } catch (Throwable th) {
                    serversResult = AppHelpers.createFailure(th);
                }
                if ((serversResult instanceof Result.Failure ? ((Result.Failure) serversResult).exception : null) != null) {
                    Toast.makeText(fragment9.requireContext(), "Не удалось прочитать NordaVio", 1).show();
                    return;
                }
                // A result that is not a failure is the configuration itself.
                NordaVioConfiguration nordaVioConfiguration = (NordaVioConfiguration) serversResult;
                // Any engine other than "nordavio", including an unknown one, switches to
                // "nordavio". "nordavio" switches to "plugin".
                String nextEngine = !nordaVioConfiguration.engine.equals("nordavio") ? "nordavio" : "plugin";
                // Switching to "nordavio" requires an active server. Without one, nothing is
                // written.
                if (nextEngine.equals("nordavio") && nordaVioConfiguration.getActiveServer() == null) {
                    Toast.makeText(fragment9.requireContext(), "Сначала добавьте и выберите NordaVio", 1).show();
                    return;
                }
                // The write is wrapped the same way: a failure shows a toast with the exception
                // message, or a generic save-error text when the message is null, and the
                // summaries refresh in both cases.
                Object saveResult;
                try {
                    ((ServerStore) fragment9.torrentRepository.getValue()).setEngine(nextEngine);
                    saveResult = Unit.INSTANCE;
                } catch (Throwable th) {
                    saveResult = AppHelpers.createFailure(th);
                }
                Throwable saveError = (saveResult instanceof Result.Failure ? ((Result.Failure) saveResult).exception : null);
                if (saveError != null) {
                    Context toastContext = fragment9.requireContext();
                    String message = saveError.getMessage();
                    if (message == null) {
                        message = "Ошибка сохранения";
                    }
                    Toast.makeText(toastContext, message, 1).show();
                }
                fragment9.refreshSummaries();
                return;
            case 13:
                SettingsFragment fragment10 = this.fragment;
                // Opens the server list dialog at its row, with ProviderFactory in mode 8 given
                // the fragment.
                ServerDialogs.showServerListDialog(fragment10.getHostActivity(), fragment10.findSettingView(2131362481), new ProviderFactory(fragment10, 8));
                return;
            case 14:
                SettingsFragment settingsFragment4 = this.fragment;
                List<CatalogCategory> categories = CatalogCategory.getEntries();
                ArrayList<String> categoryLabels3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(categories, 10));
                Iterator<CatalogCategory> categoryIterator = categories.iterator();
                while (categoryIterator.hasNext()) {
                    // Labels come from getThemeLabel for each category, in entry order.
                    categoryLabels3.add(settingsFragment4.getThemeLabel(categoryIterator.next()));
                }
                CatalogCategory currentCategory = ((CatalogState) settingsFragment4.languageProvider.getValue()).getCurrentCategory();
                AppCompatActivity categoryActivity = settingsFragment4.getHostActivity();
                String categoryTitle = settingsFragment4.getString(R.string.language_dialog_title);
                int categoryIndex = categories.indexOf(currentCategory);
                // A current category not among the entries preselects the first one.
                ServerDialogs.showChoiceDialog(categoryActivity, categoryTitle, categoryLabels3, categoryIndex < 0 ? 0 : categoryIndex, settingsFragment4.findSettingView(2131362478), new InputActionFunction(categories, currentCategory, settingsFragment4, 5), 192);
                return;
            case 15:
                SettingsFragment fragment11 = this.fragment;
                Context sessionContext = fragment11.requireContext();
                // This flag defaults to true, unlike most toggles here, so the first click turns
                // the system media session off.
                boolean mediaSessionEnabled = !fragment11.requireContext().getApplicationContext().getSharedPreferences("native_player_preferences", 0).getBoolean("tv_system_media_session_enabled", true);
                sessionContext.getApplicationContext().getSharedPreferences("native_player_preferences", 0).edit().putBoolean("tv_system_media_session_enabled", mediaSessionEnabled).apply();
                fragment11.refreshSummaries();
                return;
            case 16:
                List videoCodecOptions = VideoCodecs.codecs;
                ArrayList labeledOptions = VideoCodecs.codecChoices;
                ArrayList<String> categoryLabels4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(labeledOptions, 10));
                // Labels are the first element of each codec choice pair, and the stored codec is
                // looked up among those labels, so setVideoCodec stores a label string.
                for (Object codecEntry : labeledOptions) {
                    categoryLabels4.add((String) ((Pair) codecEntry).getFirst());
                }
                SettingsFragment fragment12 = this.fragment;
                int codecIndex = categoryLabels4.indexOf(VideoCodecs.getVideoCodec(fragment12.requireContext()));
                if (codecIndex < 0) {
                    codecIndex = 0;
                }
                // Steps to the next label with wraparound; an unknown stored value counts as index
                // 0, so with three labels it writes the second.
                VideoCodecs.setVideoCodec(fragment12.requireContext(), (String) categoryLabels4.get((codecIndex + 1) % categoryLabels4.size()));
                fragment12.refreshSummaries();
                return;
            case 17:
                List codecOptions = CodecPreferences.options;
                // Cycles auto, av1, vp9, h264; h264 at index 3 wraps to auto, and an unknown value
                // counts as auto, so it moves to av1.
                List codecs = CollectionsKt.listOf(new String[]{"auto", "av1", "vp9", "h264"});
                SettingsFragment fragment13 = this.fragment;
                int preferredIndex = codecs.indexOf(CodecPreferences.getCodecPreference(fragment13.requireContext()));
                if (preferredIndex < 0) {
                    preferredIndex = 0;
                }
                CodecPreferences.setCodecPreference(fragment13.requireContext(), (String) codecs.get((preferredIndex + 1) % codecs.size()));
                fragment13.refreshSummaries();
                return;
            case 18:
                SettingsFragment fragment14 = this.fragment;
                ArrayList players = AppHelpers.getPlayerOptions(fragment14.requireContext());
                Context choiceContext = fragment14.requireContext();
                // The current choice is internal when the external flag is off; otherwise it is
                // the saved package, with ask as both the default for a missing key and the
                // fallback for null.
                String selectedPlayer = choiceContext.getApplicationContext().getSharedPreferences("tv_player_choice", 0).getBoolean("external", false) ? choiceContext.getApplicationContext().getSharedPreferences("external_player_selection", 0).getString("package", "ask") : "internal";
                if (selectedPlayer == null) {
                    selectedPlayer = "ask";
                }
                AppCompatActivity playerActivity = fragment14.getHostActivity();
                // Labels are the second element of each player pair; the first element is the id
                // compared with selectedPlayer.
                ArrayList<String> categoryLabels5 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(players, 10));
                Iterator playerIterator = players.iterator();
                while (playerIterator.hasNext()) {
                    categoryLabels5.add((String) ((Pair) playerIterator.next()).getSecond());
                }
                // Finds the position of the pair whose id equals selectedPlayer, or -1 if none
                // does.
                Iterator matchIterator = players.iterator();
                int playerIndex = 0;
                while (true) {
                    if (matchIterator.hasNext()) {
                        Object candidatePlayer = matchIterator.next();
                        if (Intrinsics.areEqual(((Pair) candidatePlayer).getFirst(), selectedPlayer)) {
                            break;
                        }
                        playerIndex++;
                    } else {
                        playerIndex = -1;
                        break;
                    }
                }
                // With no match the second entry is preselected, not the first.
                if (playerIndex < 0) {
                    playerIndex = 1;
                }
                ServerDialogs.showChoiceDialog(playerActivity, "Плеер по умолчанию", categoryLabels5, playerIndex, fragment14.findSettingView(2131362445), new PlayerChoiceHandler(players, fragment14), 192);
                return;
            case 19:
                SettingsFragment fragment15 = this.fragment;
                Context searchContext = fragment15.requireContext();
                // Actor search defaults to off, so the first click turns it on.
                boolean actorsEnabled = !fragment15.requireContext().getApplicationContext().getSharedPreferences("native_search_preferences", 0).getBoolean("actors_enabled", false);
                searchContext.getApplicationContext().getSharedPreferences("native_search_preferences", 0).edit().putBoolean("actors_enabled", actorsEnabled).apply();
                fragment15.refreshSummaries();
                return;
            case 20:
                SettingsFragment fragment16 = this.fragment;
                // The cycle is null, av1, vp9, h264, where null is its first step; the stored key
                // is lowercased before lookup, so a saved VP9 still matches.
                List codecChoices = CollectionsKt.listOf(new String[]{null, "av1", "vp9", "h264"});
                String currentCodec = ((StateStore) fragment16.playerState.getValue()).state.maxCodecTierKey;
                // For example, null moves to av1, h264 wraps back to null, and an unmatched key
                // counts as index 0 and moves to av1.
                int codecChoiceIndex = codecChoices.indexOf(currentCodec != null ? currentCodec.toLowerCase(Locale.ROOT) : null);
                if (codecChoiceIndex < 0) {
                    codecChoiceIndex = 0;
                }
                String nextCodec = (String) codecChoices.get((codecChoiceIndex + 1) % codecChoices.size());
                StateStore stateStore = (StateStore) fragment16.playerState.getValue();
                // Builds the new preferences by copying the old ones with nextCodec; updateState
                // applies this function to the current state.
                kotlin.jvm.functions.Function1<Object, Object> workSpecTransaction = old -> app.playback.PlayerGlobalPreferences.copy((app.playback.PlayerGlobalPreferences) old, 0L, 0L, false, false, false, false, false, 0, 0, null, false, nextCodec, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134215679);
                stateStore.updateState(workSpecTransaction);
                fragment16.refreshSummaries();
                return;
            case 21:
                // Each filter's checked state is whether it is in the visible set, kept in the
                // same order as its label.
                List mediaTypes = AppHelpers.getMediaTypeFilters(true);
                SettingsFragment fragment17 = this.fragment;
                Set visibleTypes = CollectionsKt.toSet((Iterable) AppHelpers.getVisibleMediaTypes(fragment17.requireContext()));
                AppCompatActivity visibilityActivity = fragment17.getHostActivity();
                ArrayList mediaTypeLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(mediaTypes, 10));
                Iterator labelIterator = mediaTypes.iterator();
                while (labelIterator.hasNext()) {
                    mediaTypeLabels.add(((MediaTypeFilter) labelIterator.next()).title);
                }
                ArrayList mediaTypeChecked = new ArrayList(CollectionsKt.collectionSizeOrDefault(mediaTypes, 10));
                Iterator checkedIterator = mediaTypes.iterator();
                while (checkedIterator.hasNext()) {
                    mediaTypeChecked.add(Boolean.valueOf(visibleTypes.contains((MediaTypeFilter) checkedIterator.next())));
                }
                // CategoryHandler in mode 1 is given the same filter list the labels and checked
                // states were built from.
                ChoiceDialogs.showMultiChoiceDialog(visibilityActivity, "Видимые категории", mediaTypeLabels, CollectionsKt.toBooleanArray(mediaTypeChecked), fragment17.findSettingView(2131362487), new CategoryHandler(1, fragment17, mediaTypes));
                return;
            case 22:
                SettingsFragment fragment18 = this.fragment;
                // Two separate flags from two preference files, both defaulting to shown; their
                // order in the array matches the two labels, and VisibilityToggleHandler in mode 0
                // is given the fragment.
                ChoiceDialogs.showMultiChoiceDialog(fragment18.getHostActivity(), "Кнопки на странице фильма", CollectionsKt.listOf(new String[]{"Показывать торренты", "Показывать скачивание"}), new boolean[]{fragment18.requireContext().getApplicationContext().getSharedPreferences("torrent_list", 0).getBoolean("show_torrents", true), fragment18.requireContext().getApplicationContext().getSharedPreferences("details_action_visibility", 0).getBoolean("show_download", true)}, fragment18.findSettingView(2131362447), new VisibilityToggleHandler(fragment18, 0));
                return;
            case 23:
                SettingsFragment fragment19 = this.fragment;
                ((StateStore) fragment19.playerState.getValue()).updateState(new ResultMapper(9));
                fragment19.refreshSummaries();
                return;
            case 24:
                SettingsFragment fragment20 = this.fragment;
                // The value to write is chosen from the current mode's ordinal: 0 writes SYSTEM's
                // label, 1 writes CUSTOM's label, and any other ordinal throws
                // NoWhenBranchMatchedException.
                int keyboardOrdinal = fragment20.getInputPrefs().getKeyboardMode().ordinal();
                KeyboardMode keyboardMode;
                if (keyboardOrdinal == 0) {
                    keyboardMode = KeyboardMode.SYSTEM;
                } else {
                    if (keyboardOrdinal != 1) {
                        throw new NoWhenBranchMatchedException();
                    }
                    keyboardMode = KeyboardMode.CUSTOM;
                }
                // The keyboard mode is stored as its label string.
                fragment20.getInputPrefs().prefs.edit().putString("tv_keyboard_mode_v1", keyboardMode.label).apply();
                fragment20.refreshSummaries();
                return;
            case 25:
                List<Integer> sizePercentOptions = TvUiPreferences.sizePercentOptions;
                SettingsFragment fragment21 = this.fragment;
                AppCompatActivity sizeActivity = fragment21.getHostActivity();
                ArrayList<String> categoryLabels6 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sizePercentOptions, 10));
                Iterator<Integer> sizeIterator = sizePercentOptions.iterator();
                while (sizeIterator.hasNext()) {
                    categoryLabels6.add(sizeIterator.next().intValue() + "%");
                }
                // A stored size that is not among the options preselects the first one.
                int sizeIndex = sizePercentOptions.indexOf(fragment21.getInputPrefs().getKeyboardSizePercent());
                ServerDialogs.showChoiceDialog(sizeActivity, "Размер клавиатуры", categoryLabels6, sizeIndex < 0 ? 0 : sizeIndex, fragment21.findSettingView(2131362460), new CategoryHandler(0, fragment21, sizePercentOptions), 192);
                return;
            case 26:
                SettingsFragment settingsFragment5 = this.fragment;
                List<DisplayConfig> densities = DisplayConfig.getEntries();
                ArrayList<String> categoryLabels7 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(densities, 10));
                Iterator<DisplayConfig> densityIterator = densities.iterator();
                while (densityIterator.hasNext()) {
                    categoryLabels7.add(settingsFragment5.getTitleForType(densityIterator.next()));
                }
                DisplayConfig cardDensity = settingsFragment5.getInputPrefs().getCardDensity();
                // The anchor row is looked up once and passed both to the dialog and to
                // DensityChoiceHandler.
                View densityAnchor = settingsFragment5.findSettingView(2131362425);
                AppCompatActivity densityActivity = settingsFragment5.getHostActivity();
                String densityTitle = settingsFragment5.getString(R.string.dialog_purge_panels_hidden_title);
                int densityIndex = densities.indexOf(cardDensity);
                // An unlisted current density preselects the first entry.
                ServerDialogs.showChoiceDialog(densityActivity, densityTitle, categoryLabels7, densityIndex >= 0 ? densityIndex : 0, densityAnchor, new DensityChoiceHandler(densities, cardDensity, settingsFragment5, densityAnchor), 192);
                return;
            case 27:
                SettingsFragment fragment22 = this.fragment;
                // Poster favorite buttons default to on, so the first click turns them off.
                boolean posterFavoriteButtonsEnabled = fragment22.getInputPrefs().prefs.getBoolean("poster_favorite_buttons_enabled_v1", true);
                fragment22.getInputPrefs().prefs.edit().putBoolean("poster_favorite_buttons_enabled_v1", !posterFavoriteButtonsEnabled).apply();
                fragment22.refreshSummaries();
                return;
            case 28:
                SettingsFragment fragment23 = this.fragment;
                TvUiPreferences inputPrefs2 = fragment23.getInputPrefs();
                // Default favorite categories are visible when unset; each click flips the stored
                // value.
                boolean defaultFavoriteCategoriesVisible = fragment23.getInputPrefs().prefs.getBoolean("default_favorite_categories_visible_v1", true);
                inputPrefs2.prefs.edit().putBoolean("default_favorite_categories_visible_v1", !defaultFavoriteCategoriesVisible).apply();
                fragment23.refreshSummaries();
                return;
            // Every action outside 0 to 28 lands here.
            default:
                SettingsFragment fragment24 = this.fragment;
                AppCompatActivity foldersActivity = fragment24.getHostActivity();
                // The labels are fixed, while the checked states follow FolderKind.values() order,
                // so this list has to stay aligned with the order of that enum.
                List folderLabels = CollectionsKt.listOf(new String[]{"История", "Скачанное", "Мои разделы"});
                FolderKind[] folderKinds = FolderKind.values();
                ArrayList folderVisible = new ArrayList(folderKinds.length);
                for (FolderKind folderKind : folderKinds) {
                    folderVisible.add(Boolean.valueOf(((FolderVisibilityStore) fragment24.favoriteSyncState.getValue()).isFolderVisible(folderKind)));
                }
                // VisibilityToggleHandler in mode 1 is given the fragment.
                ChoiceDialogs.showMultiChoiceDialog(foldersActivity, "Папки в избранном", folderLabels, CollectionsKt.toBooleanArray(folderVisible), fragment24.findSettingView(2131362453), new VisibilityToggleHandler(fragment24, 1));
                return;
        }
    }
}
