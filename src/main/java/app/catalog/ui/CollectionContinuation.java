/*
 * Resume frame for NativeCatalogFragment.loadAllFavorites. On resumption it stores the result and
 * sets the label's sign bit, so the function recognises and reuses this frame, then calls the
 * function again with it.
 */
package app.catalog.ui;

import app.coroutines.ContinuationFrame;

import java.util.Collection;

public final class CollectionContinuation extends ContinuationFrame {
    public Collection L$0;
    public Object result;
    public int label;
    public final NativeCatalogFragment this$0;

    public CollectionContinuation(NativeCatalogFragment nativeCatalogFragment, ContinuationFrame continuationFrame) {
        super(continuationFrame);
        this.this$0 = nativeCatalogFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadAllFavorites(this);
    }
}
