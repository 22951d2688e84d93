/*
 * Counts the items of the favourite section found for a key and how many of them a per-item
 * SectionItemQuery reports above zero. It returns both numbers as a FavoriteSectionDeleteInfo. It
 * returns null when the key normalises to null or no live section is found. invoke builds a fresh
 * copy through create and runs its body straight through with Unit, and the body makes only plain
 * calls, so it completes without suspending.
 */
package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.favorites.FavoriteSectionDao;
import app.favorites.FavoriteSectionDeleteInfo;
import app.favorites.FavoriteSectionEntity;
import app.favorites.FavoriteSectionItemEntity;
import app.favorites.LocalSyncRepository;
import app.favorites.SectionItemQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Iterator;
import java.util.List;

public final class ContentCountCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ ContentRepository store;
    public final /* synthetic */ String key;

    public ContentCountCoroutine(ContentRepository store, String key, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.key = key;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        CoroutineScope scope = (CoroutineScope) o;
        return ((ContentCountCoroutine) create(scope, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContentCountCoroutine(this.store, this.key, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // tertiary is cast here, so it must hold a LocalSyncRepository or this throws
        // ClassCastException.
        LocalSyncRepository repository = (LocalSyncRepository) this.store.tertiary;
        String sectionId = LocalSyncRepository.normalizeShortText(this.key);
        if (sectionId != null) {
            FavoriteSectionDao dao = repository.dao;
            FavoriteSectionEntity section = dao.findItemsByContent(sectionId);
            if (section != null) {
                // deleted sections are treated as missing
                if (section.deletedAt != null) {
                    section = null;
                }
                if (section != null) {
                    // size counts every item in the section; count only those whose query returns
                    // above zero, so count never exceeds size.
                    List list = dao.getItemsBySection(section.sectionId);
                    int size = list.size();
                    boolean empty = list.isEmpty();
                    int count = 0;
                    if (!empty) {
                        Iterator iterator = list.iterator();
                        count = 0;
                        while (iterator.hasNext()) {
                            String contentId = ((FavoriteSectionItemEntity) iterator.next()).contentId;
                            // Each query gets 1, the item's contentId and the normalised key, and
                            // runs blocking through Room's DBUtil on the DAO's database.
                            SectionItemQuery query = new SectionItemQuery(1, contentId, sectionId);
                            // The ++count < 0 test trips only if count wraps past
                            // Integer.MAX_VALUE, which then raises the collections count-overflow
                            // error.
                            if (((Number) androidx.room.util.DBUtil.performBlocking(dao.database, true, false, query)).intValue() > 0 && ++count < 0) {
                                kotlin.collections.CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    // Example: three items whose queries return 0, 2 and 1 give
                    // FavoriteSectionDeleteInfo(3, 2); an empty section gives (0, 0).
                    return new FavoriteSectionDeleteInfo(size, count);
                }
            }
        }
        return null;
    }
}
