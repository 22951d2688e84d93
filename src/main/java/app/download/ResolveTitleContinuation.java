/*
 * Carries the target across a suspension of DownloadRepository.buildDownloadRequest. Resuming
 * stores the value, sets the sign bit of labelIndex, and returns the result of calling that method
 * again with this object.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveTitleContinuation extends ContinuationImpl {
    public int labelIndex;
    public final DownloadRepository owner;
    public Object result;
    public NativeDownloadTarget target;

    public ResolveTitleContinuation(DownloadRepository downloadRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = downloadRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelIndex |= Integer.MIN_VALUE;
        return this.owner.buildDownloadRequest(null, null, this);
    }
}
