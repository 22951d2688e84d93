/*
 * Removes a favorite section by soft-deleting it through two SoftDeleteByKey writes. It queues
 * REMOVE changes for the section and for each item it held. When removeItems is set, it also
 * removes each of those items as a favorite everywhere. A missing or already deleted section ends
 * the task with NOT_FOUND in the shared ObjectRef and changes nothing.
 */
package app.favorites;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RemoveFavoriteTask implements Runnable {
    public final LocalSyncRepository manager;
    public final String sectionId;
    public final ObjectRef result;
    public final long updatedAt;
    public final String source;
    public final boolean removeItems;

    public RemoveFavoriteTask(LocalSyncRepository manager, String sectionId, ObjectRef result, long updatedAt, String source, boolean removeItems) {
        this.manager = manager;
        this.sectionId = sectionId;
        this.result = result;
        this.updatedAt = updatedAt;
        this.source = source;
        this.removeItems = removeItems;
    }

    @Override
    public final void run() {
        LocalSyncRepository repository = this.manager;
        FavoriteSectionEntity section = repository.dao.findItemsByContent(this.sectionId);
        if (section == null || section.deletedAt != null) {
            this.result.element = FavoriteSectionMutationStatus.NOT_FOUND;
            return;
        }
        FavoriteSectionDao favoriteSectionDao = repository.dao;
        // Read before the soft-delete writes, and reused both for the per-item changes and for the
        // removeItems pass.
        Iterable itemsBySection = favoriteSectionDao.getItemsBySection(this.sectionId);
        long timestamp = this.updatedAt;
        String removalSource = this.source;
        // source must be non-null; it is stamped on every write and queued change below.
        Intrinsics.checkNotNullParameter(removalSource, "source");
        String sectionId = this.sectionId;
        androidx.room.util.DBUtil.performBlocking(favoriteSectionDao.database, false, true, new SoftDeleteByKey(5, timestamp, removalSource, sectionId));
        androidx.room.util.DBUtil.performBlocking(favoriteSectionDao.database, false, true, new SoftDeleteByKey(4, timestamp, removalSource, sectionId));
        LocalSyncRepository.enqueueChange(repository, SyncKind.FAVORITE_SECTIONS, SyncAction.REMOVE, sectionId, timestamp, removalSource, null, null, 96);
        Iterator itemIterator = itemsBySection.iterator();
        while (itemIterator.hasNext()) {
            // Each queued item change carries this sectionId as its parent.
            LocalSyncRepository.enqueueChange(repository, SyncKind.FAVORITE_SECTION_ITEMS, SyncAction.REMOVE, ((FavoriteSectionItemEntity) itemIterator.next()).contentId, timestamp, removalSource, this.sectionId, null, 64);
        }
        if (this.removeItems) {
            ArrayList<String> contentIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(itemsBySection, 10));
            for (FavoriteSectionItemEntity item : (Iterable<FavoriteSectionItemEntity>) itemsBySection) {
                contentIds.add(item.contentId);
            }
            // distinct keeps each content id once, even if it appears on several items of the
            // section.
            for (String contentId : (List<String>) kotlin.collections.CollectionsKt.distinct(contentIds)) {
                // Queues a removal for every section that getSectionsByContent reports for the
                // content, not just this one.
                for (FavoriteSectionItemEntity favoriteSectionItemEntity : (List<FavoriteSectionItemEntity>) repository.dao.getSectionsByContent(contentId)) {
                    LocalSyncRepository.enqueueChange(repository, SyncKind.FAVORITE_SECTION_ITEMS, SyncAction.REMOVE, contentId, timestamp, removalSource, favoriteSectionItemEntity.sectionId, null, 64);
                }
                FavoriteSectionDao itemDao = repository.dao;
                // Marks the item updated and then deleted with the same timestamp and source,
                // before queuing its FAVORITES removal.
                itemDao.markItemUpdated(timestamp, contentId, removalSource);
                itemDao.markItemDeleted(timestamp, contentId, removalSource);
                LocalSyncRepository.enqueueChange(repository, SyncKind.FAVORITES, SyncAction.REMOVE, contentId, timestamp, removalSource, null, null, 96);
            }
        }
    }
}
