/*
 * Applies one watched or favorite toggle for a single content id and queues matching sync changes.
 * taskType 0 runs SoftDeleteByKey for the content in a write transaction and queues a WATCHED
 * REMOVE. taskType 1 removes a favorite along with its section memberships. Any other value
 * inserts a history entry and queues a WATCHED ADD. The fields are read once at the top of run()
 * and shared by all branches.
 */
package app.favorites;

import java.util.List;

import org.json.JSONObject;

public final class WatchedToggleTask implements Runnable {
    // Selects which of the operations in run() is performed
    public final int taskType;
    public final LocalSyncRepository repository;
    public final String contentId;
    public final long updatedAt;
    public final String source;

    /**
     * Fixes taskType to 2, so run() always takes the default branch that records the item as
     * watched; its argument order differs from the other constructor.
     */
    public WatchedToggleTask(String contentId, LocalSyncRepository localSyncRepository, long updatedAt, String source) {
        this.taskType = 2;
        this.contentId = contentId;
        this.repository = localSyncRepository;
        this.updatedAt = updatedAt;
        this.source = source;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            LocalSyncRepository localSyncRepository = this.repository;
            String source = this.source;
            long updatedAt = this.updatedAt;
            String contentId = this.contentId;
            switch (this.taskType) {
                case 0: {
                    FavoriteSectionDao favoriteSectionDao = localSyncRepository.dao;
                    ((Number) androidx.room.util.DBUtil.performBlocking(favoriteSectionDao.database, false, true, new SoftDeleteByKey(1, updatedAt, source, contentId))).intValue();
                    LocalSyncRepository.enqueueChange(localSyncRepository, SyncKind.WATCHED, SyncAction.REMOVE, contentId, updatedAt, source, null, null, 96);
                    return;
                }
                case 1: {
                    FavoriteSectionDao favoriteSectionDao = localSyncRepository.dao;
                    List<FavoriteSectionItemEntity> sectionsByContent = favoriteSectionDao.getSectionsByContent(contentId);
                    // Only when memberships exist is markItemUpdated called and one
                    // FAVORITE_SECTION_ITEMS REMOVE queued per membership, each carrying its
                    // section id.
                    if (!sectionsByContent.isEmpty()) {
                        favoriteSectionDao.markItemUpdated(updatedAt, contentId, source);
                        for (FavoriteSectionItemEntity sectionItem : sectionsByContent) {
                            LocalSyncRepository.enqueueChange(localSyncRepository, SyncKind.FAVORITE_SECTION_ITEMS, SyncAction.REMOVE, contentId, updatedAt, source, sectionItem.sectionId, null, 64);
                        }
                    }
                    // The favorite is marked deleted after its memberships are handled, so the
                    // section removals are enqueued before the FAVORITES REMOVE.
                    localSyncRepository.dao.markItemDeleted(updatedAt, contentId, source);
                    LocalSyncRepository.enqueueChange(localSyncRepository, SyncKind.FAVORITES, SyncAction.REMOVE, contentId, updatedAt, source, null, null, 96);
                    return;
                }
                default: {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", contentId);
                    FavoriteSectionDao favoriteSectionDao = localSyncRepository.dao;
                    // Unlike ItemUpdateTask, this history payload passes through
                    // withLocalSyncMetadata before being stored.
                    String payload = LocalSyncRepository.withLocalSyncMetadata(updatedAt, source, jsonObject).toString();
                    HistoryEntity historyEntity = new HistoryEntity(updatedAt, updatedAt, contentId, payload, source);
                    favoriteSectionDao.insertHistory(historyEntity);
                    LocalSyncRepository.enqueueChange(localSyncRepository, SyncKind.WATCHED, SyncAction.ADD, contentId, updatedAt, source, null, null, 96);
                    // removeFromHistory runs last, after the history row is inserted and the
                    // change is queued.
                    localSyncRepository.removeFromHistory(source);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * General constructor: taskType 0 clears watched, 1 removes the favorite, and any other value
     * records watched.
     */
    public WatchedToggleTask(LocalSyncRepository localSyncRepository, String contentId, long updatedAt, String source, int taskType) {
        this.taskType = taskType;
        this.repository = localSyncRepository;
        this.contentId = contentId;
        this.updatedAt = updatedAt;
        this.source = source;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
