/*
 * Function0 callback with three behaviours chosen by the action code: toggling frame rate
 * matching, reloading the stream, and offering the current item's streams to an external player.
 * The first two also mark the activity's display mode controller as detached and ask it for a mode
 * update. The third builds external playback sources from the current media item's variants, with
 * the selected variant first. It keeps only http and https URLs, drops repeated URIs and sorts the
 * result. It then opens a codec check dialog with the first source and the rest as alternatives,
 * or shows a toast when nothing qualifies.
 */
package app.tv.display;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.playback.ExternalPlaybackSource;
import app.playback.ExternalPlayerLauncher2;
import app.playback.MediaItemRef;
import app.playback.NativePlaybackOpenRequest;
import app.playback.NativeStreamVariant;
import app.playback.PlaybackController;
import app.playback.PlaybackHostController;
import app.playback.PlaybackSession;
import app.playback.SettingsToggles;
import app.playback.SortComparator;
import app.playback.VideoCodec;
import state.SessionState;
import kotlin.text.StringsKt;

import android.net.Uri;
import android.widget.Toast;

import io.lift.app.player.tv.TvNativePlayerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public final class StreamSelectionAction implements Function0 {

    /**
     * Code 0 toggles frame rate matching, 1 reloads the stream, and any other value opens the
     * external player chooser; the two-argument constructor below fixes it at 2.
     */
    public final int action;

    public final TvNativePlayerActivity activity;

    public final PlaybackHostController hostController;

    public StreamSelectionAction(PlaybackHostController hostController, TvNativePlayerActivity tvNativePlayerActivity, int action) {
        this.action = action;
        this.hostController = hostController;
        this.activity = tvNativePlayerActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        PlaybackHostController controller = this.hostController;
        TvNativePlayerActivity tvNativePlayerActivity = this.activity;
        switch (this.action) {
            case 0: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                // The toggled setting is broadcast first, then the applied frame rate is cleared
                // before applyFrameRate(true) runs.
                controller.settings.updateSettings(SettingsToggles.FRAME_RATE_MATCHING);
                controller.onSettingsChanged();
                controller.setAppliedFrameRate(null);
                controller.applyFrameRate(true);
                DisplayModeController displayController = tvNativePlayerActivity.displayModeController;
                if (displayController != null) {
                    // Marks the display controller as not attached and asks it for a mode update,
                    // passing 0L; with no controller this step is skipped.
                    displayController.attached = false;
                    displayController.scheduleModeUpdate(0L);
                }
                return unit;
            }
            case 1: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                // After the reload, the same display controller reset as in the toggle branch
                // follows.
                controller.reloadStream();
                DisplayModeController displayController2 = tvNativePlayerActivity.displayModeController;
                if (displayController2 != null) {
                    displayController2.attached = false;
                    displayController2.scheduleModeUpdate(0L);
                }
                return unit;
            }
            default: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                WeakHashMap weakHashMap = ExternalPlayerLauncher2.codecJobs;
                // Once the activity is finishing or destroyed, nothing happens: no toast and no
                // dialog.
                if (!tvNativePlayerActivity.isFinishing() && !tvNativePlayerActivity.isDestroyed()) {
                    // Starts empty and is replaced only when an online session and a current media
                    // item exist, so offline sessions end in the toast.
                    List list = kotlin.collections.EmptyList.INSTANCE;
                    SessionState state = controller.sessionState;
                    PlaybackSession loadPlayback = (PlaybackSession) state.getSession();
                    if (loadPlayback != null && !loadPlayback.isOffline) {
                        List mediaItems = (List) state.mediaItems;
                        PlaybackController playerHolder = controller.playerHolder;
                        // getOrNull yields null when the player's current index is outside the
                        // list, e.g. index 3 with two items, which also leads to the toast.
                        MediaItemRef ref = (MediaItemRef) CollectionsKt.getOrNull(mediaItems, playerHolder.player.getCurrentMediaItemIndex());
                        if (ref != null) {
                            // The variant chosen through the selection cache's tier for this item
                            // is treated as current. It goes first, and every other variant
                            // follows in its original order.
                            NativeStreamVariant nativeStreamVariant = ref.withTier(controller.selectionCache.tierFor(ref)).selectedVariant();
                            List originalList = CollectionsKt.listOf(nativeStreamVariant);
                            List list2 = ref.variants;
                            ArrayList arrayList = new ArrayList();
                            for (Object obj : list2) {
                                // Identity comparison removes only that exact object from the
                                // rest.
                                if (((NativeStreamVariant) obj) != nativeStreamVariant) {
                                    arrayList.add(obj);
                                }
                            }
                            List concat = CollectionsKt.plus(originalList, arrayList);
                            ArrayList arrayList2 = new ArrayList();
                            Iterator it = concat.iterator();
                            while (it.hasNext()) {
                                NativeStreamVariant variant = (NativeStreamVariant) it.next();
                                // The URL is trimmed before parsing so surrounding whitespace does
                                // not hide the scheme. Variants whose scheme is not http or https
                                // are skipped, leaving externalPlaybackSource null.
                                Uri normalize = Uri.parse(StringsKt.trim(variant.url).toString());
                                ExternalPlaybackSource externalPlaybackSource = null;
                                if (Intrinsics.areEqual(normalize.getScheme(), "https") || Intrinsics.areEqual(normalize.getScheme(), "http")) {
                                    VideoCodec tier = variant.tier;
                                    int ordinal = tier.ordinal();
                                    String label;
                                    // Every VideoCodec ordinal needs a branch here. A new constant
                                    // without one throws NoWhenBranchMatchedException at runtime.
                                    if (ordinal == 0) {
                                        label = "DASH · AV1";
                                    } else if (ordinal == 1) {
                                        label = "DASH · VP9";
                                    } else if (ordinal == 2) {
                                        label = "HLS · H.264";
                                    } else {
                                        throw new NoWhenBranchMatchedException();
                                    }
                                    // The selected variant's label gets the Russian suffix for
                                    // current, e.g. a selected AV1 variant reads "DASH · AV1
                                    // (текущий)".
                                    if (variant == nativeStreamVariant) {
                                        label = label.concat(" (текущий)");
                                    }
                                    NativePlaybackOpenRequest openRequest = state.getRequest();
                                    // When the open request is missing, contentId falls back to 0
                                    // and the base URL to an empty string.
                                    int contentId = openRequest != null ? openRequest.playlistId : 0;
                                    String apiBaseUrl = openRequest != null ? openRequest.apiBaseUrl : null;
                                    String baseUrl = apiBaseUrl == null ? "" : apiBaseUrl;
                                    long rawPosition = playerHolder.player.getCurrentPosition();
                                    // Both the player position and the controller position are
                                    // clamped to zero, so a negative value is never passed on.
                                    long playerPosition = rawPosition < 0L ? 0L : rawPosition;
                                    PlaybackSession session = ref.session;
                                    int franchiseId = session.franchiseId;
                                    Integer seasonValue = session.season;
                                    int season = seasonValue != null ? seasonValue.intValue() : 0;
                                    String episodeValue = session.episode;
                                    String episode = episodeValue == null ? "" : episodeValue;
                                    long currentPosition = controller.currentPosition();
                                    if (currentPosition < 0L) {
                                        currentPosition = 0L;
                                    }
                                    // H.264 variants are HLS and get m3u8; the others are DASH and
                                    // get mpd, matching the labels above.
                                    String format = tier == VideoCodec.H264 ? "m3u8" : "mpd";
                                    String contentType = session.contentType;
                                    externalPlaybackSource = new ExternalPlaybackSource(label, normalize, format, contentId, baseUrl, variant.tier, playerPosition, franchiseId, contentType, season, episode, currentPosition, 8192);
                                }
                                if (externalPlaybackSource != null) {
                                    arrayList2.add(externalPlaybackSource);
                                }
                            }
                            // Keeps the first source for each URI string, so when two variants
                            // share a URL the earlier one, such as the current variant, survives.
                            HashSet hashSet = new HashSet();
                            ArrayList arrayList3 = new ArrayList();
                            Iterator it2 = arrayList2.iterator();
                            while (it2.hasNext()) {
                                Object next = it2.next();
                                if (hashSet.add(((ExternalPlaybackSource) next).uri.toString())) {
                                    arrayList3.add(next);
                                }
                            }
                            // Sorting happens after deduplication, and its result replaces the
                            // empty default list.
                            list = CollectionsKt.sortedWith(arrayList3, new SortComparator(7));
                        }
                    }
                    // An empty list shows a long toast saying no online stream is available and
                    // that the offline cache cannot be opened in another player.
                    if (list.isEmpty()) {
                        Toast.makeText(tvNativePlayerActivity.getApplicationContext(), "Нет доступного онлайн-потока. Офлайн-кэш нельзя открыть в другом плеере.", 1).show();
                    } else {
                        // The first sorted source is offered as the primary one and the remaining
                        // sources as alternatives.
                        ExternalPlayerLauncher2.showCodecCheckDialog(tvNativePlayerActivity, (ExternalPlaybackSource) CollectionsKt.first(list), CollectionsKt.drop(list, 1), null);
                    }
                }
                return unit;
            }
        }
    }

    /**
     * Convenience constructor that always selects action 2, the external player chooser.
     */
    public StreamSelectionAction(TvNativePlayerActivity tvNativePlayerActivity, PlaybackHostController hostController) {
        this.action = 2;
        this.activity = tvNativePlayerActivity;
        this.hostController = hostController;
    }
}
