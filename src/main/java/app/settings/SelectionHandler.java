/*
 * Function1 callback reused for five pickers, chosen by index: card density in settings, a found
 * download entry, an audio track, a video quality, and a preference toggle in the player overlay.
 * Every case receives the picked position as an Integer. All cases except the audio one look it up
 * with getOrNull, so an out-of-range position does nothing; the audio case uses get and throws.
 * The first constructor fixes index 1 and stores the provider factory in host. The second takes
 * the index and all fields directly, so callers must pass objects matching the case.
 */
package app.settings;








import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.cast.ui.PlayerOverlay;
import app.cast.ui.RefreshAction;
import app.playback.NativeAudioTrackUi;
import app.playback.NativePlayerPreferences;
import app.playback.NativePlayerTrackPrefs;
import app.playback.PlaybackHostController;
import app.playback.PlaybackSession;
import app.playback.VideoTrackUi;
import app.nordavio.Found;

import android.content.SharedPreferences;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SelectionHandler implements Function1 {
    public final int index;
    public final List items;
    public final Object target;
    public final Object views;
    public final Object host;

    public SelectionHandler(List items, AppCompatActivity activity, View view, ProviderFactory providerFactory) {
        this.index = 1;
        this.items = items;
        this.target = activity;
        this.views = view;
        this.host = providerFactory;
    }

    public SelectionHandler(List items, Object target, Object host, Object views, int index) {
        this.index = index;
        this.items = items;
        this.target = target;
        this.host = host;
        this.views = views;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0: {
                DisplayConfig density = (DisplayConfig) CollectionsKt.getOrNull((List) this.items, (Integer) obj);
                // Choosing the density already in effect (target) writes nothing and shows no
                // restart prompt.
                if (density != null && density != (DisplayConfig) this.target) {
                    SettingsFragment settingsFragment = (SettingsFragment) this.host;
                    TvUiPreferences prefs = settingsFragment.getInputPrefs();
                    prefs.prefs.edit().putString("tv_card_density_v1", density.value).apply();
                    settingsFragment.refreshSummaries();
                    // The restart prompt is posted to the view's queue, so it runs after this
                    // callback has saved the density and refreshed the summaries.
                    DensityRestartPrompt task = new DensityRestartPrompt(settingsFragment);
                    ((View) views).post(task);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Found found = (Found) CollectionsKt.getOrNull(this.items, (Integer) obj);
                if (found != null) {
                    // null is passed as the second argument; the activity, anchor view and
                    // provider factory come from this handler's fields.
                    DownloadsRenderer.show((AppCompatActivity) this.target, null, (View) this.views, (ProviderFactory) this.host, found);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                int intValue2 = (Integer) obj;
                NativeAudioTrackUi track = (NativeAudioTrackUi) this.items.get(intValue2);
                PlaybackHostController playbackHostController = (PlaybackHostController) this.target;
                Intrinsics.checkNotNullParameter(track, "track");
                // manifestTrackIndex is used to select the track, and it is also the index saved
                // in the franchise settings and carried into the reported session.
                int index = track.manifestTrackIndex;
                boolean selected;
                if (track.embeddedTorrentAudio) {
                    selected = playbackHostController.selectAudioTrack(index, false);
                } else {
                    selected = playbackHostController.selectAudioTrack(index, false);
                    if (selected) {
                        String title = playbackHostController.preferredTrackTitle(index);
                        // The controller's preferred title wins over the track's own label; a null
                        // title falls back to track.label.
                        String label = title == null ? track.label : title;
                        PlaybackSession session = (PlaybackSession) playbackHostController.sessionState.value;
                        // Franchise settings are written only when session state exists. Mask 12
                        // (binary 1100) keeps the third and fourth fields from the loaded settings
                        // while label and index are replaced.
                        if (session != null) {
                            NativePlayerTrackPrefs trackPrefs = playbackHostController.settings.trackPrefs;
                            int franchiseId = session.franchiseId;
                            trackPrefs.saveFranchiseSettings(franchiseId, NativePlayerPreferences.copy$default(trackPrefs.loadFranchiseSettings(franchiseId), label, index, null, false, 12));
                        }
                        PlaybackSession current = playbackHostController.currentSession();
                        if (current != null) {
                            // The updated copy is used only for the analytics report below; it
                            // carries the new label and index.
                            PlaybackSession updated = PlaybackSession.copy$default(current, null, null, label, index, null, false, 16287);
                            ExoPlayer player = playbackHostController.playerHolder.player;
                            String platform = playbackHostController.platform;
                            java.util.Map emptyMap = MapsKt.emptyMap();
                            // Audio changes are reported with an empty extra map, while the
                            // quality case passes the chosen label.
                            playbackHostController.analyticsReporter.report("audio_changed", platform, updated, player, emptyMap);
                        }
                    }
                }
                PlayerOverlay playerOverlay = (PlayerOverlay) this.host;
                // On failure, the overlay shows a message and keeps its audio label. On success,
                // the label is rebuilt from the track and redrawn.
                if (!selected) {
                    playerOverlay.showMessage("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0430\u0443\u0434\u0438\u043e\u0434\u043e\u0440\u043e\u0436\u043a\u0443");
                }
                else {
                    playerOverlay.audioLabel = playerOverlay.describeTrack(track);
                    playerOverlay.refreshLabels();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                int intValue3 = (Integer) obj;
                // items and the String[] in views must share positions, because intValue3 indexes
                // both.
                VideoTrackUi videoTrack = (VideoTrackUi) CollectionsKt.getOrNull((ArrayList) this.items, intValue3);
                if (videoTrack != null) {
                    PlaybackHostController playbackHostController2 = (PlaybackHostController) this.target;
                    boolean changed = playbackHostController2.selectSubtitleLanguage(videoTrack.groupIndex, videoTrack.trackIndex);
                    // The analytics report and the label update happen only when the controller
                    // reports a change, and the report also needs a current session.
                    if (changed) {
                        PlaybackSession session = playbackHostController2.currentSession();
                        if (session != null) {
                            ExoPlayer player = playbackHostController2.playerHolder.player;
                            Map qualityMap = MapsKt.mapOf(new Pair("quality", videoTrack.label));
                            String platform = playbackHostController2.platform;
                            playbackHostController2.analyticsReporter.report("quality_changed", platform, session, player, qualityMap);
                        }
                    }
                    if (changed) {
                        ((PlayerOverlay) this.host).modeLabelText.setText(PlayerOverlay.formatLabel(((String[]) views)[intValue3]));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Pair pair = (Pair) CollectionsKt.getOrNull(this.items, (Integer) obj);
                if (pair != null) {
                    String key = (String) pair.getFirst();
                    if (key != null) {
                        SharedPreferences preferences = (SharedPreferences) this.target;
                        // Flips the boolean stored under the pair's first value, treating a
                        // missing key as false, so the first toggle stores true.
                        preferences.edit().putBoolean(key, !preferences.getBoolean(key, false)).apply();
                        // After the write, the overlay redraws its toggles using the action held
                        // in views.
                        RefreshAction action = (RefreshAction) this.views;
                        ((PlayerOverlay) this.host).refreshToggles(action);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
