/*
 * Immutable outcome of a section operation: a status plus an optional section id, with value
 * equality and a success check based only on the status.
 */
package app.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class FavoriteSectionMutationResult {

    @NonNull
    public final FavoriteSectionMutationStatus status;

    /**
     * Nullable; nothing here ties it to the status, so a SUCCESS result may still carry null.
     */
    @Nullable
    public final String sectionId;

    public FavoriteSectionMutationResult(
            @NonNull FavoriteSectionMutationStatus status,
            @Nullable String sectionId
    ) {
        // No null check is made, yet hashCode calls status.hashCode(), so status must be non-null.
        this.status = status;
        this.sectionId = sectionId;
    }

    /**
     * True only for SUCCESS; every other status counts as failure.
     */
    public boolean isSuccess() {
        return status == FavoriteSectionMutationStatus.SUCCESS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FavoriteSectionMutationResult)) {
            return false;
        }
        FavoriteSectionMutationResult other = (FavoriteSectionMutationResult) o;
        return status == other.status
                && Objects.equals(sectionId, other.sectionId);
    }

    @Override
    public int hashCode() {
        int result = status.hashCode() * 31;
        return result + (sectionId == null ? 0 : sectionId.hashCode());
    }

    @Override
    public String toString() {
        return "FavoriteSectionMutationResult(status=" + status + ", sectionId=" + sectionId + ")";
    }
}
