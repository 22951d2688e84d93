/*
 * Immutable value holding the favorites state: API base URL, favorite index, history count and
 * section list. It has field-by-field equals, a hash built from the same four fields and a
 * toString that prints each of them.
 */
package app.catalog.ui;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

import app.favorites2.FavoriteIndex;

import java.util.List;

public final class FavoritesSnapshot {
    public final String apiBaseUrl;
    public final FavoriteIndex favorites;
    public final int historyCount;
    public final List sections;

    /**
     * favorites and sections are checked and throw if null; apiBaseUrl is accepted as null.
     */
    public FavoritesSnapshot(String apiBaseUrl, FavoriteIndex favorites, int historyCount, List sections) {
        Intrinsics.checkNotNullParameter(favorites, "favorites");
        Intrinsics.checkNotNullParameter(sections, "sections");
        this.apiBaseUrl = apiBaseUrl;
        this.favorites = favorites;
        this.historyCount = historyCount;
        this.sections = sections;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FavoritesSnapshot)) {
            return false;
        }
        FavoritesSnapshot rhs = (FavoritesSnapshot) other;
        String lhsBaseUrl = this.apiBaseUrl;
        String rhsBaseUrl = rhs.apiBaseUrl;
        // Intrinsics.areEqual is null-safe, so two snapshots with null base URLs pass this check.
        if (!Intrinsics.areEqual(lhsBaseUrl, rhsBaseUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.favorites, rhs.favorites)) {
            return false;
        }
        if (this.historyCount != rhs.historyCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sections, rhs.sections)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the same order equals checks them, each step using multiplier 31,
        // and the sections hash is added last without a further multiply.
        int acc = this.apiBaseUrl.hashCode() * 31;
        acc = HashUtils.combine(this.favorites.entries, acc, 31);
        acc = HashUtils.combineInt(this.historyCount, acc, 31);
        acc = this.sections.hashCode() + acc;
        return acc;
    }

    @Override
    public final String toString() {
        // Prints all four fields in constructor order.
        return "NativeTvFavoritesSnapshot(apiBaseUrl=" + this.apiBaseUrl + ", favorites=" + this.favorites + ", historyCount=" + this.historyCount + ", sections=" + this.sections + ")";
    }
}
