/*
 * Keeps a device's favourites, watch history, playback progress, favourite sections and a few
 * named JSON settings in a Room database, and queues their changes for a remote sync. Snapshot
 * JSON comes in through putValueFromJson, which validates it and routes it by key to the replace
 * methods. There, parseItems and the normalize helpers turn it into ids and payloads, and
 * transaction tasks write them. Exports rebuild JSON from DAO rows through buildItemJson. Pending
 * sync operations live in one JSON array row that readSyncQueue and writeSyncQueue own; the sync
 * side takes its upload list from mergeWithSyncQueue and acknowledges with markCompleted, while
 * the per-item mutators run under the shared lock and then ask FavoriteSyncManager to sync.
 */
package app.favorites;

import app.session.AuthSessionState;
import app.sync.FavoriteSyncManager;

import android.content.Context;
import android.content.SharedPreferences;

import io.lift.app.storage.StorageDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All instances share the database returned by StorageDatabase.Companion.getInstance, and
 * getInstance hands out one process-wide repository, so the lock only orders callers that go
 * through that same instance.
 */
public final class LocalSyncRepository {
    /**
     * Snapshot keys accepted by putValueFromJson, getSnapshotValue and clearAuthSession; each is
     * compared after normalizeKey, so surrounding whitespace in a caller's key still selects the
     * right branch.
     */
    private static final String FAVORITES_KEY = "favorites_v1";
    private static final String WATCHED_KEY = "watched_v1";
    private static final String PLAYBACK_PROGRESS_KEY = "playback_progress_v1";
    private static final String AUTH_SESSION_KEY = "auth_session_v1";
    private static final String CATALOG_FILTERS_KEY = "catalog_filters_v1";
    private static final String CATALOG_ACTIVE_TAB_KEY = "catalog_active_tab_v1";
    /**
     * Key of the single catalog-filter row whose valueJson holds the pending sync queue as a JSON
     * array; in this class only readSyncQueue reads it and only writeSyncQueue writes it.
     */
    private static final String LOCAL_SYNC_PREFS_KEY = "user_lists_sync_queue_v1";
    private static final String SYNC_OWNER_TYPE_DEVICE = "device";
    /**
     * Written by withLocalSyncMetadata together with the device owner type and a JSON null
     * accountId.
     */
    private static final String SYNC_STATE_LOCAL_ONLY = "local_only";
    /**
     * Prefix of per-episode progress keys built by buildLocalEpisodeKey, kept apart from the plain
     * content-id key used for movie and last-episode rows.
     */
    private static final String LOCAL_EXACT_EPISODE_PREFIX = "local_episode:";
    /**
     * SharedPreferences file holding the sync toggle under LOCAL_SYNC_PREF_ENABLED; an absent
     * value reads as enabled.
     */
    private static final String LOCAL_SYNC_PREFS_FILE = "lift_favorite_sync";
    private static final String LOCAL_SYNC_PREF_ENABLED = "enabled";
    private static final String SNAPSHOT_ID_FIELD = "id";
    private static final String SNAPSHOT_UPDATED_AT_FIELD = "updatedAt";
    private static final String SNAPSHOT_TYPE_FIELD = "type";
    /**
     * Inclusive range of favoriteType values that exportFavoritesJson writes as the type field;
     * null or out-of-range types are left out of the entry.
     */
    private static final int SNAPSHOT_MIN_TYPE = 1;
    private static final int SNAPSHOT_MAX_TYPE = 7;
    /**
     * Caps the watched snapshot on import in replaceWatched, on export in exportWatchedJson, and
     * the number of history rows mergeWithSyncQueue offers for upload.
     */
    private static final int MAX_HISTORY_ITEMS = 100;
    /**
     * Upper bound on queued sync operations; every queue write and read keeps only the newest this
     * many, dropping the oldest first.
     */
    private static final int MAX_SYNC_OPERATIONS = 20000;

    public static volatile LocalSyncRepository instance;
    /** The process-wide holder of the repository singleton (FavoriteSyncPrefs.INSTANCE). */
    public static final FavoriteSyncPrefs defaultHelper = FavoriteSyncPrefs.INSTANCE;
    /**
     * Matches runs of whitespace, including tabs and newlines, so normalizeTitle can collapse each
     * run to a single space.
     */
    public static final kotlin.text.Regex whitespacePattern = new kotlin.text.Regex("\\s+");
    public static final LocalSyncRepositoryCompanion Companion = new LocalSyncRepositoryCompanion();

    /** The process-wide repository, built on first use by FavoriteSyncPrefs. */
    public static LocalSyncRepository getInstance(Context context) {
        // Construction and caching are delegated to the helper, so every caller, whatever Context
        // it passes, gets the same repository.
        return defaultHelper.getFavoriteStore(context);
    }

    public final Context appContext;
    public final StorageDatabase database;
    public final FavoriteSectionDao dao;
    /**
     * Monitor for the read-modify-write methods; only code that synchronizes on it is serialized,
     * while the Room transaction inside each block is what makes the database steps commit
     * together.
     */
    public final Object lock;

    public LocalSyncRepository(Context context) {
        // The application context outlives any activity, so keeping it does not pin a
        // shorter-lived context; appContext is later used for SharedPreferences, pending progress
        // deletes and sync requests.
        this.appContext = context.getApplicationContext();
        this.database = StorageDatabase.Companion.getInstance(context);
        this.dao = this.database.getFavoriteSectionDao();
        this.lock = new Object();
    }

    /**
     * Trims and rejects blank or overlong text instead of cutting it: "  Drama  " becomes "Drama",
     * while "   " or a 65-character value yields null. Length is counted in UTF-16 units. Section
     * ids pass through here, so an invalid id is dropped rather than shortened.
     */
    public static String normalizeShortText(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = kotlin.text.StringsKt.trim(value).toString();
        if (trimmed == null) {
            return null;
        }
        if (kotlin.text.StringsKt.isBlank(trimmed)) {
            trimmed = null;
        }
        return trimmed != null && trimmed.length() <= 64 ? trimmed : null;
    }

    /**
     * Trims, collapses inner whitespace and caps the length by code points, so an emoji counts
     * once: " The   Big\tShow " becomes "The Big Show", and a title of 41 code points returns null
     * instead of being truncated.
     */
    public static String normalizeTitle(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = kotlin.text.StringsKt.trim(value).toString();
        if (trimmed == null) {
            return null;
        }
        String collapsed = whitespacePattern.replace(trimmed, " ");
        return kotlin.text.StringsKt.isBlank(collapsed) ? null : collapsed != null && Character.codePointCount(collapsed, 0, collapsed.length()) <= 40 ? collapsed : null;
    }

    /**
     * Snapshot keys must be non-blank and at most 96 characters after trimming; otherwise null,
     * which every caller treats as an unknown key and answers with false or the default value.
     */
    public static String normalizeKey(String key) {
        String value = kotlin.text.StringsKt.trim(key).toString();
        if (value == null) {
            value = "";
        }
        return (kotlin.text.StringsKt.isBlank(value) || value.length() > 96) ? null : value;
    }

    /**
     * Accepts a mixed array of objects, numbers and strings and returns one item per distinct
     * normalized id in first-seen order. Booleans, nested arrays, JSON nulls and entries without a
     * usable id are skipped without failing the whole parse.
     */
    public static List<IdSnapshotItem> parseItems(JSONArray data) {
        Map<String, IdSnapshotItem> byId = new LinkedHashMap<>();
        int index = 0;
        int count = data.length();
        while (index < count) {
            Object value = data.opt(index);
            boolean isObject = value instanceof JSONObject;
            String id;
            if (isObject) {
                // Objects are searched through extractContentId's field list; a bare number is
                // turned into its text, so 12 becomes "12" and 12.5 becomes "12.5".
                id = extractContentId((JSONObject) value);
            } else if (value instanceof Number) {
                id = normalizeId(((Number) value).toString());
            } else {
                id = value instanceof String ? normalizeId((String) value) : null;
            }
            if (id != null) {
                JSONObject json = isObject ? (JSONObject) value : null;
                long updatedAt = 0L;
                if (json != null) {
                    // The first of these fields holding a positive whole number wins:
                    // {"updatedAt":"0","added_at":" 1700 "} gives 1700, since "0" is not positive
                    // and string values are trimmed before parsing.
                    for (String field : (List<String>) kotlin.collections.CollectionsKt.listOf(new String[]{SNAPSHOT_UPDATED_AT_FIELD, "updated_at", "addedAt", "added_at"})) {
                        Object raw = json.opt(field);
                        if (raw == null) {
                            continue;
                        }
                        long parsed;
                        if (raw instanceof Number) {
                            parsed = ((Number) raw).longValue();
                        } else {
                            if (!(raw instanceof String)) {
                                continue;
                            }
                            // Text such as "abc" or "1.5" fails toLongOrNull, and the loop moves
                            // on to the next field name.
                            Long parsedLong = kotlin.text.StringsKt.toLongOrNull(kotlin.text.StringsKt.trim((String) raw).toString());
                            if (parsedLong == null) {
                                continue;
                            }
                            parsed = parsedLong;
                        }
                        if (parsed > 0L) {
                            updatedAt = parsed;
                            break;
                        }
                    }
                }
                // A repeated id replaces the earlier item but keeps its original position, as
                // LinkedHashMap.put does for an existing key: ["5", {"id":"5","updatedAt":10}]
                // yields one item with updatedAt 10 and the object as payload. Non-object entries
                // carry no payload and updatedAt 0.
                byId.put(id, new IdSnapshotItem(
                        updatedAt,
                        id,
                        isObject ? value.toString() : null
                ));
            }
            index++;
        }
        return kotlin.collections.CollectionsKt.toList(byId.values());
    }

    /**
     * Returns the trimmed value only when the field is present, not JSON null and not blank; a
     * numeric field comes back as its text through optString.
     */
    public static String optNonBlankString(String name, JSONObject json) {
        if (json.has(name) && !json.isNull(name)) {
            String raw = json.optString(name);
            String value = kotlin.text.StringsKt.trim(raw).toString();
            if (!kotlin.text.StringsKt.isBlank(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Prefers the millisecond field; the seconds field is read only when the first is missing or
     * unparseable, and is scaled, so "1.5" seconds gives 1500. A negative result in either path
     * returns 0, and a negative millisecond value returns 0 without looking at seconds.
     */
    public static long readTimestampMillis(JSONObject json, String millisName, String secondsName) {
        Double millis = readDouble(millisName, json);
        if (millis != null) {
            // The cast truncates toward zero, so 1234.9 milliseconds becomes 1234.
            long value = (long) millis.doubleValue();
            if (value >= 0L) {
                return value;
            }
        } else {
            Double seconds = readDouble(secondsName, json);
            if (seconds != null) {
                long value = (long) (seconds.doubleValue() * 1000.0);
                if (value >= 0L) {
                    return value;
                }
            }
        }
        return 0L;
    }

    public static final Double readDouble(String name, JSONObject json) {
        if (json.has(name) && !json.isNull(name)) {
            Object raw = json.opt(name);
            if (raw instanceof Number) {
                return ((Number) raw).doubleValue();
            }
            if (raw instanceof String) {
                // Numeric strings may use a comma as decimal separator: " 2,5 " becomes 2.5; any
                // other text, booleans or nested values give null.
                return kotlin.text.StringsKt.toDoubleOrNull(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.trim((String) raw).toString(), ',', '.', false));
            }
        }
        return null;
    }

    /**
     * Any parse failure, including text that holds an array or a bare value, gives a fresh empty
     * object, so callers can always add fields to the result.
     */
    public static JSONObject parseJsonObjectOrEmpty(String dataJson) {
        try {
            return new JSONObject(dataJson);
        } catch (Throwable e) {
            return new JSONObject();
        }
    }

    /**
     * Builds one export entry from a stored row: the row's payload with id forced to the
     * normalized row id. A positive updatedAt already in the payload is kept; otherwise the row's
     * value is written, so {"updatedAt":0} with a row value of 500 exports 500. An unusable id
     * returns null, which the exporters skip.
     */
    public static JSONObject buildItemJson(long updatedAt, String id, String dataJson) {
        try {
            String contentId = normalizeId(id);
            if (contentId == null) {
                return null;
            }
            JSONObject data = parseJsonObjectOrEmpty(dataJson);
            data.put(SNAPSHOT_ID_FIELD, contentId);
            if (data.has(SNAPSHOT_UPDATED_AT_FIELD) && data.optLong(SNAPSHOT_UPDATED_AT_FIELD, 0L) > 0L) {
                return data;
            }
            data.put(SNAPSHOT_UPDATED_AT_FIELD, updatedAt);
            return data;
        } catch (Throwable e) {
            // JSONException from put is checked; sneakyThrow passes it on unchanged without a
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Works on a copy made by reparsing the payload text, so the caller's object stays unchanged;
     * the added fields mark the entry as local-only, owned by the device and tied to no account.
     */
    public static JSONObject withLocalSyncMetadata(long updatedAt, String source, JSONObject payload) throws JSONException {
        return new JSONObject(payload.toString())
                .put(SNAPSHOT_UPDATED_AT_FIELD, updatedAt)
                .put("source", source)
                .put("syncState", SYNC_STATE_LOCAL_ONLY)
                .put("ownerType", SYNC_OWNER_TYPE_DEVICE)
                .put("accountId", JSONObject.NULL);
    }

    // Bits 0x20 and 0x40 of defaultsMask reset parentId and name to null.
    public static void enqueueChange(
            LocalSyncRepository repository,
            SyncKind kind,
            SyncAction action,
            String contentId,
            long updatedAt,
            String source,
            String parentId,
            String name,
            int defaultsMask
    ) {
        if ((defaultsMask & 0x20) != 0) {
            parentId = null;
        }
        if ((defaultsMask & 0x40) != 0) {
            name = null;
        }
        // Plain operations without a parent or name, except those of the two section kinds, go
        // through enqueueChanges, which drops every queued operation of the same kind and id. All
        // others replace only an operation with an equal compositeKey.
        if (parentId == null && name == null && kind != SyncKind.FAVORITE_SECTIONS && kind != SyncKind.FAVORITE_SECTION_ITEMS) {
            repository.enqueueChanges(kind, action, java.util.Collections.singletonList(contentId), updatedAt, source);
            return;
        }
        UserListSyncOperation incoming = new UserListSyncOperation(kind, action, contentId, updatedAt, parentId, name);
        ArrayList kept = new ArrayList<>();
        for (Object element : repository.readSyncQueue()) {
            // Only an operation with the same compositeKey is removed; the rest of the queue keeps
            // its order.
            if (!Objects.equals(((UserListSyncOperation) element).compositeKey(), incoming.compositeKey())) {
                kept.add(element);
            }
        }
        ArrayList operations = (ArrayList) kotlin.collections.CollectionsKt.toMutableList(kept);
        // The new operation is appended at the tail, so takeLast, which trims from the oldest end,
        // always keeps it.
        operations.add(incoming);
        repository.writeSyncQueue(source, kotlin.collections.CollectionsKt.takeLast(operations, MAX_SYNC_OPERATIONS));
    }

    public static String buildLocalEpisodeKey(int seasonNumber, String contentId, String episode) {
        // Season 2, content id "550" and episode " E3 " give "local_episode:550:2:E3"; the episode
        // is trimmed but the content id is used as given.
        return LOCAL_EXACT_EPISODE_PREFIX + contentId + ":" + seasonNumber + ":" + kotlin.text.StringsKt.trim(episode).toString();
    }

    /**
     * Reverse of parseItems for one item: a blank or missing payload starts from an empty object,
     * id is always overwritten, and updatedAt is written only when positive, so an item with 0
     * keeps whatever the payload already holds.
     */
    public static JSONObject toJsonWithId(IdSnapshotItem item) {
        try {
            String dataJson = item.payloadJson;
            JSONObject json;
            if (dataJson != null && !kotlin.text.StringsKt.isBlank(dataJson)) {
                json = parseJsonObjectOrEmpty(dataJson);
            } else {
                json = new JSONObject();
            }
            json.put(SNAPSHOT_ID_FIELD, item.id);
            long updatedAt = item.updatedAt;
            if (updatedAt > 0L) {
                json.put(SNAPSHOT_UPDATED_AT_FIELD, updatedAt);
            }
            return json;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each element is cast to String; the result is a JSON array of those strings in list order.
     */
    public static String toJsonArrayString(List values) {
        JSONArray array = new JSONArray();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            array.put((String) iterator.next());
        }
        return array.toString();
    }

    /**
     * Shared content-id rule for parsing, queue reading and every public mutator: trimmed,
     * non-blank and at most 128 UTF-16 characters, otherwise null.
     */
    public static String normalizeId(String str) {
        if (str == null) {
            return null;
        }
        String trimmed = kotlin.text.StringsKt.trim(str).toString();
        if (trimmed != null && !kotlin.text.StringsKt.isBlank(trimmed)) {
            if (trimmed.length() <= 128) {
                return trimmed;
            }
        }
        return null;
    }

    public static String extractContentId(JSONObject json) {
        // Fields are tried in this fixed order, and the first non-blank one decides:
        // {"contentId":"","id":" 42 "} gives "42", but an over-long contentId returns null without
        // trying id.
        String[] fields = {"contentId", "id", "kinopoisk_id", "kp_id", "movie_id", "information_id", "info_id", "uuid"};
        for (String field : fields) {
            String value = optNonBlankString(field, json);
            if (value != null && !kotlin.text.StringsKt.isBlank(value)) {
                return normalizeId(value);
            }
        }
        return null;
    }

    public final void flushFavoriteQueue() {
        synchronized (this.lock) {
            try {
                // SyncMigrationTask variant 1 runs inside one transaction under the lock, so its
                // reads and writes commit together or not at all.
                this.database.runInTransaction(new SyncMigrationTask(this, 1));
            } catch (Throwable e) {
                // A failed flush is retried on the next call.
            }
        }
    }

    public final String exportPlaybackProgressJson() {
        try {
            JSONObject json = new JSONObject();
            List entities = this.dao.getAllProgress();
            for (PlaybackProgressEntity entity : (List<PlaybackProgressEntity>) entities) {
                // Only entries whose progress key is the content id itself are exported.
                if (Objects.equals(entity.progressKey, entity.contentId)) {
                    // Keys are progress keys, and each value is the stored payload, or {} when it
                    // fails to parse. Both getSnapshotValue and the progress branch of
                    // clearAuthSession build on this object.
                    json.put(entity.progressKey, parseJsonObjectOrEmpty(entity.payloadJson));
                }
            }
            return json.toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void flushHistoryQueue() {
        synchronized (this.lock) {
            try {
                // Same flow as flushFavoriteQueue with SyncMigrationTask variant 0.
                this.database.runInTransaction(new SyncMigrationTask(this, 0));
            } catch (Throwable e) {
                // A failed flush is retried on the next call.
            }
        }
    }

    /**
     * Reads the queue row back into operations. A missing row is read as "", which fails to parse
     * and yields an empty list; entries with an unknown kind or action, or an unusable id, are
     * skipped one by one instead of failing the whole read.
     */
    public final List<UserListSyncOperation> readSyncQueue() {
        CatalogFilterEntity entity = this.dao.findSection(LOCAL_SYNC_PREFS_KEY);
        String payload = entity != null ? entity.valueJson : null;
        JSONArray array;
        try {
            array = new JSONArray(payload != null ? payload : "");
        } catch (Throwable e) {
            array = null;
        }
        if (array == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        Map<String, UserListSyncOperation> byKey = new LinkedHashMap<>();
        int index = 0;
        int count = array.length();
        while (index < count) {
            JSONObject item = array.optJSONObject(index);
            if (item == null) {
                index++;
                continue;
            }
            String kindRaw = item.optString("kind", "");
            SyncKind kind = null;
            for (SyncKind candidate : SyncKind.values()) {
                // Wire names must match exactly, including case.
                if (candidate.wireName.equals(kindRaw)) {
                    kind = candidate;
                    break;
                }
            }
            if (kind == null) {
                index++;
                continue;
            }
            String actionRaw = item.optString("action", "");
            SyncAction action = null;
            for (SyncAction candidate : SyncAction.values()) {
                if (candidate.wireName.equals(actionRaw)) {
                    action = candidate;
                    break;
                }
            }
            if (action == null) {
                index++;
                continue;
            }
            String contentId = normalizeId(item.optString("id", ""));
            if (contentId == null) {
                index++;
                continue;
            }
            String parentIdRaw = item.optString("parentId", "");
            // Blank or absent parentId and name both read back as null, mirroring writeSyncQueue,
            // which omits them when null.
            String parentId = kotlin.text.StringsKt.trim(parentIdRaw).toString();
            String name = null;
            if (kotlin.text.StringsKt.isBlank(parentId)) {
                parentId = null;
            }
            String nameRaw = item.optString("name", "");
            String name2 = kotlin.text.StringsKt.trim(nameRaw).toString();
            if (!kotlin.text.StringsKt.isBlank(name2)) {
                name = name2;
            }
            long updatedAt = item.optLong("updatedAt", 0L);
            // A missing or non-positive timestamp is replaced by the current time, so such an
            // entry can read back with a different updatedAt on each call.
            long updatedAtValue = updatedAt > 0L ? updatedAt : System.currentTimeMillis();
            UserListSyncOperation operation = new UserListSyncOperation(kind, action, contentId, updatedAtValue, parentId, name);
            // Entries with the same compositeKey collapse: the last one wins and takes the first
            // one's position.
            byKey.put(operation.compositeKey(), operation);
            index++;
        }
        // The cap is applied again on read, so an oversized stored array still yields at most its
        // newest 20000 entries.
        return kotlin.collections.CollectionsKt.takeLast(kotlin.collections.CollectionsKt.toList(byKey.values()), MAX_SYNC_OPERATIONS);
    }

    // The key is fixed to the auth session; the other branches clear the remaining snapshot keys.
    public final boolean clearAuthSession(String source) {
        String key = normalizeKey(AUTH_SESSION_KEY);
        if (key == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        try {
            switch (key) {
                case CATALOG_FILTERS_KEY:
                case CATALOG_ACTIVE_TAB_KEY:
                    // Catalog keys soft-delete their own row, stamping the current time and
                    // source.
                    androidx.room.util.DBUtil.performBlocking(this.dao.database, false, true, new SoftDeleteByKey(0, now, source, key));
                    return true;
                case WATCHED_KEY:
                    // The watched branch soft-deletes through SoftDeleteStatements with the
                    // current time and source.
                    androidx.room.util.DBUtil.performBlocking(this.dao.database, false, true, new SoftDeleteStatements(now, source, 6));
                    return true;
                case AUTH_SESSION_KEY:
                    this.dao.deleteCatalogFilter(key);
                    return true;
                case FAVORITES_KEY:
                    this.database.runInTransaction(new CacheUpdateTask(this, now, source));
                    return true;
                case PLAYBACK_PROGRESS_KEY: {
                    // The progress branch collects the positive integer keys of the exported
                    // progress, such as "550" but not "0" or "local_episode:...", and records them
                    // as pending deletes before the soft delete. If recording fails, the
                    // IllegalStateException is caught below and false is returned.
                    JSONObject progress = new JSONObject(exportPlaybackProgressJson());
                    ArrayList ids = new ArrayList<>();
                    Iterator<String> keys = progress.keys();
                    while (keys.hasNext()) {
                        Number number = kotlin.text.StringsKt.toIntOrNull(keys.next());
                        if (number != null && number.intValue() > 0) {
                            ids.add(Integer.valueOf(number.intValue()));
                        }
                    }
                    if (!FavoriteSyncPrefs.INSTANCE.addPendingProgressDeletes(this.appContext, ids)) {
                        throw new IllegalStateException("Check failed.");
                    }
                    androidx.room.util.DBUtil.performBlocking(this.dao.database, false, true, new SoftDeleteStatements(now, source, 1));
                    return true;
                }
                default:
                    return false;
            }
        } catch (Throwable e) {
            // A failure in any branch, database errors included, is reported as false instead of
            // being thrown.
            return false;
        }
    }

    /**
     * Returns true when the WatchedToggleTask variant 1 transaction finishes without throwing,
     * whether or not a row actually changed; only then is a sync requested, after the lock has
     * been released.
     */
    public final boolean markUnwatched(String id, String source) {
        String normalizedId = normalizeId(id);
        if (normalizedId == null) {
            return false;
        }
        long updatedAt = System.currentTimeMillis();
        boolean changed;
        synchronized (this.lock) {
            try {
                this.database.runInTransaction(new WatchedToggleTask(this, normalizedId, updatedAt, source, 1));
                changed = true;
            } catch (Throwable e) {
                changed = false;
            }
        }
        if (changed) {
            FavoriteSyncManager.INSTANCE.requestSync(this.appContext);
        }
        return changed;
    }

    /**
     * Same flow as markUnwatched, with WatchedToggleTask variant 0.
     */
    public final boolean markWatched(String id, String source) {
        String normalizedId = normalizeId(id);
        if (normalizedId == null) {
            return false;
        }
        long updatedAt = System.currentTimeMillis();
        boolean changed;
        synchronized (this.lock) {
            try {
                this.database.runInTransaction(new WatchedToggleTask(this, normalizedId, updatedAt, source, 0));
                changed = true;
            } catch (Throwable e) {
                changed = false;
            }
        }
        if (changed) {
            FavoriteSyncManager.INSTANCE.requestSync(this.appContext);
        }
        return changed;
    }

    /**
     * Removes operations the server accepted. An empty list succeeds without touching storage;
     * otherwise the queue is re-read inside the transaction, so operations queued after the upload
     * list was built stay queued. When nothing remains, writeSyncQueue deletes the queue row.
     */
    public final boolean markCompleted(List<UserListSyncOperation> completed) {
        if (completed.isEmpty()) {
            return true;
        }
        boolean done;
        synchronized (this.lock) {
            try {
                this.database.runInTransaction(() -> {
                    // Queued operations not in the synced list keep their order and are written back.
                    Set synced = kotlin.collections.CollectionsKt.toSet(completed);
                    ArrayList remaining = new ArrayList<>();
                    for (Object operation : readSyncQueue()) {
                        if (!synced.contains(operation)) {
                            remaining.add(operation);
                        }
                    }
                    // The queue row records "remote_sync" as its source after an acknowledgement.
                    writeSyncQueue("remote_sync", remaining);
                });
                done = true;
            } catch (Throwable e) {
                done = false;
            }
        }
        return done;
    }

    /**
     * An empty array is accepted as an empty snapshot, but a non-empty one with no usable id, such
     * as ["", true], throws instead of passing on an empty list. ItemUpdateTask variant 1 applies
     * the items in one transaction; this method does not take the lock.
     */
    public final void replaceFavorites(JSONArray array, String source) {
        List incomingItems = parseItems(array);
        if (array.length() > 0 && incomingItems.isEmpty()) {
            throw new IllegalArgumentException("favorites_snapshot_has_no_valid_ids");
        }
        ItemUpdateTask itemUpdateTask = new ItemUpdateTask(this, source, incomingItems, 1);
        this.database.runInTransaction(itemUpdateTask);
    }

    public final void replaceWatched(JSONArray array, String source) {
        // Items are sorted with RecordComparator(6) before the first 100 are kept, so which items
        // survive depends on that ordering rather than on the array's order.
        List limitedIncomingItems = kotlin.collections.CollectionsKt.take(kotlin.collections.CollectionsKt.sortedWith(parseItems(array), new RecordComparator(6)), MAX_HISTORY_ITEMS);
        // Same empty-versus-invalid rule as replaceFavorites.
        if (array.length() > 0 && limitedIncomingItems.isEmpty()) {
            throw new IllegalArgumentException("history_snapshot_has_no_valid_ids");
        }
        ItemUpdateTask itemUpdateTask = new ItemUpdateTask(this, source, limitedIncomingItems, 0);
        this.database.runInTransaction(itemUpdateTask);
    }

    /**
     * Converts a progress map into one entry per content id, keeping the newest entry for each id,
     * and hands both maps to ImportWatchProgressTask in one transaction. Entries that are not
     * objects, or that yield no id at all, are skipped.
     */
    public final void replacePlaybackProgress(String source, JSONObject payload) throws JSONException {
        long updatedAt = System.currentTimeMillis();
        LinkedHashMap<String, JSONObject> merged = new LinkedHashMap<>();
        LinkedHashMap<String, Long> latestByKey = new LinkedHashMap<>();
        Iterator<String> iterator = payload.keys();
        while (iterator.hasNext()) {
            String mapKey = iterator.next();
            JSONObject dataJson = payload.optJSONObject(mapKey);
            if (dataJson == null) {
                continue;
            }
            String contentId = extractContentId(dataJson);
            if (contentId == null) {
                // Without an id field the id is taken from the map key up to the first colon:
                // "550:1:E2" gives "550", and a key with no colon is used whole. This fallback is
                // trimmed but not passed through normalizeId's length check.
                contentId = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.substringBefore(mapKey, ":", mapKey)).toString();
                if (kotlin.text.StringsKt.isBlank(contentId)) {
                    contentId = null;
                }
                if (contentId == null) {
                    continue;
                }
            }
            // A missing, zero or negative updatedAt becomes the import time, which lets such an
            // entry win against entries carrying older timestamps.
            long updatedAtValue = dataJson.optLong(SNAPSHOT_UPDATED_AT_FIELD, updatedAt);
            long resolvedUpdatedAt = updatedAtValue > 0L ? updatedAtValue : updatedAt;
            Long existingLatestUpdatedAt = latestByKey.get(contentId);
            // Among entries mapping to one id the newest wins and ties go to the later key:
            // updatedAt 100 then 90 keeps the first, 100 then 100 keeps the second.
            if (resolvedUpdatedAt >= (existingLatestUpdatedAt != null ? existingLatestUpdatedAt.longValue() : Long.MIN_VALUE)) {
                // The stored copy has progressKey and contentId forced to the resolved id,
                // replacing any episode-specific key the payload carried.
                merged.put(contentId, new JSONObject(dataJson.toString()).put("progressKey", contentId).put("contentId", contentId));
                latestByKey.put(contentId, resolvedUpdatedAt);
            }
        }
        ImportWatchProgressTask snapshotImportTask = new ImportWatchProgressTask(this, updatedAt, source, merged, latestByKey);
        this.database.runInTransaction(snapshotImportTask);
    }

    /**
     * With scoped set, FavoriteSyncTask variant 0 handles the id and season, which may be null,
     * and reports through changedRef whether anything changed; sync is requested only then.
     * Without scoped, the call is exactly markUnwatched and season is ignored.
     */
    public final boolean updateEpisodeState(Integer season, String id, String source, boolean scoped) {
        if (scoped) {
            String normalizedId = normalizeId(id);
            if (normalizedId == null) {
                return false;
            }
            long updatedAt = System.currentTimeMillis();
            boolean changed;
            synchronized (this.lock) {
                try {
                    kotlin.jvm.internal.Ref.BooleanRef changedRef = new kotlin.jvm.internal.Ref.BooleanRef();
                    this.database.runInTransaction(new FavoriteSyncTask(this, normalizedId, season, updatedAt, source, changedRef, 0));
                    changed = changedRef.element;
                } catch (Throwable e) {
                    changed = false;
                }
            }
            if (changed) {
                FavoriteSyncManager.INSTANCE.requestSync(this.appContext);
            }
            return changed;
        }
        return markUnwatched(id, source);
    }

    /**
     * Sets the complete list of sections for one content id. Section ids are trimmed, blank or
     * over-64 ids are dropped and duplicates merge, so [" a ", "a", ""] becomes {a}; an empty
     * result is passed on as an empty set.
     */
    public final boolean setFavoriteSections(String contentId, Collection<String> sectionIds, String source) {
        String normalizedContentId = normalizeId(contentId);
        if (normalizedContentId == null) {
            return false;
        }
        ArrayList requested = new ArrayList<>();
        for (String sectionId : sectionIds) {
            String normalized = normalizeShortText(sectionId);
            if (normalized != null) {
                requested.add(normalized);
            }
        }
        Set requestedSectionIds = kotlin.collections.CollectionsKt.toSet(requested);
        long updatedAt = System.currentTimeMillis();
        boolean changed;
        synchronized (this.lock) {
            try {
                kotlin.jvm.internal.Ref.BooleanRef changedRef = new kotlin.jvm.internal.Ref.BooleanRef();
                FavoriteSyncTask favoriteSyncTask = new FavoriteSyncTask(this, normalizedContentId, requestedSectionIds, updatedAt, source, changedRef, 1);
                this.database.runInTransaction(favoriteSyncTask);
                changed = changedRef.element;
            } catch (Throwable e) {
                changed = false;
            }
        }
        if (changed) {
            FavoriteSyncManager.INSTANCE.requestSync(this.appContext);
        }
        // Also returns true when nothing changed because the stored sections already equal the
        // request; set equality ignores order. This check runs even when the transaction threw.
        return changed || getSectionIdsFor(normalizedContentId).equals(requestedSectionIds);
    }

    /**
     * Stores a snapshot value under one of the known keys. The text must first parse as a single
     * JSON value; an invalid key, blank text or trailing content returns false before anything is
     * written.
     */
    public final boolean putValueFromJson(String key, String valueJson, String source) {
        String normalizedKey = normalizeKey(key);
        if (normalizedKey == null) {
            return false;
        }
        String text = valueJson != null ? kotlin.text.StringsKt.trim(valueJson).toString() : null;
        String value = text != null ? text : "";
        boolean valid;
        if (kotlin.text.StringsKt.isBlank(value)) {
            valid = false;
        } else {
            // Accept anything that parses as a single JSON value.
            try {
                // The text is read as one JSON value of any kind, and nothing may follow it.
                JSONTokener tokener = new JSONTokener(value);
                tokener.nextValue();
                valid = tokener.nextClean() == 0;
            } catch (Throwable e) {
                valid = false;
            }
        }
        if (!valid) {
            return false;
        }
        try {
            // After validation, each key still needs its own shape: watched and favorites need an
            // array and progress an object. A wrong shape throws in the constructor and comes back
            // as false, as does an invalid favorites or watched snapshot.
            switch (normalizedKey) {
                case WATCHED_KEY:
                    replaceWatched(new JSONArray(value), source);
                    return true;
                case FAVORITES_KEY:
                    replaceFavorites(new JSONArray(value), source);
                    return true;
                case PLAYBACK_PROGRESS_KEY:
                    replacePlaybackProgress(source, new JSONObject(value));
                    return true;
                case CATALOG_FILTERS_KEY:
                case CATALOG_ACTIVE_TAB_KEY:
                case AUTH_SESSION_KEY: {
                    long updatedAt = System.currentTimeMillis();
                    // Catalog and session keys store the trimmed text as given, so any valid JSON
                    // value, even "42", is accepted.
                    CatalogFilterEntity entity = new CatalogFilterEntity(updatedAt, normalizedKey, value, source);
                    this.dao.insertCatalogFilter(entity);
                    return true;
                }
                default:
                    return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Keeps the first 100 ids returned by getHistoryIds and soft-deletes the rest, in whatever
     * order the DAO returns them. Returns false when there are 100 ids or fewer, or when no live
     * row was updated.
     */
    public final boolean removeFromHistory(String source) {
        List ids = kotlin.collections.CollectionsKt.drop(this.dao.getHistoryIds(), 100);
        if (ids.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Ids go in batches of 400, so each statement binds at most 404 parameters; 950 extra ids
        // run as batches of 400, 400 and 150.
        List batches = kotlin.collections.CollectionsKt.chunked(ids, 400);
        int affected = 0;
        for (Object element : batches) {
            List batch = (List) element;
            // One ? placeholder is appended per id, comma separated, so a batch of 3 yields IN
            // (?,?,?).
            StringBuilder statement = new StringBuilder("\n        UPDATE history\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE contentId IN (");
            int size = batch.size();
            for (int index = 0; index < size; index++) {
                statement.append("?");
                if (index < size - 1) {
                    statement.append(",");
                }
            }
            // Rows already deleted are excluded, so affected counts only rows this call changed.
            String sql = statement.append(") AND deletedAt IS NULL\n    ").toString();
            SectionItemUpdate update = new SectionItemUpdate(sql, now, source, batch);
            affected += ((Number) androidx.room.util.DBUtil.performBlocking(this.dao.database, false, true, update)).intValue();
        }
        if (affected > 0) {
            // A REMOVE is queued for every dropped id, including ones that were already deleted,
            // as soon as any row changed.
            enqueueChanges(SyncKind.WATCHED, SyncAction.REMOVE, ids, now, source);
            return true;
        }
        return false;
    }

    public final void resetAllState(String source) {
        boolean changed;
        synchronized (this.lock) {
            try {
                kotlin.jvm.internal.Ref.BooleanRef changedRef = new kotlin.jvm.internal.Ref.BooleanRef();
                // Before the history list is read (FavoritesListLoader, SyncFavoritesLambda): the
                // history is trimmed to its newest rows as after each new entry (WatchedToggleTask),
                // the older ones soft-deleted with a REMOVE queued. Clearing it all here left every
                // history list empty.
                this.database.runInTransaction(() -> {
                    // removeFromHistory runs its batches inside this outer transaction, so either
                    // all batches and the queued REMOVE commit or none do.
                    changedRef.element = removeFromHistory(source);
                });
                changed = changedRef.element;
            } catch (Throwable e) {
                changed = false;
            }
        }
        // Sync is requested after the lock has been released, and only when history rows were
        // actually trimmed.
        if (changed) {
            FavoriteSyncManager.INSTANCE.requestSync(this.appContext);
        }
    }

    /**
     * Uses the WatchedToggleTask constructor that takes the id first; the success rule and the
     * sync request match markWatched.
     */
    public final boolean markStarted(String id, String source) {
        String normalizedId = normalizeId(id);
        if (normalizedId == null) {
            return false;
        }
        long updatedAt = System.currentTimeMillis();
        boolean changed;
        synchronized (this.lock) {
            try {
                this.database.runInTransaction(new WatchedToggleTask(normalizedId, this, updatedAt, source));
                changed = true;
            } catch (Throwable e) {
                changed = false;
            }
        }
        if (changed) {
            FavoriteSyncManager.INSTANCE.requestSync(this.appContext);
        }
        return changed;
    }

    /**
     * Serializes the queue into the catalog-filter row. An empty list deletes the row, which
     * readSyncQueue then reads as an empty queue. parentId and name are written only when set.
     */
    public final void writeSyncQueue(String source, List operations) {
        try {
            if (operations.isEmpty()) {
                this.dao.deleteCatalogFilter(LOCAL_SYNC_PREFS_KEY);
                return;
            }
            long updatedAt = System.currentTimeMillis();
            JSONArray array = new JSONArray();
            // takeLast keeps the newest 20000 operations, so the oldest ones are dropped when the
            // list is longer.
            for (UserListSyncOperation operation : (List<UserListSyncOperation>) kotlin.collections.CollectionsKt.takeLast(kotlin.collections.CollectionsKt.toList(operations), MAX_SYNC_OPERATIONS)) {
                JSONObject data = new JSONObject()
                        .put("kind", operation.kind.wireName)
                        .put("action", operation.action.wireName)
                        .put(SNAPSHOT_ID_FIELD, operation.contentId)
                        .put(SNAPSHOT_UPDATED_AT_FIELD, operation.updatedAt);
                if (operation.parentId != null) {
                    data.put("parentId", operation.parentId);
                }
                if (operation.name != null) {
                    data.put("name", operation.name);
                }
                array.put(data);
            }
            String payload = array.toString();
            CatalogFilterEntity entity = new CatalogFilterEntity(updatedAt, LOCAL_SYNC_PREFS_KEY, payload, source);
            this.dao.insertCatalogFilter(entity);
        } catch (Throwable e) {
            // JSONException from put is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the upload list: every remote operation in its original order, then each local row
     * whose compositeKey is not yet present, as an ADD. Favorites, sections and section items are
     * added only when sync is enabled and no session is active; history needs only the enabled
     * flag and is limited to the 100 most recent rows.
     */
    public final ArrayList mergeWithSyncQueue(List remote) {
        ArrayList operations = (ArrayList) kotlin.collections.CollectionsKt.toMutableList(remote);
        int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(operations, 10));
        // byKey only seeds known; a duplicate key in the remote list keeps the later value there,
        // but both copies remain in operations.
        Map byKey = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Object element : operations) {
            byKey.put(((UserListSyncOperation) element).compositeKey(), element);
        }
        Map known = kotlin.collections.MapsKt.toMutableMap(byKey);
        boolean syncEnabled = getFavoriteSyncEnabled();
        SyncAction action = SyncAction.ADD;
        if (syncEnabled && !AuthSessionState.sessionActive) {
            // All favorites are read through the Integer.MAX_VALUE limit, each carrying the row's
            // content id and timestamp.
            for (FavoriteEntity entity : (List<FavoriteEntity>) this.dao.recentFavorites(Integer.MAX_VALUE)) {
                UserListSyncOperation operation = new UserListSyncOperation(SyncKind.FAVORITES, action, entity.contentId, entity.updatedAt, null, null, 48);
                String key = operation.compositeKey();
                // known grows as rows are added, so a second local row with the same key is not
                // appended twice.
                if (!known.containsKey(key)) {
                    operations.add(operation);
                    known.put(key, operation);
                }
            }
        }
        if (getFavoriteSyncEnabled()) {
            for (HistoryEntity entity : (List<HistoryEntity>) this.dao.recentHistory(MAX_HISTORY_ITEMS)) {
                UserListSyncOperation operation = new UserListSyncOperation(SyncKind.WATCHED, action, entity.contentId, entity.updatedAt, null, null, 48);
                String key = operation.compositeKey();
                if (!known.containsKey(key)) {
                    operations.add(operation);
                    known.put(key, operation);
                }
            }
        }
        if (getFavoriteSyncEnabled() && !AuthSessionState.sessionActive) {
            for (FavoriteSectionEntity section : (List<FavoriteSectionEntity>) this.dao.getAllSections()) {
                // Sections use the section id as content id and carry the section name.
                UserListSyncOperation operation = new UserListSyncOperation(SyncKind.FAVORITE_SECTIONS, action, section.sectionId, section.updatedAt, null, section.name, 16);
                String key = operation.compositeKey();
                if (!known.containsKey(key)) {
                    operations.add(operation);
                    known.put(key, operation);
                }
            }
        }
        if (getFavoriteSyncEnabled() && !AuthSessionState.sessionActive) {
            List items = this.dao.getAllSectionItems();
            for (FavoriteSectionItemEntity item : (List<FavoriteSectionItemEntity>) items) {
                // Section items carry their section id as parentId alongside the content id.
                UserListSyncOperation operation = new UserListSyncOperation(SyncKind.FAVORITE_SECTION_ITEMS, action, item.contentId, item.updatedAt, item.sectionId, null, 32);
                String key = operation.compositeKey();
                if (!known.containsKey(key)) {
                    operations.add(operation);
                    known.put(key, operation);
                }
            }
        }
        return operations;
    }

    /**
     * Returns true without writing when the flag already matches; otherwise commit() writes
     * synchronously and its result is returned. Holding the lock keeps the check and the write of
     * two concurrent calls from interleaving.
     */
    public final boolean setFavoriteSyncEnabled(boolean enabled) {
        synchronized (this.lock) {
            if (getFavoriteSyncEnabled() == enabled) {
                return true;
            }
            SharedPreferences prefs = this.appContext.getApplicationContext().getSharedPreferences(LOCAL_SYNC_PREFS_FILE, 0);
            return prefs.edit().putBoolean(LOCAL_SYNC_PREF_ENABLED, enabled).commit();
        }
    }

    /**
     * Replaces every queued operation of this kind for the given ids with a fresh one per id. With
     * a queue of WATCHED ADD 5 and FAVORITES ADD 5, calling with WATCHED, REMOVE and [5, 5, 7]
     * keeps FAVORITES ADD 5 and appends WATCHED REMOVE 5 and WATCHED REMOVE 7. An empty list
     * changes nothing.
     */
    public final void enqueueChanges(SyncKind kind, SyncAction action, List ids, long updatedAt, String source) {
        if (ids.isEmpty()) {
            return;
        }
        Set requestedIds = kotlin.collections.CollectionsKt.toSet(ids);
        ArrayList kept = new ArrayList<>();
        for (Object element : readSyncQueue()) {
            UserListSyncOperation operation = (UserListSyncOperation) element;
            // The match ignores action, parentId and name, so any queued operation of this kind
            // for a requested id is dropped.
            if (operation.kind == kind && requestedIds.contains(operation.contentId)) {
                continue;
            }
            kept.add(element);
        }
        ArrayList operations = (ArrayList) kotlin.collections.CollectionsKt.toMutableList(kept);
        // The set holds ids in order of first occurrence, so appended operations follow the
        // caller's order without duplicates.
        for (String contentId : (Set<String>) requestedIds) {
            operations.add(new UserListSyncOperation(kind, action, contentId, updatedAt, null, null, 48));
        }
        writeSyncQueue(source, kotlin.collections.CollectionsKt.takeLast(kotlin.collections.CollectionsKt.toList(operations), MAX_SYNC_OPERATIONS));
    }

    /**
     * Local entries that the server lacks are kept on a pull exactly when mergeWithSyncQueue
     * would queue them for upload: sync enabled and no premium session.
     */
    public final boolean shouldKeepLocalOnly() {
        return getFavoriteSyncEnabled() && !AuthSessionState.sessionActive;
    }

    /** Compares a snapshot entry by id, updatedAt and payload; equal signatures skip a rewrite. */
    public final String snapshotSignature(IdSnapshotItem item) {
        // Two items count as unchanged only if id, timestamp and payload text all match; a null
        // payload prints as "null".
        return item.id + ":" + item.updatedAt + ":" + item.payloadJson;
    }

    /** Replaces every section and section item row with the merged lists; callers hold a transaction. */
    public final void replaceSections(List<FavoriteSectionEntity> sections, List<FavoriteSectionItemEntity> items) {
        this.dao.deleteAllSectionItems();
        this.dao.deleteAllSections();
        // Rows are reinserted in list order after both tables have been emptied, so any section or
        // item missing from the lists is gone afterwards.
        for (FavoriteSectionEntity section : sections) {
            this.dao.insertSection(section);
        }
        for (FavoriteSectionItemEntity item : items) {
            this.dao.insertSectionItem(item);
        }
    }

    /**
     * A missing preference counts as enabled, so sync stays on until false is stored through
     * setFavoriteSyncEnabled.
     */
    public final boolean getFavoriteSyncEnabled() {
        SharedPreferences prefs = this.appContext.getApplicationContext().getSharedPreferences(LOCAL_SYNC_PREFS_FILE, 0);
        return prefs.getBoolean(LOCAL_SYNC_PREF_ENABLED, true);
    }

    /**
     * Exports every favorite through buildItemJson, with rows whose id fails normalization
     * skipped. A favoriteType of 3 is written as "type":3, while 0, 8 or null leave the field out.
     */
    public final String exportFavoritesJson() {
        try {
            JSONArray items = new JSONArray();
            for (FavoriteEntity entity : (List<FavoriteEntity>) this.dao.recentFavorites(Integer.MAX_VALUE)) {
                JSONObject itemJson = buildItemJson(entity.updatedAt, entity.contentId, entity.payloadJson);
                if (itemJson != null) {
                    Integer type = entity.favoriteType;
                    if (type != null && SNAPSHOT_MIN_TYPE <= type.intValue() && type.intValue() <= SNAPSHOT_MAX_TYPE) {
                        itemJson.put(SNAPSHOT_TYPE_FIELD, type.intValue());
                    }
                    items.put(itemJson);
                }
            }
            return items.toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String exportRecentIdsJson(int limit) {
        // limit is passed straight to recentFavoriteIds, and the ids are written as a JSON string
        // array.
        return toJsonArrayString(this.dao.recentFavoriteIds(limit));
    }

    /**
     * Returns the content ids of the items stored under one section, in the order the DAO returns
     * them; a blank or over-64 section id returns an empty list without a query.
     */
    public final List getSeriesEpisodeIds(String sectionId) {
        String normalizedSectionId = normalizeShortText(sectionId);
        if (normalizedSectionId == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        Iterable items = this.dao.getItemsBySection(normalizedSectionId);
        ArrayList contentIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
        for (FavoriteSectionItemEntity item : (Iterable<FavoriteSectionItemEntity>) items) {
            contentIds.add(item.contentId);
        }
        return contentIds;
    }

    /**
     * Returns the section id of every section item for the content id, de-duplicated in DAO order;
     * an invalid id returns an empty set without a query.
     */
    public final Set<String> getSectionIdsFor(String contentId) {
        String normalizedContentId = normalizeId(contentId);
        if (normalizedContentId == null) {
            return kotlin.collections.SetsKt.emptySet();
        }
        Iterable sections = this.dao.getSectionsByContent(normalizedContentId);
        LinkedHashSet result = new LinkedHashSet<>();
        for (FavoriteSectionItemEntity item : (Iterable<FavoriteSectionItemEntity>) sections) {
            result.add(item.sectionId);
        }
        return result;
    }

    public final ArrayList<FavoriteSectionSummary> getSectionSummaries() {
        Iterable sections = this.dao.getAllSections();
        ArrayList<FavoriteSectionSummary> summaries = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sections, 10));
        for (FavoriteSectionEntity section : (Iterable<FavoriteSectionEntity>) sections) {
            String sectionId = section.sectionId;
            // One count query runs per section, so the cost grows with the number of sections.
            int itemCount = this.dao.countSectionItems(sectionId);
            summaries.add(new FavoriteSectionSummary(itemCount, sectionId, section.name));
        }
        return summaries;
    }

    public final String exportRecentSectionIds() {
        // coerceIn(100, 1, 100) is always 100, so at most 100 recent history ids are exported.
        int limit = kotlin.ranges.RangesKt.coerceIn(100, 1, 100);
        return toJsonArrayString(this.dao.recentHistoryIds(limit));
    }

    /**
     * Three keys are rebuilt from live rows; catalog and session keys fall through to their stored
     * row and return defaultJson when that row or its value is missing. Invalid or unknown keys
     * return defaultJson unchanged.
     */
    public final String getSnapshotValue(String key, String defaultJson) {
        String normalizedKey = normalizeKey(key);
        if (normalizedKey == null) {
            return defaultJson;
        }
        switch (normalizedKey) {
            case WATCHED_KEY:
                return exportWatchedJson();
            case FAVORITES_KEY:
                return exportFavoritesJson();
            case PLAYBACK_PROGRESS_KEY:
                return exportPlaybackProgressJson();
            case CATALOG_FILTERS_KEY:
            case CATALOG_ACTIVE_TAB_KEY:
            case AUTH_SESSION_KEY:
                break;
            default:
                return defaultJson;
        }
        CatalogFilterEntity entity = this.dao.findSection(normalizedKey);
        if (entity != null) {
            String value = entity.valueJson;
            if (value != null) {
                return value;
            }
        }
        return defaultJson;
    }

    /**
     * Export counterpart of replaceWatched: at most 100 rows, each built through buildItemJson,
     * with rows whose id fails normalization skipped.
     */
    public final String exportWatchedJson() {
        JSONArray items = new JSONArray();
        for (HistoryEntity entity : (List<HistoryEntity>) this.dao.recentHistory(MAX_HISTORY_ITEMS)) {
            JSONObject itemJson = buildItemJson(entity.updatedAt, entity.contentId, entity.payloadJson);
            if (itemJson != null) {
                items.put(itemJson);
            }
        }
        return items.toString();
    }

    public final boolean hasFavoriteItem(String id) {
        String normalizedId = normalizeId(id);
        // An invalid id returns false without a query; otherwise the normalized id is passed to
        // countBySection.
        return normalizedId != null && this.dao.countBySection(normalizedId) > 0;
    }

    /**
     * False when sync is disabled; true when a session is active; otherwise true only once the
     * favourite count reaches AuthSessionState.pageSize, so a count one below it returns false.
     */
    public final boolean needsFavoriteMigration() {
        if (!getFavoriteSyncEnabled()) {
            return false;
        }
        if (!AuthSessionState.sessionActive) {
            int itemCount = this.dao.countAllFavorites();
            if (itemCount < AuthSessionState.pageSize) {
                return false;
            }
        }
        return true;
    }

    /**
     * The local ids the sync limit estimate counts: live favourites, live sections and the progress
     * snapshot's positive numeric ids (the ones a progress upload sends).
     */
    public final kotlin.Triple<Set<String>, Set<String>, Set<String>> loadLocalIds() {
        Set<String> favoriteIds = new LinkedHashSet<String>();
        // The unlimited recentFavoriteIds call returns every favourite id.
        for (Object id : this.dao.recentFavoriteIds(Integer.MAX_VALUE)) {
            favoriteIds.add((String) id);
        }
        Set<String> sectionIds = new LinkedHashSet<String>();
        for (Object section : this.dao.getAllSections()) {
            sectionIds.add(((FavoriteSectionEntity) section).sectionId);
        }
        Set<String> progressIds = new LinkedHashSet<String>();
        // The progress snapshot comes from getSnapshotValue, so its keys are the exported progress
        // keys.
        Iterator<String> keys = parseJsonObjectOrEmpty(getSnapshotValue(PLAYBACK_PROGRESS_KEY, "{}")).keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // "550" is kept; "0", "-3", "abc" or a number beyond the long range are not.
            Long id = kotlin.text.StringsKt.toLongOrNull(key);
            if (id != null && id.longValue() > 0L) {
                progressIds.add(key);
            }
        }
        return new kotlin.Triple<Set<String>, Set<String>, Set<String>>(favoriteIds, sectionIds, progressIds);
    }

    public final boolean isCompletedByDuration(long positionMs, long durationMs) {
        // A zero or negative duration cannot give a completion ratio, so it is false before
        // PlaybackCompletion is asked.
        if (durationMs <= 0L) {
            return false;
        }
        return PlaybackCompletion.isWatched(this.appContext, positionMs, durationMs);
    }

    /**
     * Looks for an exact per-episode progress row first and falls back to the content's main row
     * only when that row describes the same episode. A non-positive id or season, or a blank
     * episode, returns null without a query.
     */
    public final PlaybackDisplayProgress getEpisodeProgress(String episode, int tmdbId, int seasonNumber) {
        if (tmdbId <= 0 || seasonNumber <= 0) {
            return null;
        }
        String normalizedKey = kotlin.text.StringsKt.trim(episode).toString();
        if (kotlin.text.StringsKt.isBlank(normalizedKey)) {
            return null;
        }
        String contentId = String.valueOf(tmdbId);
        // tmdbId 550, season 1 and episode " E2 " look up "local_episode:550:1:E2".
        PlaybackProgressEntity limitedProgress = this.dao.findByProgressKey(buildLocalEpisodeKey(seasonNumber, contentId, normalizedKey));
        if (limitedProgress == null) {
            limitedProgress = this.dao.findByProgressKey(contentId);
            if (limitedProgress != null) {
                Integer season = limitedProgress.season;
                // The fallback row counts only if it is a series row for the same season and the
                // same trimmed episode name; any mismatch gives null.
                if (!Objects.equals(limitedProgress.kind, "series")
                        || season == null
                        || season.intValue() != seasonNumber
                        || !Objects.equals(limitedProgress.episode != null ? kotlin.text.StringsKt.trim(limitedProgress.episode).toString() : null, normalizedKey)) {
                    limitedProgress = null;
                }
            }
            if (limitedProgress == null) {
                return null;
            }
        }
        // A stored watched flag in the payload overrides the duration rule; without one,
        // completion is judged from position and duration.
        boolean completed = parseJsonObjectOrEmpty(limitedProgress.payloadJson).optBoolean("watched", isCompletedByDuration(limitedProgress.positionMs, limitedProgress.durationMs));
        return new PlaybackDisplayProgress(limitedProgress.positionMs, limitedProgress.durationMs, limitedProgress.updatedAt, completed);
    }

    /**
     * Returns progress only for a main row of kind "movie"; a series row under the same id returns
     * null.
     */
    public final PlaybackDisplayProgress getMovieProgress(int tmdbId) {
        if (tmdbId <= 0) {
            return null;
        }
        String contentId = String.valueOf(tmdbId);
        PlaybackProgressEntity limitedProgress = this.dao.findByProgressKey(contentId);
        if (limitedProgress == null) {
            return null;
        }
        if (!Objects.equals(limitedProgress.kind, "movie")) {
            return null;
        }
        long progressMs = limitedProgress.positionMs;
        long durationMs = limitedProgress.durationMs;
        // Unlike episodes, a stored watched flag is not consulted here; completion is judged only
        // from position and duration.
        boolean watched = isCompletedByDuration(progressMs, durationMs);
        return new PlaybackDisplayProgress(progressMs, durationMs, limitedProgress.updatedAt, watched);
    }

    /**
     * Reads the saved audio and subtitle choices from the main progress row and wraps them in a
     * Movie or Series result according to the row's kind. Any other kind, or a series row without
     * a positive season and non-blank episode, returns null.
     */
    public final DetailsExtras getPlaybackSettings(int tmdbId) {
        if (tmdbId <= 0) {
            return null;
        }
        String contentId = String.valueOf(tmdbId);
        PlaybackProgressEntity entity = this.dao.findByProgressKey(contentId);
        if (entity == null) {
            return null;
        }
        JSONObject payload = parseJsonObjectOrEmpty(entity.payloadJson);
        String audioTitle = optNonBlankString("audioTitle", payload);
        Integer audioTrack;
        if (payload.has("audioTrack") && !payload.isNull("audioTrack")) {
            // optInt gives 0 for a non-numeric value, so such a track reads as track 0; only a
            // negative track means none.
            int track = payload.optInt("audioTrack");
            audioTrack = track < 0 ? null : Integer.valueOf(track);
        } else {
            audioTrack = null;
        }
        String subtitleLabel = optNonBlankString("subtitleLabel", payload);
        boolean subtitlesDisabled = payload.optBoolean("subtitlesDisabled", false);
        if (Objects.equals(entity.kind, "movie")) {
            return new Movie(entity.positionMs, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled);
        }
        if (Objects.equals(entity.kind, "series")) {
            Integer seasonNumber = entity.season;
            if (seasonNumber != null) {
                int seasonNumberInt = seasonNumber.intValue();
                String episodeName = entity.episode;
                if (episodeName == null) {
                    episodeName = "";
                }
                String normalizedEpisodeName = kotlin.text.StringsKt.trim(episodeName).toString();
                if (seasonNumberInt > 0 && !kotlin.text.StringsKt.isBlank(normalizedEpisodeName)) {
                    return new Series(seasonNumberInt, normalizedEpisodeName, entity.positionMs, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled);
                }
            }
        }
        return null;
    }

    /**
     * Collects the season and episode pairs of every progress row for the series that count as
     * watched, using the same watched rule as getEpisodeProgress. Rows without a positive season
     * or a non-blank episode are skipped, and duplicate pairs merge in the set.
     */
    public final Set getWatchedSeriesSections(int tmdbId) {
        if (tmdbId <= 0) {
            return kotlin.collections.SetsKt.emptySet();
        }
        String contentId = String.valueOf(tmdbId);
        Iterable items = this.dao.getSeriesProgress(contentId);
        LinkedHashSet result = new LinkedHashSet<>();
        for (PlaybackProgressEntity entity : (Iterable<PlaybackProgressEntity>) items) {
            Integer season = entity.season;
            PlaybackEpisodeKey key = null;
            if (season != null) {
                int seasonInt = season.intValue();
                String episodeValue = entity.episode;
                if (episodeValue == null) {
                    episodeValue = "";
                }
                String normalizedEpisode = kotlin.text.StringsKt.trim(episodeValue).toString();
                if (seasonInt > 0 && !kotlin.text.StringsKt.isBlank(normalizedEpisode)
                        && parseJsonObjectOrEmpty(entity.payloadJson).optBoolean("watched", isCompletedByDuration(entity.positionMs, entity.durationMs))) {
                    key = new PlaybackEpisodeKey(seasonInt, normalizedEpisode);
                }
            }
            if (key != null) {
                result.add(key);
            }
        }
        return result;
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so checked exceptions pass without a
        // throws clause; the method never returns, and callers write throw sneakyThrow(e) only so
        // the compiler sees the statement end.
        throw (T) thrown;
    }
}
