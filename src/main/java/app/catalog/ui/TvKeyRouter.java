/*
 * Key listener whose kind picks the behavior: moving focus down into the catalog grid or onto a
 * button, or treating confirm keys as a click that calls a callback. A handled key returns true,
 * which stops the view's default key handling.
 */
package app.catalog.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.catalog.CatalogItem;
import app.cards.GridAdapter;

public final class TvKeyRouter implements View.OnKeyListener {
    public final int kind;
    public final Object target;

    public TvKeyRouter(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i2, KeyEvent keyEvent) {
        boolean handled = false;
        switch (this.kind) {
            case 0:
                // On D-pad down, focus goes to the first visible item through gridRenderer, or to
                // emptyText when the list is empty; held-key repeats are handled as well.
                if (i2 == 20 && keyEvent.getAction() == 0) {
                    NativeCatalogFragment nativeCatalogFragment = (NativeCatalogFragment) this.target;
                    CatalogItem catalogItem = (CatalogItem) kotlin.collections.CollectionsKt.firstOrNull(nativeCatalogFragment.visibleItems);
                    if (catalogItem != null) {
                        GridAdapter gridAdapter = nativeCatalogFragment.gridRenderer;
                        if (gridAdapter != null) {
                            gridAdapter.focusItem(catalogItem.id);
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                            throw null;
                        }
                    } else {
                        View view2 = nativeCatalogFragment.emptyText;
                        if (view2 != null) {
                            view2.requestFocus();
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyText");
                            throw null;
                        }
                    }
                    // The key is consumed even if the focus request fails.
                    handled = true;
                }
                break;
            case 1:
                if (keyEvent.getAction() == 0 && i2 == 20) {
                    Button button = (Button) this.target;
                    // With no button the key stays unhandled, so the default focus search applies.
                    if (button != null) {
                        button.requestFocus();
                        handled = true;
                    }
                }
                break;
            default:
                // Confirm keys: D-pad center (23), Enter (66), numpad Enter (160) and gamepad A
                // (96).
                if (i2 == 23 || i2 == 66 || i2 == 160 || i2 == 96) {
                    int action = keyEvent.getAction();
                    // The callback runs on ACTION_DOWN, including each auto-repeat while the key
                    // is held, and ACTION_UP only clears the pressed state; other actions are not
                    // handled.
                    if (action != 0) {
                        if (action == 1) {
                            view.setPressed(false);
                            handled = true;
                        }
                    } else {
                        view.setPressed(true);
                        ((kotlin.jvm.functions.Function0) this.target).invoke();
                        handled = true;
                    }
                }
                break;
        }
        return handled;
    }

    /**
     * Convenience constructor for the confirm-key behavior; kind 2 has no case of its own and runs
     * the default branch.
     */
    public TvKeyRouter(kotlin.jvm.functions.Function0 callback) {
        this.kind = 2;
        this.target = callback;
    }
}
