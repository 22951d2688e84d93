/*
 * Carries the suspended state of DownloadRepository.fetchDownloadInfo. invokeSuspend stores the
 * resumed value, sets the sign bit of subtitleTracks (0 becomes -2147483648), and returns whatever
 * fetchDownloadInfo returns when called again with null arguments and this object.
 */
package app.download;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveTargetContinuation extends ContinuationImpl {
    public String audioTracks;
    public String label;
    public List manifestMimeType;
    public final DownloadRepository owner;
    public Object result;
    public ResolvedTarget resolvedTarget;
    public List streamUrl;
    public int subtitleTracks;
    public NativeDownloadTarget target;

    public ResolveTargetContinuation(DownloadRepository downloadRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = downloadRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.subtitleTracks |= Integer.MIN_VALUE;
        return this.owner.fetchDownloadInfo(null, null, this);
    }
}
