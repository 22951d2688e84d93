/*
 * Value holder for a favorites category, with an optional numeric type, a required title and kind,
 * and an optional section id. Equality and hashing cover all four fields. The constructor that
 * takes an int mask always leaves sectionId null, and it substitutes STANDARD for the kind when
 * bit 4 is set.
 */
package app.ui2;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;


public final class FavoriteCategory {
    public final Integer type;
    public final String title;
    public final FavoriteKind kind;
    public final String sectionId;

    /**
     * Example: a mask of 4 yields STANDARD whatever kind is passed, while a mask of 0 keeps the
     * given kind.
     */
    public FavoriteCategory(Integer type, String title, FavoriteKind favoriteKind, int i) {
        this(type, title, (i & 4) != 0 ? FavoriteKind.STANDARD : favoriteKind, null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteCategory)) {
            return false;
        }
        FavoriteCategory favoriteCategory = (FavoriteCategory) obj;
        // The kind is compared by reference, which is enough for enum constants.
        if (!Intrinsics.areEqual(this.type, favoriteCategory.type) || !Intrinsics.areEqual(this.title, favoriteCategory.title) || this.kind != favoriteCategory.kind || !Intrinsics.areEqual(this.sectionId, favoriteCategory.sectionId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Integer num = this.type;
        // Every field used by equals feeds the hash, so equal categories hash alike. A null type
        // or sectionId contributes 0.
        int hashCode = (this.kind.hashCode() + HashUtils.combineString(this.title, (num == null ? 0 : num.hashCode()) * 31, 31)) * 31;
        String str = this.sectionId;
        return hashCode + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "FavoriteCategory(type=" + this.type + ", title=" + this.title + ", kind=" + this.kind + ", sectionId=" + this.sectionId + ")";
    }

    public FavoriteCategory(Integer num, String str, FavoriteKind favoriteKind, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(favoriteKind, "kind");
        this.type = num;
        this.title = str;
        this.kind = favoriteKind;
        this.sectionId = str2;
    }
}
