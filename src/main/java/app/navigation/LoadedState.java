/*
 * Immutable snapshot of one loaded details screen: the content details, an API base URL, a
 * favorite flag and optional progress extras. copy produces a changed snapshot, and equals and
 * hashCode compare all four fields, so snapshots behave as values.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

import app.catalog2.NativeContentDetails;
import app.favorites.DetailsExtras;
import app.task.HashUtils;

public final class LoadedState {

    public final NativeContentDetails details;

    public final String apiBaseUrl;
    public final boolean favorite;
    public final DetailsExtras progress;

    public LoadedState(NativeContentDetails nativeContentDetails, String str, boolean z, DetailsExtras detailsExtras) {
        this.details = nativeContentDetails;
        this.apiBaseUrl = str;
        this.favorite = z;
        // progress may be null. equals uses Intrinsics.areEqual and hashCode maps null to 0, so a
        // null progress is handled as an ordinary value.
        this.progress = detailsExtras;
    }

    // Builds a copy of state; a set bit in mask (2, 4, 8) keeps the corresponding value of state instead of the argument.
    public static LoadedState copy(LoadedState state, String apiBaseUrl, boolean favorite, DetailsExtras progress, int mask) {
        // details is always carried over from state, since no mask bit replaces it. Example:
        // copy(s, "u", true, null, 8) gives apiBaseUrl "u", favorite true and s.progress.
        NativeContentDetails details = state.details;
        String newApiBaseUrl = (mask & 2) != 0 ? state.apiBaseUrl : apiBaseUrl;
        boolean newFavorite = (mask & 4) != 0 ? state.favorite : favorite;
        DetailsExtras newProgress = (mask & 8) != 0 ? state.progress : progress;
        return new LoadedState(details, newApiBaseUrl, newFavorite, newProgress);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadedState)) {
            return false;
        }
        LoadedState loadedState = (LoadedState) obj;
        if (!Intrinsics.areEqual(this.details, loadedState.details)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apiBaseUrl, loadedState.apiBaseUrl)) {
            return false;
        }
        if (this.favorite != loadedState.favorite) {
            return false;
        }
        return Intrinsics.areEqual(this.progress, loadedState.progress);
    }

    public final int hashCode() {
        // The hash starts from details times 31, folds in apiBaseUrl and favorite through
        // HashUtils, then adds progress's hash or 0 when it is null, so equal snapshots hash
        // equally.
        int hash = HashUtils.hashWithBoolean(HashUtils.hashWithString(this.apiBaseUrl, this.details.hashCode() * 31, 31), 31, this.favorite);
        DetailsExtras detailsExtras = this.progress;
        return hash + (detailsExtras == null ? 0 : detailsExtras.hashCode());
    }

    public final String toString() {
        return "LoadedState(details=" + this.details + ", apiBaseUrl=" + this.apiBaseUrl + ", favorite=" + this.favorite + ", progress=" + this.progress + ")";
    }
}
