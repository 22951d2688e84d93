/*
 * Runs two blocking write operations against the favorites database, each built as a
 * SoftDeleteStatements with the same time and string, variant 5 first and then variant 2.
 */
package app.favorites;

public final class CacheUpdateTask implements Runnable {
    public final int $r8$classId;
    public final Object owner;
    public final long timestamp;
    public final Object value;

    public CacheUpdateTask(LocalSyncRepository repository, long timestamp, String value) {
        this.$r8$classId = 0;
        this.owner = repository;
        this.timestamp = timestamp;
        this.value = value;
    }

    @Override
    public final void run() {
        switch ($r8$classId) {
            case 0:
                long time = this.timestamp;
                Object item = this.value;
                FavoriteSectionDao favoriteSectionDao = ((LocalSyncRepository) this.owner).dao;
                favoriteSectionDao.getClass();
                // These are separate performBlocking calls, so the first write finishes before the
                // second starts; the count the second returns is discarded.
                androidx.room.util.DBUtil.performBlocking(favoriteSectionDao.database, false, true, new SoftDeleteStatements(time, (String) item, 5));
                FavoriteSectionDao secondDao = ((LocalSyncRepository) this.owner).dao;
                secondDao.getClass();
                ((Number) androidx.room.util.DBUtil.performBlocking(secondDao.database, false, true, new SoftDeleteStatements(time, (String) item, 2))).intValue();
                return;
            // Not reached from the single constructor, which sets 0.
            default:
                return;
        }
    }
}
