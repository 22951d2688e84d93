/*
 * Starts the favorites dialog flow for one content id. A blank id returns at once. Otherwise the
 * favorite store is fetched for the application context and a FavoritesDialogLoader is launched in
 * the given lifecycle scope.
 */
package app.favorites2;

import app.favorites.FavoriteSyncPrefs;
import app.favorites.LocalSyncRepository;
import app.host.HostActivity;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FavoritesLauncher {
    public static void launchFavoriteAction(HostActivity activity, LifecycleCoroutineScope coroutineScope, String contentId, String callingPlatform) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(contentId, "contentId");

        // isBlank also treats whitespace-only ids as blank, so an id such as "  " launches
        // nothing.
        if(StringsKt.isBlank(contentId)){
            return;
        }

        FavoriteSyncPrefs syncPrefs = FavoriteSyncPrefs.INSTANCE;

        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");

        LocalSyncRepository syncRepository = syncPrefs.getFavoriteStore(applicationContext);

        // With the empty extra context and default start, the loader runs under the scope's own
        // context. The scope is also handed to the loader, and the loader's own continuation
        // argument is null.
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FavoritesDialogLoader(activity, callingPlatform, syncRepository, contentId, coroutineScope,null));
    }
}
