/*
 * Holds an immutable favorite category made of an optional numeric type, a required id and title,
 * and an optional section id. Equality, hash code and text form all cover the four fields
 * together, in the manner of a Kotlin data class.
 */
package app.catalog.ui;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class NativeTvFavoriteCategory {

    public final Integer type;
    public final String id;
    public final String title;
    public final String sectionId;

    public NativeTvFavoriteCategory(Integer type, String id, String title, String sectionId) {
        // Kotlin's checkNotNullParameter throws on a null id or title, so only type and sectionId
        // may be null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        this.type = type;
        this.id = id;
        this.title = title;
        this.sectionId = sectionId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeTvFavoriteCategory)) {
            return false;
        }
        NativeTvFavoriteCategory nativeTvFavoriteCategory = (NativeTvFavoriteCategory) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two categories with null type and null
        // sectionId can still be equal.
        if (!Intrinsics.areEqual(this.type, nativeTvFavoriteCategory.type) || !Intrinsics.areEqual(this.id, nativeTvFavoriteCategory.id) || !Intrinsics.areEqual(this.title, nativeTvFavoriteCategory.title) || !Intrinsics.areEqual(this.sectionId, nativeTvFavoriteCategory.sectionId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Integer type = this.type;
        // The hash starts from type's hash times 31, folds in id and then title through
        // combineHash, and finally adds sectionId's hash. A null type and a null sectionId each
        // count as 0, so they agree with equals.
        return (this.sectionId != null ? this.sectionId.hashCode() : 0) + HashUtils.combineHash(this.title, HashUtils.combineHash(this.id, (type == null ? 0 : type.hashCode()) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "NativeTvFavoriteCategory(type=" + this.type + ", id=" + this.id + ", title=" + this.title + ", sectionId=" + this.sectionId + ")";
    }
}
