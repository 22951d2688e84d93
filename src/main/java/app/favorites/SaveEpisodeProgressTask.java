/*
 * Saves playback progress for an episode into the local store as one or two PlaybackProgressEntity
 * rows with source "native_tv_player". For a series it first writes a row under key that carries
 * the caller's JSON unchanged. In every case it then writes a row under progressKey whose payload
 * adds progressKey, a localEpisodeProgress flag and a watched flag. Throwables are rethrown
 * unchanged via sneakyThrow.
 */
package app.favorites;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class SaveEpisodeProgressTask implements Runnable {
    public final boolean isSeries;
    public final LocalSyncRepository manager;
    public final String key;
    public final String itemId;
    public final int episode;
    public final String seriesId;
    public final long positionMs;
    public final long durationMs;
    public final JSONObject valueJson;
    public final long updatedAt;
    public final String progressKey;

    public SaveEpisodeProgressTask(boolean isSeries, LocalSyncRepository manager, String key, String itemId, int episode, String seriesId, long positionMs, long durationMs, JSONObject valueJson, long updatedAt, String progressKey) {
        this.isSeries = isSeries;
        this.manager = manager;
        this.key = key;
        this.itemId = itemId;
        this.episode = episode;
        this.seriesId = seriesId;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.valueJson = valueJson;
        this.updatedAt = updatedAt;
        this.progressKey = progressKey;
    }

    @Override
    public final void run() {
        try {
            boolean isSeries = this.isSeries;
            JSONObject json = this.valueJson;
            String seriesId = this.seriesId;
            String itemId = this.itemId;
            int episode = this.episode;
            long positionMs = this.positionMs;
            LocalSyncRepository repository = this.manager;
            long durationMs = this.durationMs;
            long updatedAt = this.updatedAt;
            if (isSeries) {
                FavoriteSectionDao favoriteSectionDao = repository.dao;
                Integer episodeNumber = Integer.valueOf(episode);
                String payload = json.toString();
                Intrinsics.checkNotNullExpressionValue(payload, "toString(...)");
                favoriteSectionDao.insertProgress(new PlaybackProgressEntity(this.key, itemId, (String) null, "series", episodeNumber, seriesId, positionMs, durationMs, payload, updatedAt, "native_tv_player", 17924));
            }
            FavoriteSectionDao progressDao = repository.dao;
            String progressKey = this.progressKey;
            // Read before the insert below, so watched is based on the row as it stood before this
            // save.
            PlaybackProgressEntity existing = progressDao.findByProgressKey(progressKey);
            String existingPayload;
            // False when there is no row or its payloadJson is null; otherwise the stored watched
            // flag, which defaults to false.
            boolean alreadyWatched = (existing == null || (existingPayload = existing.payloadJson) == null) ? false : LocalSyncRepository.parseJsonObjectOrEmpty(existingPayload).optBoolean("watched", false);
            // Watched is sticky: once a stored row has watched true it stays true, e.g. after
            // rewinding to 10 s of a 3600 s episode. Otherwise isCompletedByDuration decides from
            // position and duration.
            boolean watched = alreadyWatched || repository.isCompletedByDuration(positionMs, durationMs);
            Integer progressEpisode = Integer.valueOf(episode);
            String baseJson = json.toString();
            // Parses a copy from the JSON text, so the added keys do not modify the caller's
            // valueJson.
            String progressJson = new JSONObject(baseJson).put("progressKey", progressKey).put("localEpisodeProgress", true).put("watched", watched).toString();
            Intrinsics.checkNotNullExpressionValue(progressJson, "toString(...)");
            // Written with the same episode, series id, position, duration and updatedAt as the
            // series row.
            progressDao.insertProgress(new PlaybackProgressEntity(progressKey, itemId, (String) null, "series", progressEpisode, seriesId, positionMs, durationMs, progressJson, updatedAt, "native_tv_player", 17924));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
