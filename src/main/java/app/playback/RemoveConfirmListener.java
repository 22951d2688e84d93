package app.playback;

import android.app.Dialog;
import android.view.View;

import app.catalog.CatalogItem;
import app.favorites2.FavoriteListKind;
import app.ui2.FavoriteCategory;
import app.ui2.FavoritesScreen;
import app.ui2.RemoveFromListJob;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * The confirm button of the sheet that removes a category item from the favourites screen: the
 * sheet closes, then the item leaves only the category's section (RemoveFromListJob), or, when
 * the shared flag holds the full-removal choice, the favourites altogether, after which the
 * screen reloads what it shows.
 */
public final class RemoveConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Ref.BooleanRef fullRemoval;
    public final FavoritesScreen screen;
    public final CatalogItem item;
    public final FavoriteCategory category;
    public final int kind;

    public RemoveConfirmListener(Dialog dialog, Ref.BooleanRef fullRemoval, FavoritesScreen screen, CatalogItem item,
            FavoriteCategory category, int kind) {
        this.dialog = dialog;
        this.fullRemoval = fullRemoval;
        this.screen = screen;
        this.item = item;
        this.category = category;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        FavoritesScreen screen = this.screen;
        CatalogItem item = this.item;
        FavoriteCategory category = this.category;
        if (!fullRemoval.element) {
            BuildersKt.launch(screen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, c) -> new RemoveFromListJob(screen, category.sectionId, item, category).invoke((CoroutineScope) s, (Continuation) c));
            return;
        }
        Job job = BuildersKt.launch(screen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, c) -> screen.mobileDatabase.removeFavorite(FavoriteListKind.FAVORITES, item.id, (Continuation) c));
        // The handler runs where the job completed, on the screen's main-thread scope.
        job.invokeOnCompletion(cause -> {
            if (cause == null) {
                screen.reload();
            }
            return Unit.INSTANCE;
        });
    }
}
