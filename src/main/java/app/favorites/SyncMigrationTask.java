/*
 * Rewrites the persisted sync queue under source "remote_sync", merged via mergeWithSyncQueue and
 * trimmed to its last 20000 entries. Mode 0 does this every time; any other mode does it once,
 * guarded by a marker entry.
 */
package app.favorites;


public final class SyncMigrationTask implements Runnable {
    public final int $r8$classId;
    public final LocalSyncRepository manager;

    public SyncMigrationTask(LocalSyncRepository manager, int classId) {
        this.$r8$classId = classId;
        this.manager = manager;
    }

    @Override
    public final void run() {
        CatalogFilterEntity catalogFilterEntity;
        Object owner = this.manager;
        switch (this.$r8$classId) {
            case 0:
                LocalSyncRepository repository = (LocalSyncRepository) owner;
                // takeLast keeps the tail of the merged list: 25000 entries become the last 20000,
                // dropping the first 5000.
                repository.writeSyncQueue("remote_sync", kotlin.collections.CollectionsKt.takeLast(repository.mergeWithSyncQueue(repository.readSyncQueue()), 20000));
                return;
            default:
                LocalSyncRepository migratingRepository = (LocalSyncRepository) owner;
                // The marker is inserted only after the queue write, so a failure in between
                // leaves it absent and the migration runs again on the next call.
                if (migratingRepository.dao.findSection("user_lists_sync_migration_v1") == null) {
                    migratingRepository.writeSyncQueue("remote_sync", kotlin.collections.CollectionsKt.takeLast(migratingRepository.mergeWithSyncQueue(migratingRepository.readSyncQueue()), 20000));
                    long currentTimeMillis = System.currentTimeMillis();
                    catalogFilterEntity = new CatalogFilterEntity(currentTimeMillis, "user_lists_sync_migration_v1", "{\"version\":1}", "remote_sync");
                    FavoriteSectionDao favoriteSectionDao = migratingRepository.dao;
                    favoriteSectionDao.getClass();
                    favoriteSectionDao.insertCatalogFilter(catalogFilterEntity);
                    return;
                }
                return;
        }
    }
}
