/*
 * Carries the suspended state of ContentRepository.downloadSubtitles in its fields: the request,
 * track list, cursor, stage directories and counters. On resumption invokeSuspend keeps the
 * delivered value in resultPayload, sets the sign bit of labelIndex, and re-enters
 * downloadSubtitles with null arguments and this object, wrapping a non-suspended outcome in
 * kotlin.Result.
 */
package app.download;

import app.compat.ContentRepository;
import java.util.List;
import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class ResolveSubtitlesContinuation extends ContinuationImpl {
    public StageDownloader request;
    public List subtitleTracks;
    public Ref.ObjectRef cursor;
    public ContentRepository result;
    public Object input;
    public NativeDownloadSubtitleStage fileSpec;
    public int stage;
    public Object resultPayload;
    public int labelIndex;
    public final ContentRepository owner;

    public ResolveSubtitlesContinuation(ContentRepository contentRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = contentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultPayload = obj;
        this.labelIndex |= Integer.MIN_VALUE;
        Object downloadSubtitles = this.owner.downloadSubtitles(null, null, this);
        if (downloadSubtitles == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return downloadSubtitles;
        }
        return new Result(downloadSubtitles);
    }
}
