/*
 * Resume frame for NativeCatalogFragment.refreshDownloads. It stores the result and sets the
 * label's sign bit, so the function reuses this frame, then re-enters the static function with the
 * fragment and this frame.
 */
package app.catalog.ui;

import app.coroutines.ContinuationFrame;

import java.util.List;

public final class ListContinuation extends ContinuationFrame {
    public List L$0;
    public Object result;
    public int label;
    public final NativeCatalogFragment this$0;

    public ListContinuation(NativeCatalogFragment nativeCatalogFragment, ContinuationFrame continuationFrame) {
        super(continuationFrame);
        this.this$0 = nativeCatalogFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return NativeCatalogFragment.refreshDownloads(this.this$0, this);
    }
}
