/*
 * Rebuilds a local table from a full snapshot list of IdSnapshotItem entries. Task 0 rebuilds
 * history: it runs SoftDeleteStatements variant 6 in a write transaction, then inserts one history
 * row per item. Any other taskType rebuilds favorites: variant 5 runs first, then each item is
 * merged with its stored favorite row and inserted, and variant 0 runs last. Both paths derive
 * each item's timestamp the same way and tag every row with the given source. Neither path queues
 * sync changes or reports whether anything changed.
 */
package app.favorites;

import java.util.List;

import org.json.JSONObject;

public final class ItemUpdateTask implements Runnable {
    // Selects which of the operations in run() is performed
    public final int taskType;
    public final LocalSyncRepository repository;
    public final String source;
    /**
     * Elements are cast to IdSnapshotItem one by one, so any other element type throws
     * ClassCastException partway through the loop.
     */
    public final List items;

    public ItemUpdateTask(LocalSyncRepository localSyncRepository, String source, List items, int taskType) {
        this.taskType = taskType;
        this.repository = localSyncRepository;
        this.source = source;
        this.items = items;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.taskType) {
                case 0: {
                    // One clock reading is shared by the soft-delete step and every fallback
                    // timestamp, so all rows from one run derive from the same base.
                    long currentTimeMillis = System.currentTimeMillis();
                    LocalSyncRepository localSyncRepository = this.repository;
                    FavoriteSectionDao favoriteSectionDao = localSyncRepository.dao;
                    String source = this.source;
                    // The arguments false and true request a writable transaction; this step runs
                    // before any insert.
                    androidx.room.util.DBUtil.performBlocking(favoriteSectionDao.database, false, true, new SoftDeleteStatements(currentTimeMillis, source, 6));
                    int index = 0;
                    for (Object obj : this.items) {
                        int nextIndex = index + 1;
                        // index goes negative only after int overflow past Integer.MAX_VALUE
                        // items. throwIndexOverflow then throws, so the following throw null is
                        // never reached.
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        IdSnapshotItem idSnapshotItem = (IdSnapshotItem) obj;
                        Long snapshotUpdatedAt = Long.valueOf(idSnapshotItem.updatedAt);
                        // A zero or negative snapshot time counts as missing. Example: with
                        // currentTimeMillis 1000 and three items lacking times, indexes 0, 1 and 2
                        // get 1000, 999 and 998. An item with time 500 keeps 500 and still
                        // advances the index.
                        if (snapshotUpdatedAt.longValue() <= 0) {
                            snapshotUpdatedAt = null;
                        }
                        long updatedAt;
                        if (snapshotUpdatedAt != null) {
                            updatedAt = snapshotUpdatedAt.longValue();
                        } else {
                            // Keeps the list order by giving later entries slightly older timestamps
                            updatedAt = currentTimeMillis - index;
                        }
                        // The history payload is a fresh object holding only id and updatedAt; no
                        // prior row is read or merged.
                        JSONObject jsonObject = new JSONObject();
                        String id = idSnapshotItem.id;
                        jsonObject.put("id", id);
                        jsonObject.put("updatedAt", updatedAt);
                        String payload = jsonObject.toString();
                        // The same updatedAt fills both timestamp arguments of the history row.
                        HistoryEntity historyEntity = new HistoryEntity(updatedAt, updatedAt, id, payload, source);
                        FavoriteSectionDao historyDao = localSyncRepository.dao;
                        historyDao.insertHistory(historyEntity);
                        index = nextIndex;
                    }
                    return;
                }
                default: {
                    long currentTimeMillis = System.currentTimeMillis();
                    LocalSyncRepository localSyncRepository = this.repository;
                    FavoriteSectionDao favoriteSectionDao = localSyncRepository.dao;
                    String source = this.source;
                    // Variant 5 runs before the loop and variant 0 after it, both with the same
                    // clock reading and source.
                    androidx.room.util.DBUtil.performBlocking(favoriteSectionDao.database, false, true, new SoftDeleteStatements(currentTimeMillis, source, 5));
                    int index = 0;
                    for (Object obj : this.items) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        IdSnapshotItem idSnapshotItem = (IdSnapshotItem) obj;
                        Long snapshotUpdatedAt = Long.valueOf(idSnapshotItem.updatedAt);
                        if (snapshotUpdatedAt.longValue() <= 0) {
                            snapshotUpdatedAt = null;
                        }
                        long updatedAt;
                        if (snapshotUpdatedAt != null) {
                            updatedAt = snapshotUpdatedAt.longValue();
                        } else {
                            updatedAt = currentTimeMillis - index;
                        }
                        String id = idSnapshotItem.id;
                        // Any row findItem returns, including one with deletedAt set, serves as
                        // the merge base for payload, type, display columns and addedAt.
                        FavoriteEntity findItem = localSyncRepository.dao.findItem(id);
                        JSONObject storedJson = null;
                        if (findItem != null) {
                            String storedPayload = findItem.payloadJson;
                            if (storedPayload != null && !kotlin.text.StringsKt.isBlank(storedPayload)) {
                                storedJson = LocalSyncRepository.parseJsonObjectOrEmpty(storedPayload);
                            }
                        }
                        if (storedJson == null) {
                            storedJson = new JSONObject();
                        }
                        String incomingPayload = idSnapshotItem.payloadJson;
                        JSONObject mergedJson;
                        // A non-blank incoming payload replaces the stored JSON wholesale; stored
                        // keys are not merged into it.
                        if (incomingPayload != null && !kotlin.text.StringsKt.isBlank(incomingPayload)) {
                            mergedJson = LocalSyncRepository.parseJsonObjectOrEmpty(incomingPayload);
                        } else {
                            // Copied through toString so that later edits to mergedJson leave
                            // storedJson unchanged for the type fallback below.
                            mergedJson = new JSONObject(storedJson.toString());
                        }
                        // Only types 1..7 are accepted; fall back to the stored entity, then to the stored JSON
                        int incomingType = mergedJson.optInt("type", 0);
                        Integer type = Integer.valueOf(incomingType);
                        if (1 > incomingType || incomingType >= 8) {
                            type = null;
                        }
                        if (type == null) {
                            if (findItem != null) {
                                type = findItem.favoriteType;
                                if (type != null) {
                                    int storedType = type.intValue();
                                    // Example: incoming type 0, stored entity type 9 and stored
                                    // JSON type 4. The first two are rejected and 4 is used.
                                    if (1 > storedType || storedType >= 8) {
                                        type = null;
                                    }
                                }
                            }
                            if (type == null) {
                                int storedJsonType = storedJson.optInt("type", 0);
                                type = Integer.valueOf(storedJsonType);
                                if (1 > storedJsonType || storedJsonType >= 8) {
                                    type = null;
                                }
                            }
                        }
                        // id and updatedAt always overwrite whatever the incoming payload carried.
                        mergedJson.put("id", id);
                        mergedJson.put("updatedAt", updatedAt);
                        if (type != null) {
                            mergedJson.put("type", type.intValue());
                        } else {
                            // With no valid type from any source the key is removed, so an
                            // out-of-range value never stays in the payload.
                            mergedJson.remove("type");
                        }
                        String subtitle;
                        // Display columns come only from the existing row; the snapshot supplies
                        // none, so a new row gets nulls.
                        if (findItem != null) {
                            subtitle = findItem.contentType;
                        } else {
                            subtitle = null;
                        }
                        String title;
                        if (findItem != null) {
                            title = findItem.title;
                        } else {
                            title = null;
                        }
                        String poster;
                        if (findItem != null) {
                            poster = findItem.poster;
                        } else {
                            poster = null;
                        }
                        String backdrop;
                        if (findItem != null) {
                            backdrop = findItem.year;
                        } else {
                            backdrop = null;
                        }
                        String payload = mergedJson.toString();
                        long addedAt;
                        // An existing row keeps its addedAt; a new row uses the derived updatedAt.
                        if (findItem != null) {
                            addedAt = findItem.addedAt;
                        } else {
                            addedAt = updatedAt;
                        }
                        // Unlike FavoriteSyncTask, the payload does not pass through
                        // withLocalSyncMetadata and no change is enqueued.
                        localSyncRepository.dao.insertItem(new FavoriteEntity(id, type, subtitle, title, poster, backdrop, payload, addedAt, updatedAt, source));
                        index = nextIndex;
                    }
                    FavoriteSectionDao finalDao = localSyncRepository.dao;
                    ((Number) androidx.room.util.DBUtil.performBlocking(finalDao.database, false, true, new SoftDeleteStatements(currentTimeMillis, source, 0))).intValue();
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged; sneakyThrow never returns, so this throw only satisfies the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
