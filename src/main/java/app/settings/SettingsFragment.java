/*
 * Drives the settings page: it binds every row to a click handler, then fills each row's summary
 * from stored preferences and stores. In onViewCreated, SettingsClickListener instances are bound
 * to the rows, each told apart by an integer action code; one row uses SettingsTaskClick instead.
 * refreshSummaries reads many SharedPreferences files plus several lazily created stores. It runs
 * once after the view is built and again on every resume. Several enums become labels through
 * ordinal switches that throw on unmapped values. restartApp is reached through
 * DialogClickListener2's code 0.
 */
package app.settings;







import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.NoWhenBranchMatchedException;
import app.api.AppProxyConfig;
import app.api.ProxyCredentialStore;

import app.catalog.CatalogCategory;
import app.catalog.CatalogState;


import app.download2.VideoCodecs;

import app.favorites.HistoryRemoveOption;
import app.favorites.PlaybackCompletion;

import app.favorites2.FolderVisibilityStore;

import app.lift.util.AppHelpers;


import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageFragment;

import app.notify.NotificationMode;
import app.notify.NotificationStore;

import app.player.PlayerUtils;

import app.playback.CodecPreferences;
import app.playback.StateStore;

import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;
import app.nordavio.NordaVioConfiguration;

import app.update.UiMode;

import io.lift.app.LauncherActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SettingsFragment extends PageFragment {
    public NotificationMode notificationMode;
    /**
     * Each store is built lazily from a ProviderFactory with its own key, so it is created on the
     * first getValue call rather than at construction. Keys 0 and 1 are used as callbacks in
     * onViewCreated instead.
     */
    public final Lazy playerState = PlayerUtils.createInitializer(new ProviderFactory(this, 2));
    public final Lazy favoriteSyncState = PlayerUtils.createInitializer(new ProviderFactory(this, 3));
    public final Lazy inputState = PlayerUtils.createInitializer(new ProviderFactory(this, 4));
    public final Lazy languageProvider = PlayerUtils.createInitializer(new ProviderFactory(this, 5));
    public final Lazy qualityPreference = PlayerUtils.createInitializer(new ProviderFactory(this, 6));
    public final Lazy torrentRepository = PlayerUtils.createInitializer(new ProviderFactory(this, 7));
    /**
     * Set up in a field initializer because an activity result launcher must be registered before
     * the fragment is started. The contract requests one runtime permission, and
     * NotificationPermissionCallback receives the grant result.
     */
    public final androidx.activity.result.ActivityResultLauncher<String> folderPickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), new NotificationPermissionCallback(this));

    public SettingsFragment() {
        super(2131558440);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshSummaries();
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        // The scroll watcher and page opening use ProviderFactory callbacks keyed 0 and 1,
        // separate from the lazy stores keyed 2 to 7.
        watchScroll((ScrollView) requireViewById(2131362480), new ProviderFactory(this, 0));
        openPage(MainPage.SETTINGS, new ProviderFactory(this, 1));
        // The second argument is the action code the listener switches on. Across this method the
        // codes 0 to 29 are each used once, with 23 bound only on older releases.
        requireViewById(2131362485).setOnClickListener(new SettingsClickListener(this, 11));
        requireViewById(2131362478).setOnClickListener(new SettingsClickListener(this, 14));
        requireViewById(2131362468).setOnClickListener(new SettingsClickListener(this, 15));
        requireViewById(2131362457).setOnClickListener(new SettingsClickListener(this, 16));
        requireViewById(2131362451).setOnClickListener(new SettingsClickListener(this, 17));
        requireViewById(2131362445).setOnClickListener(new SettingsClickListener(this, 18));
        requireViewById(2131362466).setOnClickListener(new SettingsClickListener(this, 20));
        requireViewById(2131362487).setOnClickListener(new SettingsClickListener(this, 21));
        requireViewById(2131362449).setOnClickListener(new SettingsClickListener(this, 8));
        requireViewById(2131362417).setOnClickListener(new SettingsClickListener(this, 19));
        requireViewById(2131362447).setOnClickListener(new SettingsClickListener(this, 22));
        // These rows are fetched separately because their visibility and focus links depend on the
        // Android release.
        View legacyRow = requireViewById(2131362463);
        View legacyRowExtra = requireViewById(2131362464);
        // This is the same view already given action 20 above. Here it is fetched only to rewire
        // focus.
        View codecRow = requireViewById(2131362466);
        requireViewById(2131362459);
        // These rows are only offered before Android 9; focus order is rewired accordingly
        if (Build.VERSION.SDK_INT >= 28) {
            // GONE removes both rows from layout, so moving down from the codec row goes straight
            // to the row below them.
            legacyRow.setVisibility(8);
            legacyRowExtra.setVisibility(8);
            codecRow.setNextFocusDownId(2131362476);
            // Focus links are set in both directions so up and down D-pad moves stay symmetric.
            requireViewById(2131362476).setNextFocusUpId(2131362466);
        } else {
            legacyRow.setVisibility(0);
            legacyRowExtra.setVisibility(0);
            codecRow.setNextFocusDownId(2131362463);
            legacyRow.setNextFocusUpId(2131362466);
            legacyRow.setNextFocusDownId(2131362476);
            requireViewById(2131362476).setNextFocusUpId(2131362463);
            // The legacy row gets a click handler only on the releases where it is visible.
            legacyRow.setOnClickListener(new SettingsClickListener(this, 23));
        }
        requireViewById(2131362459).setOnClickListener(new SettingsClickListener(this, 24));
        requireViewById(2131362460).setOnClickListener(new SettingsClickListener(this, 25));
        requireViewById(2131362425).setOnClickListener(new SettingsClickListener(this, 26));
        requireViewById(2131362474).setOnClickListener(new SettingsClickListener(this, 27));
        requireViewById(2131362443).setOnClickListener(new SettingsClickListener(this, 28));
        requireViewById(2131362453).setOnClickListener(new SettingsClickListener(this, 29));
        requireViewById(2131362437).setOnClickListener(new SettingsClickListener(this, 0));
        requireViewById(2131362489).setOnClickListener(new SettingsClickListener(this, 1));
        requireViewById(2131362423).setOnClickListener(new SettingsClickListener(this, 2));
        // Only this row receives the fragment's root view, through SettingsTaskClick, instead of
        // an action code.
        requireViewById(2131362455).setOnClickListener(new SettingsTaskClick(this, view));
        requireViewById(2131362419).setOnClickListener(new SettingsClickListener(this, 3));
        requireViewById(2131362421).setOnClickListener(new SettingsClickListener(this, 4));
        requireViewById(2131362439).setOnClickListener(new SettingsClickListener(this, 5));
        requireViewById(2131362440).setOnClickListener(new SettingsClickListener(this, 6));
        requireViewById(2131362476).setOnClickListener(new SettingsClickListener(this, 7));
        requireViewById(2131362472).setOnClickListener(new SettingsClickListener(this, 9));
        requireViewById(2131362470).setOnClickListener(new SettingsClickListener(this, 10));
        requireViewById(2131362483).setOnClickListener(new SettingsClickListener(this, 12));
        requireViewById(2131362481).setOnClickListener(new SettingsClickListener(this, 13));
        // Summaries are filled only after all listeners are bound. Focus then starts on the first
        // row bound above, for D-pad navigation.
        refreshSummaries();
        requireViewById(2131362485).requestFocus();
    }

    /**
     * Maps DisplayConfig ordinals 0–6 to strings. A constant added past 6 throws NoWhenBranchMatchedException until it
     * is mapped here.
     */
    public final String getTitleForType(DisplayConfig type) {
        int i;
        switch (type.ordinal()) {
            case 0:
                i = 2131820987;
                break;
            case 1:
                i = 2131820985;
                break;
            case 2:
                i = 2131820986;
                break;
            case 3:
                i = 2131820990;
                break;
            case 4:
                i = 2131820983;
                break;
            case 5:
                i = 2131820984;
                break;
            case 6:
                i = 2131820988;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return getString(i);
    }

    /**
     * Resolves the qualityPreference lazy, creating its store on first use. Both the resolution
     * summary and the notification summary read it.
     */
    public final NotificationStore getResolutionPref() {
        return (NotificationStore) this.qualityPreference.getValue();
    }

    /**
     * Resolves the inputState lazy. Kotlin's Lazy returns the same instance on every call after
     * the first, so the repeated calls in refreshSummaries share one store.
     */
    public final TvUiPreferences getInputPrefs() {
        return (TvUiPreferences) this.inputState.getValue();
    }

    /**
     * Reads views and the context through requireViewById and requireContext, so it runs after the
     * view is created; its callers are onViewCreated and onResume. Each block reads one stored
     * value and writes one row's summary. The defaults passed to getBoolean decide the label shown
     * before the user changes anything.
     */
    public final void refreshSummaries() {
        ((TextView) requireViewById(2131362458)).setText(VideoCodecs.getVideoCodecLabel(requireContext()));
        ((TextView) requireViewById(2131362452)).setText(CodecPreferences.getCodecLabel(requireContext()));
        ((TextView) requireViewById(2131362450)).setText(AppHelpers.isCatalogExpanded(requireContext()) ? "Включено" : "Выключено");
        // The denominator is fixed text: three visible categories produce "Выбрано: 3 из 8".
        List visibleCategories = AppHelpers.getVisibleCatalogCategories(requireContext());
        ((TextView) requireViewById(2131362488)).setText("Выбрано: " + visibleCategories.size() + " из 8 · для расширенного списка");
        ((TextView) requireViewById(2131362469)).setText(requireContext().getApplicationContext().getSharedPreferences("native_player_preferences", 0).getBoolean("tv_system_media_session_enabled", true) ? "Включено" : "Выключено");
        ((TextView) requireViewById(2131362490)).setText(PlaybackCompletion.getWatchedThresholdPercent(requireContext()) + "% от длины видео");
        ((TextView) requireViewById(2131362424)).setText(requireContext().getApplicationContext().getSharedPreferences("native_player_preferences", 0).getBoolean("resume_without_confirmation", false) ? "Включено" : "Выключено");
        TextView playerView = (TextView) requireViewById(2131362446);
        Context context = requireContext();
        // When the external flag is false, the built-in player label is shown whatever external
        // player is stored.
        playerView.setText(context.getApplicationContext().getSharedPreferences("tv_player_choice", 0).getBoolean("external", false) ? AppHelpers.getPlayerLabel(context) : "Встроенный Lift");
        ((TextView) requireViewById(2131362418)).setText(requireContext().getApplicationContext().getSharedPreferences("native_search_preferences", 0).getBoolean("actors_enabled", false) ? "Вкл" : "Выкл");
        // Two visibility flags, torrents and the download action, each default to true. Both true
        // gives "Показано: 2 из 2", and one cleared gives 1 из 2.
        List enabledFlags = CollectionsKt.listOf(new Boolean[]{requireContext().getApplicationContext().getSharedPreferences("torrent_list", 0).getBoolean("show_torrents", true), requireContext().getApplicationContext().getSharedPreferences("details_action_visibility", 0).getBoolean("show_download", true)});
        int shownCount;
        if (enabledFlags.isEmpty()) {
            shownCount = 0;
        } else {
            Iterator flagIterator = enabledFlags.iterator();
            shownCount = 0;
            while (flagIterator.hasNext()) {
                // Counts enabled flags, with the library's overflow guard
                if ((Boolean) flagIterator.next() && ++shownCount < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        ((TextView) requireViewById(2131362448)).setText("Показано: " + shownCount + " из 2");
        // An enabled proxy shows the on text followed by host and port joined by a colon. A
        // disabled one shows only the off text.
        AppProxyConfig proxyConfig = new ProxyCredentialStore(requireContext()).loadConfig();
        ((TextView) requireViewById(2131362477)).setText(proxyConfig.enabled ? "Вкл — " + proxyConfig.host + ":" + proxyConfig.port : "Выкл");
        SharedPreferences uiModePrefs = requireContext().getSharedPreferences("lift_ui_mode_prefs", 0);
        // The stored identifier is compared with each UiMode's identifier. A missing key, null or
        // unknown value falls back to TV, and TV gets one label while any other mode gets the
        // second.
        String uiModeKey = uiModePrefs.getString("ui_mode_override", null);
        UiMode storedMode = null;
        Iterator modeIterator = UiMode.getEntries().iterator();
        while (modeIterator.hasNext()) {
            UiMode candidate = (UiMode) modeIterator.next();
            if (candidate.identifier.equals(uiModeKey)) {
                storedMode = candidate;
                break;
            }
        }
        UiMode uiMode = storedMode == null ? UiMode.TV : storedMode;
        ((TextView) requireViewById(2131362486)).setText(uiMode == UiMode.TV ? getString(2131821016) : getString(2131821013));
        ((TextView) requireViewById(2131362479)).setText(getThemeLabel(((CatalogState) this.languageProvider.getValue()).getCategory()));
        TextView textView = (TextView) requireViewById(2131362467);
        StateStore codecValidator = (StateStore) this.playerState.getValue();
        // Lowercasing with Locale.ROOT makes the match case-insensitive, so a stored "AV1" or
        // "av1" both show AV1. A null or unknown key shows the fallback string.
        String codec = codecValidator.state.maxCodecTierKey;
        String lowerCase = codec != null ? codec.toLowerCase(Locale.ROOT) : null;
        textView.setText("h264".equals(lowerCase) ? "H264" : "vp9".equals(lowerCase) ? "VP9" : "av1".equals(lowerCase) ? "AV1" : getString(2131820978));
        // Matches the row visibility set in onViewCreated: the legacy 4K summary is written only
        // below release 28, where that row is shown.
        if (Build.VERSION.SDK_INT < 28) {
            ((TextView) requireViewById(2131362465)).setText(codecValidator.state.legacy4KEnabled ? 2131820992 : 2131820991);
        }
        ((TextView) requireViewById(2131362461)).setText(getInputPrefs().getKeyboardSizePercent() + "% · Встроенная клавиатура");
        TextView textView2 = (TextView) requireViewById(2131362462);
        int keyboardModeOrdinal = getInputPrefs().getKeyboardMode().ordinal();
        int keyboardModeText;
        // Only two keyboard modes are mapped; a third ordinal throws NoWhenBranchMatchedException.
        if (keyboardModeOrdinal != 0) {
            if (keyboardModeOrdinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            keyboardModeText = 2131820995;
        } else {
            keyboardModeText = 2131820994;
        }
        textView2.setText(keyboardModeText);
        ((TextView) requireViewById(2131362426)).setText(getTitleForType(getInputPrefs().getCardDensity()));
        ((TextView) requireViewById(2131362475)).setText(getInputPrefs().prefs.getBoolean("poster_favorite_buttons_enabled_v1", true) ? 2131820992 : 2131820991);
        ((TextView) requireViewById(2131362444)).setText(getInputPrefs().prefs.getBoolean("default_favorite_categories_visible_v1", true) ? 2131820992 : 2131820991);
        ((TextView) requireViewById(2131362454)).setText(((FolderVisibilityStore) this.favoriteSyncState.getValue()).visibleSummary());
        ((TextView) requireViewById(2131362438)).setText(getInputPrefs().prefs.getBoolean("combined_favorite_categories_v1", false) ? "Включено" : "Выключено");
        ((TextView) requireViewById(2131362456)).setText(requireContext().getApplicationContext().getSharedPreferences("lift_favorite_sync", 0).getBoolean("enabled", true) ? "Включена" : "Выключена · локально");
        ((TextView) requireViewById(2131362420)).setText(requireContext().getApplicationContext().getSharedPreferences("lift_favorite_display_preferences", 0).getBoolean("remove_favorite_after_watching_v1", false) ? "Включено" : "Выключено");
        TextView textView3 = (TextView) requireViewById(2131362422);
        SharedPreferences completionPrefs = requireContext().getApplicationContext().getSharedPreferences("lift_playback_completion_preferences", 0);
        String string = completionPrefs.getString("watched_movie_cleanup_mode_v2", null);
        // REMOVE_BOTH is the default. A stored v2 value is matched by enum name, and an unmatched
        // name keeps the default. Only when no v2 value exists does the older boolean apply, and
        // its false turns the result into KEEP_BOTH.
        HistoryRemoveOption historyRemoveOption = HistoryRemoveOption.REMOVE_BOTH;
        if (string != null) {
            HistoryRemoveOption matchedOption = null;
            for (HistoryRemoveOption option : HistoryRemoveOption.values()) {
                if (Intrinsics.areEqual(option.name(), string)) {
                    matchedOption = option;
                    break;
                }
            }
            if (matchedOption != null) {
                historyRemoveOption = matchedOption;
            }
        } else if (!completionPrefs.getBoolean("remove_watched_movie_history_and_progress_v1", true)) {
            // Legacy flag from before the cleanup mode setting existed
            historyRemoveOption = HistoryRemoveOption.KEEP_BOTH;
        }
        textView3.setText(historyRemoveOption.label);
        ((TextView) requireViewById(2131362442)).setText(getInputPrefs().prefs.getBoolean("continue_watching_opens_player_v1", false) ? 2131820982 : 2131820980);
        ((TextView) requireViewById(2131362441)).setText(String.valueOf(getInputPrefs().getContinueWatchingLimit()));
        TextView textView4 = (TextView) requireViewById(2131362471);
        // Only the exact values 480, 720, 1080 and 2160 get their own label. For example, 1080
        // shows "1080p и выше", while 0 or 1440 fall through to "Любое".
        int minimumQuality = getResolutionPref().getMinimumQuality();
        textView4.setText(minimumQuality != 480 ? minimumQuality != 720 ? minimumQuality != 1080 ? minimumQuality != 2160 ? "Любое" : "4K" : "1080p и выше" : "720p и выше" : "480p и выше");
        Object result;
        // Any Throwable from loadServers is wrapped as a Result failure, so a read error does not
        // escape refreshSummaries and the later summaries are still set.
        try {
            result = ((ServerStore) this.torrentRepository.getValue()).loadServers();
        } catch (Throwable th) {
            result = AppHelpers.createFailure(th);
        }
        // On success the engine and server rows are written here. On failure they are left to the
        // error branch below.
        if (!(result instanceof Result.Failure)) {
            NordaVioConfiguration nordaVioConfiguration = (NordaVioConfiguration) result;
            ((TextView) requireViewById(2131362484)).setText(nordaVioConfiguration.engine.equals("nordavio") ? "NordaVio" : "Lift Torrent Plugin");
            String serversSummary;
            // Two servers with an active entry named Home read "2 · Home". With no active server,
            // or an active server whose name is null, the not-selected text takes the name's
            // place.
            if (nordaVioConfiguration.servers.isEmpty()) {
                serversSummary = "Не добавлены";
            } else {
                int size = nordaVioConfiguration.servers.size();
                ServerEntry activeServer = nordaVioConfiguration.getActiveServer();
                String activeName;
                if (activeServer == null || (activeName = activeServer.name) == null) {
                    activeName = "Не выбран";
                }
                serversSummary = size + " · " + activeName;
            }
            ((TextView) requireViewById(2131362482)).setText(serversSummary);
        }
        // When (result instanceof Result.Failure ? ((Result.Failure) result).exception : null) is non-null, both server summaries show the read-error text.
        if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
            ((TextView) requireViewById(2131362484)).setText("Ошибка чтения");
            ((TextView) requireViewById(2131362482)).setText("Ошибка чтения");
        }
        TextView textView5 = (TextView) requireViewById(2131362473);
        // Three notification modes are mapped; any further ordinal throws NoWhenBranchMatchedException.
        int notificationModeOrdinal = getResolutionPref().getNotificationMode().ordinal();
        int notificationModeText;
        if (notificationModeOrdinal != 0) {
            if (notificationModeOrdinal != 1) {
                if (notificationModeOrdinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                notificationModeText = 2131821066;
            } else {
                notificationModeText = 2131821065;
            }
        } else {
            notificationModeText = 2131821064;
        }
        textView5.setText(notificationModeText);
    }

    // The summary view of a settings row, the anchor its choice dialog writes back to.
    public final View findSettingView(int id) {
        return requireViewById(id);
    }

    /**
     * Flags 268435456 and 32768 are FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so the
     * launcher starts in a fresh task with the old one cleared. The hosting activity is then
     * finished as well.
     */
    public final void restartApp() {
        Intent intent = new Intent(requireContext(), LauncherActivity.class);
        intent.addFlags(268435456);
        intent.addFlags(32768);
        startActivity(intent);
        requireActivity().finish();
    }

    /**
     * Maps CatalogCategory ordinals 0–8 to strings. Any other ordinal throws NoWhenBranchMatchedException.
     */
    public final String getThemeLabel(CatalogCategory category) {
        int i;
        switch (category.ordinal()) {
            case 0:
                i = 2131821008;
                break;
            case 1:
                i = 2131821009;
                break;
            case 2:
                i = 2131821010;
                break;
            case 3:
                i = 2131821002;
                break;
            case 4:
                i = 2131821003;
                break;
            case 5:
                i = 2131821004;
                break;
            case 6:
                i = 2131821005;
                break;
            case 7:
                i = 2131821006;
                break;
            case 8:
                i = 2131821007;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return getString(i);
    }
}
