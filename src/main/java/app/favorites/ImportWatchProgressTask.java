/*
 * Imports a batch of watch-progress records for one profile into the local store. run() first
 * issues one SoftDeleteStatements write (variant 4) for the profileId and syncedAt. It then turns
 * each JSON entry into a PlaybackProgressEntity keyed by its map key, resolving season, episode
 * and kind, and inserts it. Any Throwable, checked ones included, is rethrown as is through
 * sneakyThrow, so a failure on one entry stops the remaining ones.
 */
package app.favorites;

import kotlin.jvm.internal.Intrinsics;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public final class ImportWatchProgressTask implements Runnable {
    public final LocalSyncRepository manager;
    public final long syncedAt;
    public final String profileId;
    public final LinkedHashMap entries;
    public final LinkedHashMap updatedAtByKey;

    public ImportWatchProgressTask(LocalSyncRepository manager, long syncedAt, String profileId, LinkedHashMap entries, LinkedHashMap updatedAtByKey) {
        this.manager = manager;
        this.syncedAt = syncedAt;
        this.profileId = profileId;
        this.entries = entries;
        this.updatedAtByKey = updatedAtByKey;
    }

    @Override
    public final void run() {
        try {
            Integer season;
            long syncedAt = this.syncedAt;
            String profileId = this.profileId;
            LinkedHashMap entries = this.entries;
            LocalSyncRepository repository = this.manager;
            FavoriteSectionDao favoriteSectionDao = repository.dao;
            favoriteSectionDao.getClass();
            androidx.room.util.DBUtil.performBlocking(favoriteSectionDao.database, false, true, new SoftDeleteStatements(syncedAt, profileId, 4));
            for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
                String key = (String) entry.getKey();
                JSONObject value = (JSONObject) entry.getValue();
                if (value.has("season")) {
                    // Only a positive season is kept: "season": 0 or a negative value yields null,
                    // just like an absent key.
                    season = Integer.valueOf(value.optInt("season", 0));
                    if (season.intValue() <= 0) {
                        season = null;
                    }
                } else {
                    season = null;
                }
                String episode = LocalSyncRepository.optNonBlankString("episode", value);
                String kindValue = LocalSyncRepository.optNonBlankString("kind", value);
                String kind = "series";
                // A missing kind falls through to the season/episode check below.
                String lowerCase = kindValue != null ? kindValue.toLowerCase(Locale.ROOT) : "";
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                // An explicit "movie" or "series", in any case, wins. Any other value, e.g.
                // "show", gives "series" only when a positive season and a non-blank episode are
                // both present. Season 2 with episode "5" stays series; season 0 with episode "5"
                // becomes movie.
                if (lowerCase.hashCode() == 104087344 && lowerCase.equals("movie")) {
                    kind = "movie";
                } else if (!lowerCase.equals("series")) {
                    if (season == null || episode == null || kotlin.text.StringsKt.isBlank(episode)) {
                        kind = "movie";
                    }
                }
                String resolvedKind = kind;
                LinkedHashMap updatedAtMap = this.updatedAtByKey;
                Long storedUpdatedAt = (Long) updatedAtMap.get(key);
                // The per-key time from updatedAtByKey wins; keys absent from that map fall back
                // to syncedAt.
                long longValue = storedUpdatedAt != null ? storedUpdatedAt.longValue() : syncedAt;
                String contentType = LocalSyncRepository.optNonBlankString("contentType", value);
                long positionMs = LocalSyncRepository.readTimestampMillis(value, "positionMs", "position");
                long durationMs = LocalSyncRepository.readTimestampMillis(value, "durationMs", "duration");
                // The stored payload is the entry with local sync metadata added. It is then
                // overwritten with the resolved updatedAt and with both millisecond and second
                // forms of position and duration: 90500 ms is written as positionMs 90500 and
                // position 90.5.
                JSONObject payload = LocalSyncRepository.withLocalSyncMetadata(syncedAt, profileId, value);
                payload.put("updatedAt", longValue);
                payload.put("positionMs", LocalSyncRepository.readTimestampMillis(value, "positionMs", "position"));
                payload.put("durationMs", LocalSyncRepository.readTimestampMillis(value, "durationMs", "duration"));
                payload.put("position", ((double) LocalSyncRepository.readTimestampMillis(value, "positionMs", "position")) / 1000.0d);
                payload.put("duration", ((double) LocalSyncRepository.readTimestampMillis(value, "durationMs", "duration")) / 1000.0d);
                String payloadJson = payload.toString();
                Intrinsics.checkNotNullExpressionValue(payloadJson, "toString(...)");
                FavoriteSectionDao progressDao = repository.dao;
                // The map key is passed as both the first and second constructor argument.
                progressDao.insertProgress(new PlaybackProgressEntity(key, key, contentType, resolvedKind, season, episode, positionMs, durationMs, payloadJson, longValue, profileId, 17920));
            }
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
