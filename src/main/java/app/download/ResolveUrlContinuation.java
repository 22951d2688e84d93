/*
 * Carries the url across a suspension of DownloadRepository.findDownloadItem. Resuming stores the
 * value, sets the sign bit of labelIndex, and returns that method's result unwrapped.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveUrlContinuation extends ContinuationImpl {
    public int labelIndex;
    public final DownloadRepository owner;
    public Object result;
    public String url;

    public ResolveUrlContinuation(DownloadRepository downloadRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = downloadRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelIndex |= Integer.MIN_VALUE;
        return this.owner.findDownloadItem(null, this);
    }
}
