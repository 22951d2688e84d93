/*
 * Serves as the resumable continuation for NativeCatalogFragment.loadContent. On resume it stores
 * the delivered result in input, ORs the sign bit into label, and calls loadContent again with
 * itself. label carries the state that loadContent reads when it is re-entered.
 */
package app.catalog.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public Object input;
    public int label;

    public final NativeCatalogFragment owner;

    public SuspendContinuation(NativeCatalogFragment nativeCatalogFragment, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = nativeCatalogFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadContent(this);
    }
}
