/*
 * One Comparator class whose ordering is chosen by $r8$classId; each id fixes which record type it
 * casts to and which field it compares.
 */
package app.favorites;

import java.util.Comparator;
import org.json.JSONObject;

public final class RecordComparator implements Comparator {
    public final int $r8$classId;

    public RecordComparator(int classId) {
        this.$r8$classId = classId;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.$r8$classId) {
            case 0:
                // Sections ascending by createdAt. Ids 1 to 4 likewise sort ascending by
                // sectionId: 1 and 2 for section items, 3 and 4 for sections.
                return kotlin.comparisons.ComparisonsKt.compareValues(((FavoriteSectionEntity) first).createdAt, ((FavoriteSectionEntity) second).createdAt);
            case 1:
                return kotlin.comparisons.ComparisonsKt.compareValues(((FavoriteSectionItemEntity) first).sectionId, ((FavoriteSectionItemEntity) second).sectionId);
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((FavoriteSectionItemEntity) first).sectionId, ((FavoriteSectionItemEntity) second).sectionId);
            case 3:
                FavoriteSectionEntity firstSection = (FavoriteSectionEntity) first;
                return kotlin.comparisons.ComparisonsKt.compareValues(firstSection.sectionId, ((FavoriteSectionEntity) second).sectionId);
            case 4:
                FavoriteSectionEntity leftSection = (FavoriteSectionEntity) first;
                return kotlin.comparisons.ComparisonsKt.compareValues(leftSection.sectionId, ((FavoriteSectionEntity) second).sectionId);
            case 5:
                // Arguments are swapped, so this sorts newest first: updatedAt 200 comes before
                // 100, and a missing updatedAt reads as 0 and goes last.
                return kotlin.comparisons.ComparisonsKt.compareValues(((JSONObject) second).optLong("updatedAt", 0L), ((JSONObject) first).optLong("updatedAt", 0L));
            default:
                // Any id outside 0 to 5 sorts IdSnapshotItem values newest first in the same way.
                return kotlin.comparisons.ComparisonsKt.compareValues(((IdSnapshotItem) second).updatedAt, ((IdSnapshotItem) first).updatedAt);
        }
    }
}
