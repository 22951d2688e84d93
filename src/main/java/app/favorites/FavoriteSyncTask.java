/*
 * Applies one local favorites edit to the database and queues a matching sync change for each
 * write. Task 0 adds or refreshes the favorite row for contentId. It merges the stored payload, a
 * validated type and the kept columns into a fresh entity. Any other taskType reconciles the
 * content's section memberships with a requested set of section ids. Both paths read and write
 * through repository.dao and record each write with LocalSyncRepository.enqueueChange. They then
 * set the shared changed flag so the caller can tell whether anything was written. Exceptions,
 * including checked JSON ones, leave run() unchanged.
 */
package app.favorites;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import app.session.AuthSessionState;
import org.json.JSONObject;

public final class FavoriteSyncTask implements Runnable {
    // Selects which of the operations in run() is performed
    public final int taskType;
    public final LocalSyncRepository repository;
    public final String contentId;
    // The requested type (Integer) for task 0, the selected section ids (Set) otherwise
    public final Object typeOrSectionIds;
    /**
     * Timestamp written as the row's updatedAt and, for a new row, its addedAt; it is also passed
     * to every queued change.
     */
    public final long updatedAt;
    public final String source;
    /**
     * Shared with the caller: set to true after each write and left untouched when run() returns
     * early, so the caller should read it only after run() finishes.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef changed;

    /**
     * Stores the arguments without checks. The runtime type of typeOrSectionIds must match
     * taskType, since run() casts it to Integer for task 0 and to Set otherwise, and a mismatch
     * throws ClassCastException.
     */
    public FavoriteSyncTask(LocalSyncRepository localSyncRepository, String contentId, Object typeOrSectionIds, long updatedAt, String source, kotlin.jvm.internal.Ref.BooleanRef changed, int taskType) {
        this.taskType = taskType;
        this.repository = localSyncRepository;
        this.contentId = contentId;
        this.typeOrSectionIds = typeOrSectionIds;
        this.updatedAt = updatedAt;
        this.source = source;
        this.changed = changed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.taskType) {
                case 0: {
                    LocalSyncRepository localSyncRepository = this.repository;
                    String contentId = this.contentId;
                    Integer type = (Integer) this.typeOrSectionIds;
                    long updatedAt = this.updatedAt;
                    String source = this.source;
                    kotlin.jvm.internal.Ref.BooleanRef changed = this.changed;
                    // A row with deletedAt set counts as absent for the limit check below, but its
                    // payload, type, columns and addedAt are still reused.
                    FavoriteEntity existing = localSyncRepository.dao.findItem(contentId);
                    // Adding a new or previously deleted favorite is subject to the favorites limit
                    if ((existing == null || existing.deletedAt != null) && localSyncRepository.getFavoriteSyncEnabled()) {
                        Object mutex = AuthSessionState.lock;
                        // When the session is marked expired, or the limit below is already
                        // reached, the add is dropped silently: nothing is written, queued or
                        // flagged.
                        if (AuthSessionState.sessionExpired) {
                            return;
                        }
                        FavoriteSectionDao countDao = localSyncRepository.dao;
                        // Example: with pageSize 50 and 50 favorites counted, the add returns
                        // here; with 49 it proceeds.
                        if (countDao.countAllFavorites() >= AuthSessionState.pageSize) {
                            return;
                        }
                    }
                    JSONObject jsonObject = null;
                    if (existing != null) {
                        String storedPayload = existing.payloadJson;
                        // A missing or blank stored payload leaves jsonObject null, so an empty
                        // object is used; otherwise the parsed stored JSON is the base and its
                        // other keys carry into the new payload.
                        if (storedPayload != null && !kotlin.text.StringsKt.isBlank(storedPayload)) {
                            jsonObject = LocalSyncRepository.parseJsonObjectOrEmpty(storedPayload);
                        }
                    }
                    if (jsonObject == null) {
                        jsonObject = new JSONObject();
                    }
                    // The id key is always overwritten with contentId, whatever the stored payload
                    // held.
                    jsonObject.put("id", contentId);
                    // Only types 1..7 are accepted; fall back to the stored entity, then to the stored JSON
                    if (type != null) {
                        int requestedType = type.intValue();
                        // Example: a requested 0 or 9 is discarded here and the fallbacks run; a
                        // requested 3 is kept and both fallbacks are skipped.
                        if (1 > requestedType || requestedType >= 8) {
                            type = null;
                        }
                    }
                    if (type == null) {
                        if (existing != null) {
                            // The stored entity's type is taken as is, without the 1..7 check
                            // applied to the other two sources.
                            type = existing.favoriteType;
                        } else {
                            type = null;
                        }
                        if (type == null) {
                            // A missing or non-numeric type key yields 0, which the range check
                            // turns into null.
                            int storedJsonType = jsonObject.optInt("type", 0);
                            type = Integer.valueOf(storedJsonType);
                            if (1 > storedJsonType || storedJsonType >= 8) {
                                type = null;
                            }
                        }
                    }
                    // With no valid type, the JSON keeps whatever type key it already had, and the
                    // row is written with a null type.
                    if (type != null) {
                        jsonObject.put("type", type.intValue());
                    }
                    FavoriteSectionDao favoriteSectionDao = localSyncRepository.dao;
                    String subtitle;
                    if (existing != null) {
                        subtitle = existing.contentType;
                    } else {
                        subtitle = null;
                    }
                    String title;
                    if (existing != null) {
                        title = existing.title;
                    } else {
                        title = null;
                    }
                    String poster;
                    if (existing != null) {
                        poster = existing.poster;
                    } else {
                        poster = null;
                    }
                    String backdrop;
                    if (existing != null) {
                        backdrop = existing.year;
                    } else {
                        backdrop = null;
                    }
                    // withLocalSyncMetadata receives the object after id and type are set, so the
                    // stored payload includes both.
                    String payload = LocalSyncRepository.withLocalSyncMetadata(updatedAt, source, jsonObject).toString();
                    long addedAt;
                    // Re-adding keeps the original addedAt, including for a previously deleted
                    // row; only a brand-new row uses updatedAt.
                    if (existing != null) {
                        addedAt = existing.addedAt;
                    } else {
                        addedAt = updatedAt;
                    }
                    // insertItem is called for new and existing rows alike, with an entity rebuilt
                    // from the merged values rather than a modified copy.
                    favoriteSectionDao.insertItem(new FavoriteEntity(contentId, type, subtitle, title, poster, backdrop, payload, addedAt, updatedAt, source));
                    LocalSyncRepository.enqueueChange(localSyncRepository, SyncKind.FAVORITES, SyncAction.ADD, contentId, updatedAt, source, null, null, 96);
                    changed.element = true;
                    return;
                }
                default: {
                    LocalSyncRepository localSyncRepository = this.repository;
                    FavoriteSectionDao favoriteSectionDao = localSyncRepository.dao;
                    String contentId = this.contentId;
                    // Nothing happens, and changed keeps its value, unless countBySection reports
                    // a positive count for this content id.
                    if (favoriteSectionDao.countBySection(contentId) > 0) {
                        FavoriteSectionDao sectionDao = localSyncRepository.dao;
                        // Ids of every section that currently exists, collected in getAllSections
                        // order.
                        Collection sectionIds = new LinkedHashSet<>();
                        for (FavoriteSectionEntity section : (Iterable<FavoriteSectionEntity>) sectionDao.getAllSections()) {
                            sectionIds.add(section.sectionId);
                        }
                        // Only sections that still exist are kept from the selection
                        Set selectedSectionIds = kotlin.collections.CollectionsKt.intersect((Set) this.typeOrSectionIds, sectionIds);
                        LinkedHashSet currentSectionIds = new LinkedHashSet<>();
                        // Collected into a set, so a section listed twice for this content is
                        // handled once.
                        for (FavoriteSectionItemEntity sectionItem : (Iterable<FavoriteSectionItemEntity>) sectionDao.getSectionsByContent(contentId)) {
                            currentSectionIds.add(sectionItem.sectionId);
                        }
                        kotlin.jvm.internal.Ref.BooleanRef changed = this.changed;
                        long updatedAt = this.updatedAt;
                        String source = this.source;
                        for (String sectionId : (Set<String>) kotlin.collections.SetsKt.minus(selectedSectionIds, (Iterable) currentSectionIds)) {
                            // A read-only, non-transactional lookup of any prior row for this
                            // section and content, so a re-added membership keeps its original
                            // createdAt.
                            FavoriteSectionItemEntity existingItem = (FavoriteSectionItemEntity) androidx.room.util.DBUtil.performBlocking(sectionDao.database, true, false, new SectionItemQuery(0, sectionId, contentId));
                            long addedAt = existingItem != null ? existingItem.createdAt : updatedAt;
                            // Each added membership is written with status local_only and this
                            // edit's timestamp and source.
                            FavoriteSectionItemEntity newItem = new FavoriteSectionItemEntity(sectionId, contentId, addedAt, updatedAt, null, source, "local_only");
                            sectionDao.insertSectionItem(newItem);
                            LocalSyncRepository.enqueueChange(localSyncRepository, SyncKind.FAVORITE_SECTION_ITEMS, SyncAction.ADD, contentId, updatedAt, source, sectionId, null, 64);
                            changed.element = true;
                        }
                        for (String sectionId : (Set<String>) kotlin.collections.SetsKt.minus(currentSectionIds, (Iterable) selectedSectionIds)) {
                            // Removals are marked with this timestamp and source through
                            // markSectionItemDeleted, and a REMOVE change is queued for each one.
                            sectionDao.markSectionItemDeleted(updatedAt, source, sectionId, contentId);
                            LocalSyncRepository.enqueueChange(localSyncRepository, SyncKind.FAVORITE_SECTION_ITEMS, SyncAction.REMOVE, contentId, updatedAt, source, sectionId, null, 64);
                            changed.element = true;
                        }
                        return;
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw never completes; it only gives the catch
            // block an abrupt end for the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
