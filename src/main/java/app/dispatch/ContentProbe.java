package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import app.favorites.DetailsExtras;
import app.favorites.FavoriteSyncPrefs;
import app.favorites.HistoryRemoveOption;
import app.favorites.LocalSyncRepository;
import app.favorites.PlaybackProgressEntity;
import app.favorites.SaveEpisodeProgressTask;
import app.favorites.SoftDeleteStatements;
import app.playback.MovieItem;
import app.playback.SeriesItem;
import java.util.Objects;
import org.json.JSONObject;

/**
 * R8 merged several roles under this name. This class holds the one the app's own code needs:
 *
 * <p>{@code new ContentProbe(context)}: the playback progress store of the native players. Resume
 * points live in the playback_progress table of the local sync repository (LocalSyncRepository):
 * a movie under its content id, an episode under its local episode key and, for the title's
 * "continue watching" row, also under the content id. A removed movie row is soft-deleted and its
 * id queued in FavoriteSyncPrefs' pending progress deletes, which the API sync sends. The
 * watched-movie cleanup mode is read from the "lift_playback_completion_preferences" settings.
 *
 * <p>The other roles the callers name, {@code (context, source)} (manifest rewrite/validation),
 * {@code (builder, config)} (media source factory), {@code (p2pProxy)} (the P2P PlayerBackend) and
 * the media3-internal ones ({@code (int)}, onEvent, setSessionId), are not written here yet.
 */
public final class ContentProbe {
    private static final String SOURCE = "native_tv_player";

    public final Context appContext;
    public final LocalSyncRepository localRepository;

    /** Progress store role. */
    public ContentProbe(Context context) {
        this.appContext = context.getApplicationContext();
        this.localRepository = FavoriteSyncPrefs.INSTANCE.getFavoriteStore(this.appContext);
    }

    /**
     * The cleanup mode chosen in the settings. The v2 name wins; without it the v1 flag gives
     * REMOVE_BOTH (its default) or KEEP_BOTH, and an unknown name keeps REMOVE_BOTH.
     */
    public final HistoryRemoveOption historyOption() {
        SharedPreferences prefs = this.appContext.getSharedPreferences("lift_playback_completion_preferences", 0);
        String name = prefs.getString("watched_movie_cleanup_mode_v2", null);
        if (name == null) {
            return prefs.getBoolean("remove_watched_movie_history_and_progress_v1", true) ? HistoryRemoveOption.REMOVE_BOTH : HistoryRemoveOption.KEEP_BOTH;
        }
        for (HistoryRemoveOption option : HistoryRemoveOption.values()) {
            if (option.name().equals(name)) {
                return option;
            }
        }
        return HistoryRemoveOption.REMOVE_BOTH;
    }

    /**
     * The stored resume point of one episode: the exact episode row first, else the title row when
     * it is a series row of the same season and episode. Ids or seasons of 0 or below and a blank
     * episode give null.
     */
    public final SeriesItem findSeries(String episode, int id, int season) {
        if (id <= 0 || season <= 0) {
            return null;
        }
        String name = kotlin.text.StringsKt.trim(episode).toString();
        if (kotlin.text.StringsKt.isBlank(name)) {
            return null;
        }
        String contentId = String.valueOf(id);
        PlaybackProgressEntity entity = this.localRepository.dao.findByProgressKey(LocalSyncRepository.buildLocalEpisodeKey(season, contentId, name));
        if (entity == null) {
            entity = this.localRepository.dao.findByProgressKey(contentId);
            if (entity == null || !Objects.equals(entity.kind, "series") || entity.season == null || entity.season.intValue() != season
                    || entity.episode == null || !kotlin.text.StringsKt.trim(entity.episode).toString().equals(name)) {
                return null;
            }
        }
        JSONObject payload = LocalSyncRepository.parseJsonObjectOrEmpty(entity.payloadJson);
        return new SeriesItem(season, name, entity.positionMs, LocalSyncRepository.optNonBlankString("audioTitle", payload),
                readAudioTrack(payload), LocalSyncRepository.optNonBlankString("subtitleLabel", payload), payload.optBoolean("subtitlesDisabled", false));
    }

    /** The stored resume point of a movie: its content row, when that is a movie row. */
    public final MovieItem findMovie(int id) {
        if (id <= 0) {
            return null;
        }
        PlaybackProgressEntity entity = this.localRepository.dao.findByProgressKey(String.valueOf(id));
        if (entity == null || !Objects.equals(entity.kind, "movie")) {
            return null;
        }
        JSONObject payload = LocalSyncRepository.parseJsonObjectOrEmpty(entity.payloadJson);
        return new MovieItem(entity.positionMs, LocalSyncRepository.optNonBlankString("audioTitle", payload),
                readAudioTrack(payload), LocalSyncRepository.optNonBlankString("subtitleLabel", payload), payload.optBoolean("subtitlesDisabled", false));
    }

    /**
     * Whether the title's own progress row (a movie, or a series' last episode) counts as watched:
     * its stored watched flag, else LocalSyncRepository's duration check. No row gives false.
     */
    public final boolean isWatched(int id) {
        if (id <= 0) {
            return false;
        }
        PlaybackProgressEntity entity = this.localRepository.dao.findByProgressKey(String.valueOf(id));
        if (entity == null) {
            return false;
        }
        return LocalSyncRepository.parseJsonObjectOrEmpty(entity.payloadJson).optBoolean("watched",
                this.localRepository.isCompletedByDuration(entity.positionMs, entity.durationMs));
    }

    /**
     * The title-level resume state (a movie, or the series' last episode with its audio and
     * subtitle choices), as LocalSyncRepository.getPlaybackSettings reads it.
     */
    public final DetailsExtras playbackSettings(int id) {
        return this.localRepository.getPlaybackSettings(id);
    }

    /** A negative or absent track is null, as LocalSyncRepository.getPlaybackSettings reads it. */
    private static Integer readAudioTrack(JSONObject payload) {
        if (!payload.has("audioTrack") || payload.isNull("audioTrack")) {
            return null;
        }
        int track = payload.optInt("audioTrack");
        return track < 0 ? null : Integer.valueOf(track);
    }

    /**
     * Soft-deletes the movie's progress row and queues its id for deletion on the server. False
     * when either step fails.
     */
    public final boolean removeCompletedEntry(int id) {
        try {
            androidx.room.util.DBUtil.performBlocking(this.localRepository.dao.database, false, true,
                    new SoftDeleteStatements(System.currentTimeMillis(), String.valueOf(id), 3));
            return FavoriteSyncPrefs.INSTANCE.addPendingProgressDelete(this.appContext, id);
        } catch (Throwable failure) {
            return false;
        }
    }

    /** A new resume point cancels a queued server delete of the same id. */
    public final void clearPendingState(int id) {
        FavoriteSyncPrefs.INSTANCE.removePendingProgressDelete(this.appContext, id);
    }

    public final void applyMoviePlayback(int id, long positionMs, long durationMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled) {
        try {
            long now = System.currentTimeMillis();
            String contentId = String.valueOf(id);
            JSONObject payload = buildPayload(contentId, "movie", positionMs, durationMs, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled, now);
            // 0x34: no content type, season or episode for a movie row.
            this.localRepository.dao.insertProgress(new PlaybackProgressEntity(contentId, contentId, null, "movie", null, null, positionMs, durationMs, payload.toString(), now, SOURCE, 0x34));
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    /**
     * Writes the episode row and, with updateTitleRow, the title's own row (SaveEpisodeProgressTask
     * does both in one transaction).
     */
    public final void applySeriesPlayback(int id, int season, String episode, long positionMs, long durationMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, boolean updateTitleRow) {
        try {
            long now = System.currentTimeMillis();
            String contentId = String.valueOf(id);
            String name = kotlin.text.StringsKt.trim(episode).toString();
            JSONObject payload = buildPayload(contentId, "series", positionMs, durationMs, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled, now)
                    .put("season", season).put("episode", name);
            this.localRepository.database.runInTransaction(new SaveEpisodeProgressTask(updateTitleRow, this.localRepository, contentId, contentId, season, name,
                    positionMs, durationMs, payload, now, LocalSyncRepository.buildLocalEpisodeKey(season, contentId, name)));
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    /** Call form with a defaults mask: bit 0x200 leaves updateTitleRow at its default, true. */
    public static void saveProgress(ContentProbe probe, int id, int season, String episode, long positionMs, long durationMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, int defaults) {
        probe.applySeriesPlayback(id, season, episode, positionMs, durationMs, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled, true);
    }

    // Field names as the readers use them (WatchHistoryRepository, ImportWatchProgressTask,
    // LocalSyncRepository.getPlaybackSettings): milliseconds plus the seconds form.
    private static JSONObject buildPayload(String contentId, String kind, long positionMs, long durationMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, long now) throws org.json.JSONException {
        JSONObject payload = new JSONObject()
                .put("contentId", contentId)
                .put("kind", kind)
                .put("positionMs", positionMs)
                .put("durationMs", durationMs)
                .put("position", positionMs / 1000.0d)
                .put("duration", durationMs / 1000.0d)
                .put("audioTitle", audioTitle == null ? JSONObject.NULL : audioTitle)
                .put("audioTrack", audioTrack == null ? JSONObject.NULL : audioTrack)
                .put("subtitleLabel", subtitleLabel == null ? JSONObject.NULL : subtitleLabel)
                .put("subtitlesDisabled", subtitlesDisabled);
        return LocalSyncRepository.withLocalSyncMetadata(now, SOURCE, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
