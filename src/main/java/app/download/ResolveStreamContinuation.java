/*
 * Carries the suspended state of DownloadRepository.downloadVideo: the target, resolved stream,
 * MIME type and repository values are kept across a suspension. invokeSuspend stores the value it
 * is resumed with, sets the sign bit of subtitleTracks, and calls downloadVideo again with null
 * arguments and this object.
 */
package app.download;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveStreamContinuation extends ContinuationImpl {
    public DownloadRepository input;
    public int labelIndex;
    public String manifestMimeType;
    public final DownloadRepository owner;
    public Object result;
    public ResolvedTarget streamUrl;
    public int subtitleTracks;
    public NativeDownloadTarget target;

    public ResolveStreamContinuation(DownloadRepository downloadRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = downloadRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets the sign bit and keeps the low bits, so 1 becomes
        // -2147483647.
        this.subtitleTracks |= Integer.MIN_VALUE;
        Object downloadVideo = this.owner.downloadVideo(null, null, this);
        if (downloadVideo == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return downloadVideo;
        }
        // A value that did not suspend is handed back wrapped in kotlin.Result.
        return new Result(downloadVideo);
    }
}
