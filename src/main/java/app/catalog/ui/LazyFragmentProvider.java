/*
 * A Function0 whose invoke returns one of several values, read from a NativeCatalogFragment or
 * built for it, with kind choosing which. Kinds 0 to 2 look up views from the current screen
 * state: the side navigation view, a list of candidate views from the first row or the visible
 * content, and a single entry view. Kinds 3 to 5, 7 and 8 build repositories, preferences and the
 * downloads category, and any other kind builds a FolderVisibilityStore. Kind 6 starts a refresh
 * coroutine when the fragment is resumed and returns Unit. Nothing is cached here; each invoke
 * repeats its lookup or construction.
 */
package app.catalog.ui;

import io.lift.app.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import app.cache.util.CollectionUtils;

import app.cards.GridAdapter;

import app.download.NativeDownloadRepo;

import app.lift.util.AppHelpers;

import app.nativeui.tv.PageNavigator;

import app.settings.TvUiPreferences;

import kotlin.Unit;

import kotlin.collections.builders.ListBuilder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import app.favorites2.FolderVisibilityStore;

public final class LazyFragmentProvider implements Function0 {
    public final NativeCatalogFragment fragment;
    /**
     * Branch selector for invoke: values 0 to 8 have their own cases, and any other value falls to
     * the FolderVisibilityStore default.
     */
    public final int kind;

    public LazyFragmentProvider(NativeCatalogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                PageNavigator navView = this.fragment.sideNavigation;
                if (navView != null) {
                    result = navView.getView();
                    break;
                } else {
                    // lateinit guard that throws UninitializedPropertyAccessException; the throw
                    // null after it is unreachable.
                    Intrinsics.throwUninitializedPropertyAccessException("sideNavigation");
                    throw null;
                }
            case 1: {
                NativeCatalogFragment fragment = this.fragment;
                NativeTvFavoriteCategory selected = fragment.selectedCategory;
                // Handles three layouts. A selected category other than "my-sections" uses the
                // grid, except "downloads", which uses its own renderer. With no selection or
                // "my-sections", the category menu is used.
                if (selected != null && !Intrinsics.areEqual(selected.id, "my-sections")) {
                    NativeTvFavoriteCategory category = fragment.selectedCategory;
                    if (Intrinsics.areEqual(category != null ? category.id : null, "downloads")) {
                        DownloadsView downloadsRenderer = fragment.downloadsRenderer;
                        if (downloadsRenderer != null) {
                            // listOfNotNull gives an empty list when the downloads renderer has no
                            // first card, and a one-element list otherwise.
                            result = kotlin.collections.CollectionsKt.listOfNotNull(downloadsRenderer.firstCardView());
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("downloadsRenderer");
                            throw null;
                        }
                    } else {
                        // Collects at most two views: the grid's first visible item if there is
                        // one, then emptyText if isShown. isShown also requires every ancestor to
                        // be visible.
                        ListBuilder updated = (ListBuilder) kotlin.collections.CollectionsKt.createListBuilder();
                        GridAdapter grid = fragment.gridRenderer;
                        if (grid != null) {
                            View first = grid.findFirstVisibleView();
                            if (first != null) {
                                updated.add(first);
                            }
                            View emptyText = fragment.emptyText;
                            if (emptyText != null) {
                                if (emptyText.isShown()) {
                                    TextView statsText = fragment.emptyText;
                                    if (statsText != null) {
                                        updated.add(statsText);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("emptyText");
                                        throw null;
                                    }
                                }
                                result = kotlin.collections.CollectionsKt.build(updated);
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("emptyText");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                            throw null;
                        }
                    }
                } else {
                    GridLayout menu = fragment.categoryMenu;
                    if (menu != null) {
                        // Only the first row of the category menu is collected.
                        int menuColumns = menu.getColumnCount();
                        // The row size is clamped to at least 1 and then capped by the child
                        // count. For example, 4 columns and 10 children give 4 views, 4 columns
                        // and 2 children give 2, and a column count of 0 still yields the first
                        // child.
                        int safeRowSize = menuColumns < 1 ? 1 : menuColumns;
                        int childCountBlock = menu.getChildCount();
                        int count = Math.min(safeRowSize, childCountBlock);
                        ListBuilder result2 = (ListBuilder) kotlin.collections.CollectionsKt.createListBuilder();
                        int i = 0;
                        while (i < count) {
                            View child = menu.getChildAt(i);
                            // getChildAt cannot return null here because i stays below
                            // getChildCount.
                            Intrinsics.checkNotNullExpressionValue(child, "getChildAt(...)");
                            result2.add(child);
                            i++;
                        }
                        result = kotlin.collections.CollectionsKt.build(result2);
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("categoryMenu");
                        throw null;
                    }
                }
            }
            case 2: {
                NativeCatalogFragment controller = this.fragment;
                View statusPanel = controller.errorPanel;
                if (statusPanel != null) {
                    // Order of preference: the retry button when the error panel is visible (0 is
                    // View.VISIBLE), then the menu, downloads or grid, depending on the selected
                    // category.
                    if (statusPanel.getVisibility() == 0) {
                        result = controller.requireViewById(R.id.native_tv_error_retry);
                        break;
                    } else {
                        NativeTvFavoriteCategory selected = controller.selectedCategory;
                        if (selected == null || Intrinsics.areEqual(selected.id, "my-sections")) {
                            GridLayout menu = controller.categoryMenu;
                            if (menu != null) {
                                // Scans the menu children in order; the result stays null when no
                                // child is both VISIBLE and focusable.
                                java.util.Iterator iterator = NativeCatalogFragment.childViews(menu).iterator();
                                Object view = null;
                                // First visible, focusable menu entry.
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        break;
                                    }
                                    View candidate = (View) iterator.next();
                                    boolean isFocusable = candidate.getVisibility() == 0;
                                    if (isFocusable && candidate.isFocusable()) {
                                        view = candidate;
                                        break;
                                    }
                                }
                                result = view;
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("categoryMenu");
                                throw null;
                            }
                        } else {
                            NativeTvFavoriteCategory selected2 = controller.selectedCategory;
                            if (Intrinsics.areEqual(selected2 != null ? selected2.id : null, "downloads")) {
                                DownloadsView downloadsRenderer = controller.downloadsRenderer;
                                if (downloadsRenderer != null) {
                                    // May be null when the downloads renderer has no card.
                                    result = downloadsRenderer.firstCardView();
                                    break;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("downloadsRenderer");
                                    throw null;
                                }
                            } else {
                                GridAdapter controller2 = controller.gridRenderer;
                                if (controller2 != null) {
                                    View firstVisible = controller2.findFirstVisibleView();
                                    if (firstVisible != null) {
                                        result = firstVisible;
                                    } else {
                                        // Unlike kind 1, emptyText is tested with getVisibility,
                                        // so only its own flag counts even if an ancestor is
                                        // hidden. The result is null when there is neither a
                                        // visible grid item nor visible empty text.
                                        View emptyText = controller.emptyText;
                                        if (emptyText != null) {
                                            if (emptyText.getVisibility() == 0) {
                                                result = emptyText;
                                                break;
                                            } else {
                                                result = null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("emptyText");
                                            throw null;
                                        }
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                                    throw null;
                                }
                            }
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                    throw null;
                }
                break;
            }
            case 3:
                // Kinds 3, 4 and 5 each construct a new instance on every call from the fragment's
                // getAppContext.
                result = new FavoritesRepository(this.fragment.getAppContext());
                break;
            case 4:
                result = new TvUiPreferences(this.fragment.getAppContext());
                break;
            case 5:
                result = new NativeDownloadRepo(this.fragment.getAppContext());
                break;
            case 6:
                NativeCatalogFragment controller2 = this.fragment;
                // Refresh only once the fragment has reached the resumed state.
                if (controller2.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                    // Launched in the view lifecycle owner's lifecycleScope, so the refresh is
                    // cancelled when the fragment's view is destroyed. invoke returns without
                    // waiting for the coroutine.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(controller2.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RefreshContinuation(controller2));
                }
                // Unit is returned whether or not a refresh was started.
                result = Unit.INSTANCE;
                break;
            case 7:
                String string = this.fragment.getString(R.string.native_tv_downloads_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // Uses the same "downloads" literal that kinds 1 and 2 compare selectedCategory.id
                // against; the title comes from a string resource.
                result = new NativeTvFavoriteCategory(null, "downloads", string, null);
                break;
            case 8:
                // Mode 0 is Context.MODE_PRIVATE. The "tv_favorites_sort" name must stay the same,
                // or values already saved under it cannot be read back.
                SharedPreferences p = this.fragment.getAppContext().getSharedPreferences("tv_favorites_sort", 0);
                result = p;
                break;
            default:
                // requireContext throws IllegalStateException when the fragment is not attached;
                // the other construction kinds go through getAppContext instead.
                Context context = this.fragment.requireContext();
                result = new FolderVisibilityStore(context);
                break;
        }
        return result;
    }
}
