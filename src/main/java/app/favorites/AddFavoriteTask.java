/*
 * Creates or renames a favorite section in the local store and reports the outcome through a
 * shared ObjectRef that the caller reads after run() returns. $r8$classId picks the job: the
 * constructor taking the ObjectRef first selects creation (0), and the other selects renaming (1).
 * Both paths reject a name that matches another section case-insensitively. Both then write a
 * FavoriteSectionEntity marked "local_only" with no deletedAt, and only after that queue a
 * FAVORITE_SECTIONS ADD change.
 */
package app.favorites;

import app.session.AuthSessionState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import java.util.Iterator;
import java.util.List;

public final class AddFavoriteTask implements Runnable {
    public final int $r8$classId;
    public final LocalSyncRepository manager;
    public final String listId;
    public final ObjectRef result;
    public final String name;
    public final long updatedAt;
    public final String source;

    /**
     * Rename form: sets $r8$classId to 1, which run() handles in its default branch.
     */
    public AddFavoriteTask(LocalSyncRepository manager, String listId, ObjectRef result, String name, long updatedAt, String source) {
        $r8$classId = 1;
        this.manager = manager;
        this.listId = listId;
        this.result = result;
        this.name = name;
        this.updatedAt = updatedAt;
        this.source = source;
    }

    @Override
    public final void run() {
        switch ($r8$classId) {
            case 0:
                ObjectRef resultRef = this.result;
                LocalSyncRepository manager = this.manager;
                String sectionId = this.listId;
                String sectionName = this.name;
                long timestamp = this.updatedAt;
                String sectionSource = this.source;
                // The limit checks apply only while favorite sync is on; with it off, creation
                // goes straight to the name check. An expired session counts as reaching the
                // limit, as does a section count at or above AuthSessionState.retryCount, e.g. 10
                // sections against a value of 10.
                if (manager.getFavoriteSyncEnabled()) {
                    Object lock = AuthSessionState.lock;
                    if (AuthSessionState.sessionExpired) {
                        resultRef.element = FavoriteSectionMutationStatus.LIMIT_REACHED;
                        return;
                    }
                    FavoriteSectionDao favoriteSectionDao = manager.dao;
                    favoriteSectionDao.getClass();
                    if (favoriteSectionDao.countSections() >= AuthSessionState.retryCount) {
                        resultRef.element = FavoriteSectionMutationStatus.LIMIT_REACHED;
                        return;
                    }
                }
                List sections = (List) manager.dao.getAllSections();
                if (!sections.isEmpty()) {
                    Iterator iterator = sections.iterator();
                    while (iterator.hasNext()) {
                        // Case-insensitive match: an existing "Kids" blocks a new "kids" with
                        // DUPLICATE_NAME, and nothing is written or queued.
                        if (kotlin.text.StringsKt.equals(((FavoriteSectionEntity) iterator.next()).name, sectionName, true)) {
                            resultRef.element = FavoriteSectionMutationStatus.DUPLICATE_NAME;
                            return;
                        }
                    }
                }
                // createdAt and updatedAt both take the same timestamp, since the section is new.
                manager.dao.insertSection(new FavoriteSectionEntity(sectionId, sectionName, timestamp, timestamp, null, sectionSource, "local_only"));
                LocalSyncRepository.enqueueChange(manager, SyncKind.FAVORITE_SECTIONS, SyncAction.ADD, sectionId, timestamp, sectionSource, null, sectionName, 32);
                resultRef.element = FavoriteSectionMutationStatus.SUCCESS;
                return;
            default:
                LocalSyncRepository repository = this.manager;
                FavoriteSectionEntity existing = repository.dao.findItemsByContent(this.listId);
                // A soft-deleted section is treated as absent, so it cannot be renamed here.
                if (existing == null || existing.deletedAt != null) {
                    this.result.element = FavoriteSectionMutationStatus.NOT_FOUND;
                    return;
                }
                List allSections = (List) repository.dao.getAllSections();
                if (!allSections.isEmpty()) {
                    Iterator sectionIterator = allSections.iterator();
                    while (sectionIterator.hasNext()) {
                        FavoriteSectionEntity other = (FavoriteSectionEntity) sectionIterator.next();
                        // The section being renamed is skipped by id, so changing only the case of
                        // its own name, e.g. "kids" to "Kids", is allowed.
                        if (!Intrinsics.areEqual(other.sectionId, this.listId) && kotlin.text.StringsKt.equals(other.name, this.name, true)) {
                            this.result.element = FavoriteSectionMutationStatus.DUPLICATE_NAME;
                            return;
                        }
                    }
                }
                FavoriteSectionDao sectionDao = repository.dao;
                String newName = this.name;
                long createdAt = existing.createdAt;
                long newUpdatedAt = this.updatedAt;
                String newSource = this.source;
                // Keeps the stored sectionId and createdAt, takes the new name, updatedAt and
                // source, and clears deletedAt.
                sectionDao.insertSection(new FavoriteSectionEntity(existing.sectionId, newName, createdAt, newUpdatedAt, null, newSource, "local_only"));
                // A rename is queued with the same ADD action used for creation.
                LocalSyncRepository.enqueueChange(repository, SyncKind.FAVORITE_SECTIONS, SyncAction.ADD, this.listId, this.updatedAt, this.source, null, this.name, 32);
                this.result.element = FavoriteSectionMutationStatus.SUCCESS;
                return;
        }
    }

    /**
     * Create form: sets $r8$classId to 0; listId becomes the new section's id.
     */
    public AddFavoriteTask(ObjectRef result, LocalSyncRepository manager, String listId, String name, long updatedAt, String source) {
        this.$r8$classId = 0;
        this.result = result;
        this.manager = manager;
        this.listId = listId;
        this.name = name;
        this.updatedAt = updatedAt;
        this.source = source;
    }
}
