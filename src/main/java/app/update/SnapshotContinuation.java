/*
 * Continuation that keeps the locals of the suspending MirrorWatchdog.tryMirrors across suspension
 * points: context, update info, domain repository, domain iterator and current domain, id sets,
 * timing values and a mirror attempt. On resumption it stores the result, sets the high bit of
 * resumeState and calls tryMirrors again with itself. That lets the function continue from the
 * saved fields instead of starting over.
 */
package app.update;

import android.content.Context;

import app.coroutines.DomainRepository;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

import java.util.Iterator;
import java.util.Set;

public final class SnapshotContinuation extends ContinuationImpl {
    public Context context;
    public Set failedIds;
    public UpdateInfo download;
    public DomainRepository dao;
    public String currentDomain;
    public Iterator domainIterator;
    public Ref.BooleanRef host;
    public ObjectRef holder;
    public long startTime;
    public long lastTick;
    public MirrorAttempt repository;
    public Set pendingIds;
    public Object result;
    public int resumeState;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells tryMirrors that this call resumes a suspended run rather than
        // beginning a new one.
        this.resumeState |= Integer.MIN_VALUE;
        return MirrorWatchdog.tryMirrors(null, null, 0L, 0L, null, null, null, null, null, null, null, this);
    }

    public SnapshotContinuation(Continuation continuation) {
        super(continuation);
    }
}
