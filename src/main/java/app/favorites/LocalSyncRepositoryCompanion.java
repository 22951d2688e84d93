package app.favorites;

import android.content.Context;

/** LocalSyncRepository.Companion: the Kotlin-style access to the process-wide repository. */
public final class LocalSyncRepositoryCompanion {
    LocalSyncRepositoryCompanion() {
    }

    public LocalSyncRepository getInstance(Context context) {
        return LocalSyncRepository.getInstance(context);
    }
}
