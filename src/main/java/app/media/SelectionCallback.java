/*
 * Handles an index picked from a list on the cast screen, with one behaviour per kind. Kind 0
 * selects an audio track and kind 1 a quality. Both update the DlnaCastActivity's fields, persist
 * the choice and then call castDevice. Kind 2 steps the season and any other kind steps the
 * episode, moving by the given offset within the catalog's items before calling
 * applySeasonEpisode. Every path returns Unit, including the early exits when there is no catalog,
 * no items or no target.
 */
package app.media;

import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.playback.NativePlayerTrackPrefs;
import app.playback.PlayerGlobalPreferences;
import app.playback.PlayerPreferences;
import kotlin.Unit;
import app.task.HashUtils;
import io.lift.app.cast.DlnaCastActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SelectionCallback implements Function1 {
    public final int kind;
    public final DlnaCastActivity activity;

    public SelectionCallback(DlnaCastActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        int i;
        DlnaCastActivity dlnaCastActivity;

        switch (this.kind) {
            case 0:
                // value is a position in trackOptions.audios. That choice's value becomes
                // audioIndex, and its title is kept only when audioIndex is not negative.
                i = (Integer) value;
                dlnaCastActivity = this.activity;
                dlnaCastActivity.audioIndex = ((CastChoice) dlnaCastActivity.trackOptions.audios.get(i)).value;
                String audioTitle = ((CastChoice) dlnaCastActivity.trackOptions.audios.get(i)).title;

                dlnaCastActivity.desiredAudioTitle = (dlnaCastActivity.audioIndex < 0) ? null : audioTitle;
                dlnaCastActivity.audioPreferenceLoaded = true;

                // The franchise id comes from the loaded catalog, or else from the entry intent's
                // progress_franchise extra, which defaults to 0. An uninitialized entry throws.
                FranchiseCatalog catalog = dlnaCastActivity.catalog;
                int franchiseId;
                if (catalog != null) {
                    franchiseId = catalog.franchiseId;
                } else {
                    Intent entry = dlnaCastActivity.entry;
                    if (entry == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("entry");
                        throw null;
                    }
                    franchiseId = entry.getIntExtra("progress_franchise", 0);
                }

                // Only a positive id is persisted. The franchise's stored settings are loaded,
                // copied with the new audio title and saved back.
                if (franchiseId > 0) {
                    PlayerPreferences prefs = (PlayerPreferences) dlnaCastActivity.defaultSettings.getValue();
                    prefs.saveFranchiseSettings(
                            franchiseId,
                            NativePlayerTrackPrefs.copy(
                                    prefs.loadFranchiseSettings(franchiseId),
                                    dlnaCastActivity.desiredAudioTitle,
                                    null,
                                    null,
                                    false,
                                    12
                            )
                    );
                }

                dlnaCastActivity.castDevice();
                return Unit.INSTANCE;

            case 1:
                i = (Integer) value;
                dlnaCastActivity = this.activity;
                // A height of 0 or less clears selectedHeight to null, yet the raw height is still
                // written to the height preference.
                dlnaCastActivity.height = ((CastChoice) dlnaCastActivity.trackOptions.qualities.get(i)).value;

                if (dlnaCastActivity.height <= 0) {
                    dlnaCastActivity.selectedHeight = null;
                } else {
                    dlnaCastActivity.selectedHeight = dlnaCastActivity.height;
                }

                dlnaCastActivity.getPrefs().edit().putInt("height", dlnaCastActivity.height).apply();

                // Positive heights also go into the global playback settings, both as a label such
                // as "1080p" and as the number.
                if (dlnaCastActivity.height > 0) {
                    PlayerPreferences prefs2 = (PlayerPreferences) dlnaCastActivity.defaultSettings.getValue();
                    PlayerGlobalPreferences playbackSettings = prefs2.loadPlaybackSettings();
                    int playerHeight = dlnaCastActivity.height;

                    prefs2.savePlaybackSettings(PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, HashUtils.concatWithSuffix(playerHeight, "p"), playerHeight, 0.0F, false, false, null, 127926271));
                }

                dlnaCastActivity.castDevice();
                return Unit.INSTANCE;

            case 2:
                i = (Integer) value;
                dlnaCastActivity = this.activity;

                catalog = dlnaCastActivity.catalog;
                if (catalog == null) break;

                List items = catalog.items;
                if (items == null) break;

                // Collects the seasons of all items in list order, skipping null ones, then drops
                // duplicates. Items in seasons 1,1,2,3 give [1,2,3].
                ArrayList seasonList = new ArrayList();
                for (Object element : items) {
                    Integer s = ((CastEpisodeSource) element).season;
                    if (s != null) {
                        seasonList.add(s);
                    }
                }

                List seasons = CollectionsKt.distinct(seasonList);

                CastEpisodeSource currentSource = (CastEpisodeSource) CollectionsKt.getOrNull(items, dlnaCastActivity.episodeIndex);
                Integer currentSeason = (currentSource != null) ? currentSource.season : null;

                // The target is the season i places from the current one. With [1,2,3] and current
                // season 2, i = -1 gives 1; with current season 3, i = 1 falls off the end and
                // nothing happens. If the current season is null or absent, indexOf gives -1, so i
                // = 1 picks the first season.
                Integer targetSeason = (Integer) CollectionsKt.getOrNull(seasons, seasons.indexOf(currentSeason) + i);
                if (targetSeason == null) break;

                // Jumps to the first item of the target season. A match always exists because the
                // season list was built from these same items.
                int finalTargetIndex = -1;
                for (int targetIdx = 0; targetIdx < items.size(); targetIdx++) {
                    if (Intrinsics.areEqual(((CastEpisodeSource) items.get(targetIdx)).season, targetSeason)) {
                        finalTargetIndex = targetIdx;
                        break;
                    }
                }

                dlnaCastActivity.applySeasonEpisode(finalTargetIndex, false);
                return Unit.INSTANCE;

            default:
                i = (Integer) value;
                dlnaCastActivity = this.activity;

                catalog = dlnaCastActivity.catalog;
                if (catalog == null) break;

                List itemsEpisodes = catalog.items;
                if (itemsEpisodes == null) break;

                CastEpisodeSource activeSource = (CastEpisodeSource) CollectionsKt.getOrNull(itemsEpisodes, dlnaCastActivity.episodeIndex);
                Integer activeSeason = (activeSource != null) ? activeSource.season : null;

                // Gathers the indices of all items that share the active season, in list order.
                // Items with a null season match when the active season is null too.
                ArrayList sameSeasonIndices = new ArrayList();
                Iterator indexIterator = CollectionsKt.getIndices(itemsEpisodes).iterator();
                while (indexIterator.hasNext()) {
                    Object idx = indexIterator.next();
                    if (Intrinsics.areEqual(((CastEpisodeSource) itemsEpisodes.get(((Number) idx).intValue())).season, activeSeason)) {
                        sameSeasonIndices.add(idx);
                    }
                }

                // Moves i places within that index list. For indices [4,5,6] with episodeIndex 5,
                // i = 1 gives 6, while i = 2 gives null and nothing changes.
                Integer resolvedEpisodeIndex = (Integer) CollectionsKt.getOrNull(sameSeasonIndices, sameSeasonIndices.indexOf(dlnaCastActivity.episodeIndex) + i);

                if (resolvedEpisodeIndex != null) {
                    dlnaCastActivity.applySeasonEpisode(resolvedEpisodeIndex, false);
                }
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
