/*
 * Bundles many unrelated single-argument callbacks in one class. tag is fixed at construction and
 * picks the branch of invoke that runs; receiver and captured hold the two objects that branch
 * works on, cast to whatever type it expects. The argument of invoke is the callback's input: a
 * chosen list position, a text line, an HTTP response, preferences to transform or a storage
 * connection. Most branches act for their effect and return Unit; others return a computed value,
 * a transformed copy or a row count. Nothing checks the pairing of tag and objects, so a wrong
 * type fails with ClassCastException only when invoke casts it.
 */
package app.flow;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import app.catalog.ui.NativeCatalogFragment;
import app.catalog.ui.RefreshCoroutine;

import app.cache.ViewCallback;
import app.cache.WorkDataCodec;

import app.settings.SettingsFragment;

import app.playback.DatabaseQuery;
import app.playback.ExternalPlaybackRelay;
import app.playback.PlaybackController;
import app.playback.PlaybackHostController;
import app.playback.PlaybackSession;
import app.playback.PlayerGlobalPreferences;
import app.playback.SettingToggle;
import app.playback.StateStore;
import app.playback.SubtitleTrackUi;
import app.playback.TextDownloadResult;
import app.playback.TrackSelectionUiState;
import app.playback.VideoDomainResolver;

import http.HttpResponse;
import http.ResponseBody;

import app.cast.ui.IndexedSetter;
import app.cast.ui.PlayerOverlay;
import app.cast.ui.RefreshAction;

import app.favorites.FavoriteEntity;
import app.favorites.FavoriteSectionDao;
import app.favorites.FavoriteSectionEntity;
import app.favorites.FavoriteSectionItemEntity;
import app.favorites.FavoriteSectionSummary;
import app.favorites.HistoryEntity;
import app.favorites.PlaybackProgressEntity;
import app.favorites.CatalogFilterEntity;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.CollectionUtils2;
import collections.PlaybackState;

import intrinsics.Intrinsics;

import app.lift.util.AppHelpers;
import app.lift.util.WorkData;
import app.lift.util.WorkState;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.M_2;
import androidx.media3.exoplayer.ExoPlayer;

import workdb.WorkTagEntry;
import workdb.WorkSpecRecord;

import app.media.DlnaDevice;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;
import io.lift.app.torrent.TorrentSearchActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.media3.PlaybackEngine;
import app.media3.ViewUtils;

import storage.Statement;
import app.storage.StorageConnection;

import kotlinx.coroutines.BuildersKt;
import tasks.CoroutineJob;

import channels.ChannelSink;

public final class StateMachineLambda implements functions.CodecMapper {
    /**
     * Selects the branch of invoke; any value not matched by a case, negatives included, falls to
     * the final device-selection branch.
     */
    public final int tag;
    public final Object receiver;
    public final Object captured;

    public StateMachineLambda(Object obj, int tag, Object obj2) {
        this.tag = tag;
        this.receiver = obj;
        this.captured = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        Integer num;
        // Shared by the scale-mode search and the option cycling below; when cycling finds no
        // current value it stays 0, which selects the first entry.
        int index = 0;
        int kind = this.tag;
        switch (kind) {
            // Cancellation handler built by DelegatingContinuation.resume: obj is ignored and
            // receiver is the mutex to unlock.
            case 0:
                ((Mutex) this.receiver).unlock(null);
                return core.Unit.INSTANCE;
            case 1:
                boolean enabled = ((Boolean) obj).booleanValue();
                NativeCatalogFragment fragment = (NativeCatalogFragment) this.receiver;
                // Launches RefreshCoroutine with an empty context and default start, passing the
                // summary held in captured and the Boolean taken from obj.
                BuildersKt.launch(M_2.d(fragment.viewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshCoroutine(fragment, (FavoriteSectionSummary) this.captured, enabled, null));
                return core.Unit.INSTANCE;
            // Posting defers the FocusRunnable for the EditText until the view's message queue
            // runs it, instead of running it inside this call.
            case 2:
                ((View) this.receiver).post(new keyboard.FocusRunnable((EditText) this.captured, 7));
                return core.Unit.INSTANCE;
            case 3:
                int position = ((Number) obj).intValue();
                ArrayList options = (ArrayList) this.receiver;
                SettingsFragment settingsFragment = (SettingsFragment) this.captured;
                // obj is a position into receiver's list of key/label pairs; when no pair comes
                // back nothing is saved, but the summaries are still refreshed.
                core.Pair2 choice = (core.Pair2) CollectionUtils.getOrNull(position, options);
                if (choice != null) {
                    Context context = settingsFragment.requireContext();
                    String key = (String) choice.first;
                    // Key "internal" stores external=false and leaves the saved package alone; any
                    // other key, for example a package name, stores external=true and saves that
                    // key as package.
                    boolean internal = key.equals("internal");
                    // Mode 0 is Context.MODE_PRIVATE; apply updates the in-memory preferences at
                    // once and writes to disk in the background.
                    SharedPreferences.Editor choiceEditor = context.getApplicationContext().getSharedPreferences("tv_player_choice", 0).edit();
                    choiceEditor.putBoolean("external", !internal);
                    choiceEditor.apply();
                    if (!internal) {
                        SharedPreferences.Editor selectionEditor = context.getApplicationContext().getSharedPreferences("external_player_selection", 0).edit();
                        selectionEditor.putString("package", key);
                        selectionEditor.apply();
                    }
                }
                settingsFragment.refreshSummaries();
                return core.Unit.INSTANCE;
            case 4:
                String line = (String) obj;
                // Three outcomes for one text line: a line starting with '#' is rewritten by the
                // pattern in receiver with a ViewCallback over the base URI, a blank line is
                // returned as is, and any other line is trimmed and rewritten by proxyUrl against
                // the base URI.
                boolean isComment = text.StringUtils.startsWith(line, '#');
                URI baseUri = (URI) this.captured;
                return isComment ? ((text.PatternWrapper) this.receiver).replace(line, new ViewCallback(8, baseUri)) : text.StringUtils.isBlank(line) ? line : ExternalPlaybackRelay.proxyUrl(baseUri, text.StringUtils.trim(line).toString());
            case 5:
                PlayerGlobalPreferences playerGlobalPreferences = (PlayerGlobalPreferences) obj;
                // When styling is off, the incoming preferences are returned unchanged.
                if (playerGlobalPreferences.styleEnabled) {
                    Float alpha = (Float) this.receiver;
                    // A null receiver keeps the stored styleAlpha; otherwise the value goes
                    // through b_2.n together with 0.01 and 1.0.
                    Float newAlpha = alpha != null ? Float.valueOf(android.support.v4.media.session.b_2.n(alpha.floatValue(), 0.01f, 1.0f)) : playerGlobalPreferences.styleAlpha;
                    Integer color = (Integer) this.captured;
                    // Color falls back to the stored styleColor when captured is null or negative:
                    // -1 keeps the stored color, while 0 or any positive value replaces it.
                    if (color == null) {
                        num = playerGlobalPreferences.styleColor;
                    } else if (color.intValue() >= 0) {
                        num = color;
                    } else {
                        num = playerGlobalPreferences.styleColor;
                    }
                    playerGlobalPreferences = PlayerGlobalPreferences.copy(playerGlobalPreferences, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, newAlpha, num, null, null, 0.0f, false, false, null, 132644863);
                }
                return playerGlobalPreferences;
            case 6:
                HttpResponse httpResponse = (HttpResponse) obj;
                // Returns null for an unsuccessful status, a missing body or a blank body; a
                // TextDownloadResult comes back only when text is present.
                if (!httpResponse.isSuccessful()) {
                    return null;
                }
                ResponseBody responseBody = httpResponse.body;
                String bodyText = responseBody != null ? responseBody.string() : null;
                if (bodyText != null && text.StringUtils.isBlank(bodyText)) {
                    bodyText = null;
                }
                if (bodyText == null) {
                    return null;
                }
                // Bodies containing "<MPD" are parsed for formats, stored under both the requested
                // URL in receiver and the URL recorded on the response's request, so a lookup by
                // either key finds them.
                if (text.StringUtils.contains(bodyText, "<MPD", true)) {
                    String requestUrl = (String) this.receiver;
                    List formats = widgets.EditTextFactory.extractFormats(requestUrl, bodyText);
                    VideoDomainResolver videoDomainResolver = (VideoDomainResolver) this.captured;
                    videoDomainResolver.hdrFormats.put(requestUrl, formats);
                    videoDomainResolver.hdrFormats.put(httpResponse.request.url.value, formats);
                }
                return new TextDownloadResult(httpResponse.request.url.value, bodyText);
            case 7:
                // Copy of the incoming preferences carrying receiver's String and captured's
                // Integer; nothing else is read from this object.
                return PlayerGlobalPreferences.copy((PlayerGlobalPreferences) obj, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, (String) this.receiver, (Integer) this.captured, 0.0f, false, false, null, 127926271);
            case 8:
                PlayerOverlay playerOverlay = (PlayerOverlay) this.receiver;
                PlaybackHostController hostController = (PlaybackHostController) this.captured;
                // obj is the index of the tapped overlay menu entry; an unknown index returns Unit
                // without doing anything.
                switch (((Integer) obj).intValue()) {
                    case 0:
                        RefreshAction refreshAction = new RefreshAction(playerOverlay, 0);
                        PlaybackHostController playbackHostController = playerOverlay.host.activity.playerComponent;
                        // Without a player component, no chooser is shown and Unit is returned at
                        // once.
                        if (playbackHostController != null) {
                            // Each pair is a stored scale-mode key and its displayed label: the
                            // labels are shown, and the keys are compared with the current mode.
                            List scaleModes = ArrayUtils.listOf(new core.Pair2[]{new core.Pair2("fit", "По размеру"), new core.Pair2("crop_active", "Убрать полосы"), new core.Pair2("fill", "Заполнить"), new core.Pair2("stretch", "Растянуть")});
                            String currentMode = playbackHostController.settings.current.scaleMode;
                            ArrayList labels = new ArrayList(CollectionUtils2.sizeHint(scaleModes));
                            Iterator it = scaleModes.iterator();
                            while (it.hasNext()) {
                                labels.add((String) ((core.Pair2) it.next()).second);
                            }
                            Object[] array = labels.toArray(new String[0]);
                            String[] labelArray = (String[]) array;
                            Iterator it2 = scaleModes.iterator();
                            // Linear search for the current mode: "fill" yields 2, and a mode not
                            // in the list yields -1, which is passed on as the preselected index.
                            while (true) {
                                if (!it2.hasNext()) {
                                    index = -1;
                                    break;
                                }
                                if (Intrinsics.areEqual(((core.Pair2) it2.next()).first, currentMode)) {
                                    break;
                                }
                                index++;
                            }
                            // IndexedSetter receives the same list, so a chosen position maps back
                            // to its key.
                            PlayerOverlay.showChoice(playerOverlay, "Масштаб", labelArray, index, refreshAction, new IndexedSetter(playbackHostController, scaleModes, 1), 40);
                            break;
                        } else {
                            return core.Unit.INSTANCE;
                        }
                    case 1:
                        RefreshAction speedRefreshAction = new RefreshAction(playerOverlay, 1);
                        PlaybackHostController speedHost = playerOverlay.host.activity.playerComponent;
                        if (speedHost != null) {
                            // IndexedSetter below gets this same list, so a chosen position maps
                            // back to its speed.
                            List speeds = ArrayUtils.listOf(new Float[]{Float.valueOf(0.5f), Float.valueOf(0.75f), Float.valueOf(1.0f), Float.valueOf(1.1f), Float.valueOf(1.2f), Float.valueOf(1.35f), Float.valueOf(1.5f), Float.valueOf(1.75f), Float.valueOf(2.0f)});
                            ArrayList speedLabels = new ArrayList(CollectionUtils2.sizeHint(speeds));
                            Iterator it3 = speeds.iterator();
                            while (it3.hasNext()) {
                                float speed = ((Number) it3.next()).floatValue();
                                // Label example: 1.0 gives "1x", 1.5 gives "1.5x" and 0.5 gives
                                // "0.5x".
                                speedLabels.add(speed == 1.0f ? "1x" : speed + "x");
                            }
                            Object[] speedArray = speedLabels.toArray(new String[0]);
                            String[] speedLabelArray = (String[]) speedArray;
                            float currentSpeed = ((PlaybackEngine) speedHost.playerHolder.player).getPlaybackParameters().a;
                            // Nearest-speed search: for a current speed of 1.3, the distances to
                            // 1.2 and 1.35 are 0.1 and 0.05, so index 5 wins. Only a strictly
                            // smaller distance replaces the best, so ties keep the earlier entry.
                            Iterator indices = ArrayUtils.indices(speeds).iterator();
                            if (!indices.hasNext()) {
                                num = null;
                            } else {
                                Object next = indices.next();
                                if (!indices.hasNext()) {
                                    num = 0;
                                } else {
                                    float bestDistance = Math.abs(((Number) speeds.get(((Number) next).intValue())).floatValue() - currentSpeed);
                                    do {
                                        Object next2 = indices.next();
                                        float distance = Math.abs(((Number) speeds.get(((Number) next2).intValue())).floatValue() - currentSpeed);
                                        if (Float.compare(bestDistance, distance) > 0) {
                                            next = next2;
                                            bestDistance = distance;
                                        }
                                    } while (indices.hasNext());
                                    num = (Integer) next;
                                }
                            }
                            Integer closestIndex = num;
                            // The fallback 2 is the position of 1.0; it is used only when the
                            // search found no index, which needs an empty list.
                            PlayerOverlay.showChoice(playerOverlay, "Скорость", speedLabelArray, closestIndex != null ? closestIndex.intValue() : 2, speedRefreshAction, new IndexedSetter(speedHost, speeds, 0), 40);
                            break;
                        } else {
                            return core.Unit.INSTANCE;
                        }
                    case 2:
                        // Cycles to the next primary option: position p becomes (p + 1) mod size,
                        // so with three options the last one wraps to 0. A value missing from the
                        // list selects entry 0, because index is still 0.
                        StateStore stateStore = hostController.settings;
                        int currentOption = stateStore.current.primaryOption;
                        List primaryOptions = StateStore.PRIMARY_OPTIONS;
                        int optionPosition = primaryOptions.indexOf(currentOption);
                        if (optionPosition >= 0) {
                            index = (optionPosition + 1) % primaryOptions.size();
                        }
                        // Settings are updated before saveSettings so that the saved state already
                        // holds the new option; then the player applies it and the menu redraws.
                        stateStore.update(new DatabaseQuery(index, 1));
                        hostController.saveSettings();
                        hostController.applyPrimaryOption();
                        playerOverlay.refreshMenu();
                        break;
                    case 3:
                        // On API levels below 28 nothing changes and only the menu redraws; from
                        // 28 on, the secondary option cycles the same way as the primary one.
                        if (Build.VERSION.SDK_INT < 28) {
                            PlayerGlobalPreferences legacyPrefs = hostController.settings.current;
                        } else {
                            StateStore stateStore2 = hostController.settings;
                            if (Build.VERSION.SDK_INT < 28) {
                                PlayerGlobalPreferences fallbackPrefs = stateStore2.current;
                            } else {
                                int currentSecondary = stateStore2.current.secondaryOption;
                                List secondaryOptions = StateStore.SECONDARY_OPTIONS;
                                int secondaryPosition = secondaryOptions.indexOf(currentSecondary);
                                if (secondaryPosition >= 0) {
                                    index = (secondaryPosition + 1) % secondaryOptions.size();
                                }
                                // DatabaseQuery carries the new index, paired with 0 here and with
                                // 1 for the primary option.
                                stateStore2.update(new DatabaseQuery(index, 0));
                            }
                            hostController.saveSettings();
                            hostController.applySecondaryOption();
                        }
                        playerOverlay.refreshMenu();
                        break;
                    case 4:
                        SettingToggle overlayToggle = new SettingToggle(13);
                        // update returns the new preferences, whose overlayFlag is handed to the
                        // overlay's callbacks.
                        PlayerGlobalPreferences togglePrefs = hostController.settings.update(overlayToggle);
                        hostController.saveSettings();
                        playerOverlay.callbacks.invoke(togglePrefs.overlayFlag);
                        playerOverlay.refreshMenu();
                        break;
                    case 5:
                        // The toggle entries share one order: update the stored setting, save it,
                        // then redraw the menu; only the SettingToggle argument differs between
                        // them.
                        SettingToggle settingToggle = new SettingToggle(12);
                        hostController.settings.update(settingToggle);
                        hostController.saveSettings();
                        playerOverlay.refreshMenu();
                        break;
                    case 6:
                        SettingToggle nextToggle = new SettingToggle(15);
                        hostController.settings.update(nextToggle);
                        hostController.saveSettings();
                        playerOverlay.refreshMenu();
                        break;
                    case 7:
                        SettingToggle flagToggle = new SettingToggle(10);
                        hostController.settings.update(flagToggle);
                        hostController.saveSettings();
                        playerOverlay.refreshMenu();
                        break;
                    case 8:
                        // Opens a panel whose RefreshAction is built with 2; no setting changes
                        // here.
                        playerOverlay.openPanel(new RefreshAction(playerOverlay, 2));
                        break;
                    case 9:
                        SettingToggle switchToggle = new SettingToggle(6);
                        hostController.settings.update(switchToggle);
                        hostController.saveSettings();
                        playerOverlay.refreshMenu();
                        break;
                    case 10:
                        // Hands the change to the host controller without a SettingToggle, then
                        // redraws.
                        hostController.toggleOption();
                        playerOverlay.refreshMenu();
                        break;
                    case 11:
                        SettingToggle optionToggle = new SettingToggle(11);
                        hostController.settings.update(optionToggle);
                        hostController.saveSettings();
                        playerOverlay.refreshMenu();
                        break;
                    case 12:
                        SettingToggle overlayRefreshToggle = new SettingToggle(16);
                        hostController.settings.update(overlayRefreshToggle);
                        hostController.saveSettings();
                        // This entry also redraws the overlay itself, not only the menu.
                        playerOverlay.refreshOverlay();
                        playerOverlay.refreshMenu();
                        break;
                    case 13:
                        playerOverlay.openSecondaryPanel(new RefreshAction(playerOverlay, 3));
                        break;
                    case 14:
                        SettingToggle modeToggle = new SettingToggle(8);
                        PlayerGlobalPreferences modePrefs = hostController.settings.update(modeToggle);
                        hostController.saveSettings();
                        PlaybackController modePlayback = hostController.playerHolder;
                        // The mode from the updated preferences is copied onto the player holder
                        // before applyMode, so the player uses the new value; the label and menu
                        // refresh afterwards.
                        modePlayback.mode = modePrefs.mode;
                        modePlayback.applyMode();
                        playerOverlay.updateModeLabel();
                        playerOverlay.refreshMenu();
                        break;
                    default:
                        return core.Unit.INSTANCE;
                }
                return core.Unit.INSTANCE;
            case 9:
                int selection = ((Number) obj).intValue();
                PlaybackHostController subtitleHost = (PlaybackHostController) this.receiver;
                TrackSelectionUiState trackSelectionUiState = (TrackSelectionUiState) this.captured;
                PlaybackState playbackState = PlaybackState.INSTANCE;
                String contentId = subtitleHost.contentId;
                PlaybackController playbackController = subtitleHost.playerHolder;
                // Selection 0 is the off entry; selection n from 1 upward maps to subtitleTracks[n
                // - 1], so 2 picks the second track. The event is logged only when a current
                // session exists.
                if (selection == 0) {
                    subtitleHost.disableSubtitles();
                    PlaybackSession session = subtitleHost.currentSession();
                    if (session != null) {
                        PlaybackSession disabledSession = PlaybackSession.copy(session, null, null, null, null, null, true, 15999);
                        ExoPlayer player = playbackController.player;
                        subtitleHost.eventLogger.logEvent("subtitles_disabled", contentId, disabledSession, player, playbackState);
                    }
                } else {
                    SubtitleTrackUi subtitleTrackUi = (SubtitleTrackUi) trackSelectionUiState.subtitleTracks.get(selection - 1);
                    subtitleHost.selectSubtitle(subtitleTrackUi.groupIndex, subtitleTrackUi.trackIndex);
                    PlaybackSession activeSession = subtitleHost.currentSession();
                    if (activeSession != null) {
                        PlaybackSession changedSession = PlaybackSession.copy(activeSession, null, null, null, null, subtitleTrackUi.label, false, 15999);
                        ExoPlayer trackPlayer = playbackController.player;
                        subtitleHost.eventLogger.logEvent("subtitle_changed", contentId, changedSession, trackPlayer, playbackState);
                    }
                }
                return core.Unit.INSTANCE;
            case 10:
                int offset = ((Number) obj).intValue();
                int tvFlags = TvNativePlayerActivity.DEFAULT_FLAGS;
                // The offset goes through b_2.o with -2000 and 2000 both before it is stored on
                // the activity and again before it is pushed to the player.
                int clampedOffset = android.support.v4.media.session.b_2.o(offset, -2000, 2000);
                ((TvNativePlayerActivity) this.receiver).syncOffsetMs = clampedOffset;
                PlaybackHostController tvHost = (PlaybackHostController) this.captured;
                // Only an attached host with an enabled player receives the offset; otherwise it
                // is kept only in syncOffsetMs.
                if (tvHost.attached) {
                    PlaybackController tvPlayback = tvHost.playerHolder;
                    if (tvPlayback.enabled) {
                        tvPlayback.syncOffset.set(android.support.v4.media.session.b_2.o(clampedOffset, -2000, 2000));
                    }
                }
                return core.Unit.INSTANCE;
            // Tags 11 to 16 insert captured's entity through the matching adapter of the DAO in
            // receiver, with obj as the storage connection, and return Unit.
            case 11:
                ((FavoriteSectionDao) this.receiver).sectionItemAdapter.insert((StorageConnection) obj, (FavoriteSectionItemEntity) this.captured);
                return core.Unit.INSTANCE;
            case 12:
                ((FavoriteSectionDao) this.receiver).playbackProgressAdapter.insert((StorageConnection) obj, (PlaybackProgressEntity) this.captured);
                return core.Unit.INSTANCE;
            case 13:
                ((FavoriteSectionDao) this.receiver).sectionAdapter.insert((StorageConnection) obj, (FavoriteSectionEntity) this.captured);
                return core.Unit.INSTANCE;
            case 14:
                ((FavoriteSectionDao) this.receiver).historyAdapter.insert((StorageConnection) obj, (HistoryEntity) this.captured);
                return core.Unit.INSTANCE;
            case 15:
                ((FavoriteSectionDao) this.receiver).favoriteAdapter.insert((StorageConnection) obj, (FavoriteEntity) this.captured);
                return core.Unit.INSTANCE;
            case 16:
                ((FavoriteSectionDao) this.receiver).catalogFilterAdapter.insert((StorageConnection) obj, (CatalogFilterEntity) this.captured);
                return core.Unit.INSTANCE;
            case 17:
                String path = (String) obj;
                // For obj "info/size" the label comes from "size", but the value is still looked
                // up under the full key "info/size"; optString gives an empty string for a missing
                // key.
                String fileName = text.StringUtils.substringAfterLast(path, '/');
                int torrentFlags = TorrentSearchActivity.DEFAULT_FLAGS;
                TorrentSearchActivity torrentSearchActivity = (TorrentSearchActivity) this.receiver;
                String label = torrentSearchActivity.labelFor(fileName);
                String value = ((JSONObject) this.captured).optString(path);
                return ViewUtils.concat(label, ": ", TorrentSearchActivity.formatValue(torrentSearchActivity, value));
            case 18:
                // The job in receiver is cancelled before the new request is offered to the
                // channel held in captured.
                files.FileListRequest fileListRequest = (files.FileListRequest) obj;
                ((CoroutineJob) this.receiver).cancel(null);
                ((ChannelSink) ((channels.ChannelScope) this.captured)).offer(fileListRequest);
                return core.Unit.INSTANCE;
            // Same insert pattern as the favorites tags, here for the work database stores; tags
            // 25 and 26 follow it too.
            case 19:
                ((workdb.DependencyStore) this.receiver).insertAdapter.insert((StorageConnection) obj, (workdb.DependencyEntry) this.captured);
                return core.Unit.INSTANCE;
            case 20:
                ((workdb.PreferenceStore) this.receiver).insertAdapter.insert((StorageConnection) obj, (workdb.PreferenceEntry) this.captured);
                return core.Unit.INSTANCE;
            case 21:
                ((workdb.SystemIdStore) this.receiver).insertAdapter.insert((StorageConnection) obj, (workdb.SystemIdEntry) this.captured);
                return core.Unit.INSTANCE;
            case 22:
                ((workdb.WorkNameStore) this.receiver).insertAdapter.insert((StorageConnection) obj, (workdb.WorkNameEntry) this.captured);
                return core.Unit.INSTANCE;
            case 23:
                WorkState workState = (WorkState) this.receiver;
                String workId = (String) this.captured;
                // Sets the state of the workspec row whose id is captured and returns the change
                // count, where 0 means no row had that id. The statement is closed on both success
                // and failure, and any failure is rethrown.
                Statement statement = ((StorageConnection) obj).prepare("UPDATE workspec SET state=? WHERE id=?");
                try {
                    // The WorkState is bound as the number b_2.q0 produces for it.
                    statement.bindLong(1, android.support.v4.media.session.b_2.q0(workState));
                    statement.bindText(2, workId);
                    statement.step();
                    statement.close();
                    return Integer.valueOf(AppHelpers.countChanges((StorageConnection) obj));
                } catch (Throwable failure) {
                    statement.close();
                    throw failure;
                }
            case 24:
                WorkData workData = (WorkData) this.receiver;
                String specId = (String) this.captured;
                // Stores receiver's data as a blob in the output column of row captured; unlike
                // the state update it returns Unit, not a count, and it closes the statement on
                // both paths.
                Statement outputStatement = ((StorageConnection) obj).prepare("UPDATE workspec SET output=? WHERE id=?");
                try {
                    WorkData emptyData = WorkData.EMPTY;
                    outputStatement.bindBlob(1, WorkDataCodec.toByteArray(workData));
                    outputStatement.bindText(2, specId);
                    outputStatement.step();
                    outputStatement.close();
                    return core.Unit.INSTANCE;
                } catch (Throwable outputFailure) {
                    outputStatement.close();
                    throw outputFailure;
                }
            case 25:
                ((workdb.WorkSpecRecordStore) this.receiver).insertAdapter.insert((StorageConnection) obj, (WorkSpecRecord) this.captured);
                return core.Unit.INSTANCE;
            case 26:
                ((workdb.WorkTagStore) this.receiver).insertAdapter.insert((StorageConnection) obj, (WorkTagEntry) this.captured);
                return core.Unit.INSTANCE;
            case 27:
                text.RegexMatch match = (text.RegexMatch) obj;
                String resolved;
                try {
                    // Group 1 of the match is resolved against the base URI in captured: a base
                    // path /a/list.txt with group k.bin gives /a/k.bin. The result passes through
                    // receiver's mapper and is wrapped as URI="...".
                    resolved = new URI((String) this.captured).resolve((String) ((collections.ReadOnlyList) match.groupValues()).get(1)).toString();
                } catch (URISyntaxException syntaxError) {
                    // A URISyntaxException from the constructor leaves invoke unchecked, without a
                    // throws clause.
                    throw sneakyThrow(syntaxError);
                }
                return "URI=\"" + ((functions.CodecMapper) this.receiver).invoke(resolved) + "\"";
            case 28:
                int selected = ((Number) obj).intValue();
                int castFlags = DlnaCastActivity.NO_SEASON_FLAG;
                ArrayList codecIndexes = (ArrayList) this.captured;
                // obj is a position in the shown list, mapped through captured to a codec
                // position: with captured [0, 3], selecting 1 sets sourceIndex to 3.
                int codecIndex = ((Number) codecIndexes.get(selected)).intValue();
                DlnaCastActivity dlnaCastActivity = (DlnaCastActivity) this.receiver;
                dlnaCastActivity.sourceIndex = codecIndex;
                List codecs = dlnaCastActivity.codecs;
                // The codec name at that position is saved under "codec", and then the label is
                // refreshed.
                dlnaCastActivity.selectedCodec = (String) CollectionUtils.getOrNull(codecIndex, codecs);
                SharedPreferences.Editor codecEditor = dlnaCastActivity.getPrefs().edit();
                codecEditor.putString("codec", dlnaCastActivity.selectedCodec);
                codecEditor.apply();
                dlnaCastActivity.refreshCodecLabel();
                return core.Unit.INSTANCE;
            default:
                // obj indexes the device list in captured; the chosen device is stored, the
                // browser UI is refreshed, and only then is the status text set.
                int deviceIndex = ((Number) obj).intValue();
                int deviceFlags = DlnaCastActivity.NO_SEASON_FLAG;
                DlnaDevice dlnaDevice = (DlnaDevice) ((List) this.captured).get(deviceIndex);
                DlnaCastActivity deviceActivity = (DlnaCastActivity) this.receiver;
                deviceActivity.castDevice = dlnaDevice;
                deviceActivity.refreshBrowserUi();
                deviceActivity.statusMessage = "Телевизор выбран. Нажмите «Включить на телевизоре».";
                return core.Unit.INSTANCE;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates
        // unchanged; the caller's throw of the return value only satisfies the compiler, because
        // this method never returns.
        throw (T) thrown;
    }
}
