package app.favorites;

/**
 * Holds two separate jobs chosen by $r8$classId. 0 runs two soft-delete statements on the
 * repository's database, and 1 passes value and timestamp on to the dispatcher.
 */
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

    public CacheUpdateTask(androidx.media3.exoplayer.video.M_2 dispatcher, Object value, long timestamp) {
        this.$r8$classId = 1;
        this.owner = dispatcher;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch ($r8$classId) {
            case 0:
                long time = this.timestamp;
                Object item = this.value;
                FavoriteSectionDao favoriteSectionDao = ((LocalSyncRepository) this.owner).dao;
                favoriteSectionDao.getClass();
                // Variant 5 runs before variant 2, both with the same time and key. The count
                // returned by the second is discarded.
                P4.l.V(favoriteSectionDao.database, false, true, new SoftDeleteStatements(time, (String) item, 5));
                FavoriteSectionDao secondDao = ((LocalSyncRepository) this.owner).dao;
                secondDao.getClass();
                ((Number) P4.l.V(secondDao.database, false, true, new SoftDeleteStatements(time, (String) item, 2))).intValue();
                return;
            default:
                androidx.media3.exoplayer.video.M_2 dispatcher = (androidx.media3.exoplayer.video.M_2) this.owner;
                dispatcher.getClass();
                String ignored = i0.M_2.a;
                dispatcher.b.v(this.timestamp, this.value);
                return;
        }
    }
}
