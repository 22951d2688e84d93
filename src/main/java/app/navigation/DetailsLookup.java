/*
 * Produces one of several values for a details activity on demand, chosen by the selector index
 * fixed at construction. The values are the page the screen was opened from, the view that should
 * take focus (as a list or as a nullable view), and repository or store objects built from the
 * application context. An index outside the handled range closes the activity instead. Each invoke
 * recomputes its value from the activity's current intent and views.
 */
package app.navigation;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

import app.cache.util.CollectionUtils;
import app.catalog2.ContentRepository;
import app.download.DownloadRepository;
import app.favorites.FavoriteSyncPrefs;
import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;
import app.nativeui.tv.MainPage;
import app.notify.NotificationStore;



import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;


import kotlin.collections.CollectionsKt;

public final class DetailsLookup implements Function0 {
   /**
    * Picks the branch of invoke: 0 to 6 each yield a value, and any other value finishes the
    * activity.
    */
   public final int selectorIndex;
   public final NativeTvDetailsActivity hostActivity;

   public DetailsLookup(NativeTvDetailsActivity hostActivity, int selectorIndex) {
      this.selectorIndex = selectorIndex;
      this.hostActivity = hostActivity;
   }

   @Override
   public final Object invoke() {
      NativeTvDetailsActivity activity = this.hostActivity;
      switch (this.selectorIndex) {
         case 0: {
            // A missing extra becomes an empty name, which matches no enum constant, so valueOf
            // throws and the CATALOG fallback below applies.
            String sourcePage = activity.getIntent().getStringExtra("native_details_source_page");
            Object page;
            try {
               page = MainPage.valueOf(sourcePage == null ? "" : sourcePage);
            } catch (Throwable e) {
               page = AppHelpers.wrapFailure(e);
            }

            // Unknown or missing source pages fall back to the catalog
            MainPage fallback = MainPage.CATALOG;
            // Only a wrapped failure is replaced, so a name that parses keeps its own page.
            if (page instanceof Result.Failure) {
               page = fallback;
            }

            return (MainPage)page;
         }
         case 1: {
            // The primary view wins; the secondary is used only when the primary is not shown (it
            // or an ancestor hidden or detached) or not focusable.
            View primary = activity.findViewById(2131362310);
            View secondary = activity.findViewById(2131362297);
            if (primary.isShown() && primary.isFocusable()) {
               return CollectionsKt.listOf(primary);
            } else if (secondary.isShown() && secondary.isFocusable()) {
               return CollectionsKt.listOf(secondary);
            }

            // Neither candidate can take focus, so callers get an empty list rather than a view.
            return CollectionsKt.emptyList();
         }
         case 2: {
            // The repository is built from the application context, not the activity, and a new
            // one is created on every invoke with this index.
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            return new ContentRepository(applicationContext);
         }
         case 3: {
            // Unlike cases 2, 4 and 5, the store is obtained through a shared static helper rather
            // than a constructor call.
            FavoriteSyncPrefs syncPrefs = LocalSyncRepository.defaultHelper;
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            return syncPrefs.getFavoriteStore(applicationContext);
         }
         case 4: {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            return new DownloadRepository(applicationContext);
         }
         case 5: {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            return new NotificationStore(applicationContext);
         }
         case 6: {
            View primary = activity.findViewById(2131362310);
            View secondary = activity.findViewById(2131362297);
            // Makes the same choice as case 1, but returns the view itself, or null when neither
            // candidate is shown and focusable.
            if (!primary.isShown() || !primary.isFocusable()) {
               if (secondary.isShown() && secondary.isFocusable()) {
                  primary = secondary;
               } else {
                  primary = null;
               }
            }

            return primary;
         }
         default:
            // Any selector outside 0 to 6 closes the activity and returns Unit as the Function0
            // result.
            activity.finish();
            return Unit.INSTANCE;
      }
   }
}
