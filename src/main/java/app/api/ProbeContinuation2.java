package app.api;

import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for AppApiDomainManager.ensureStarted; it keeps the held Mutex and the resume
 * label between suspensions.
 */
public final class ProbeContinuation2 extends ContinuationImpl {
    public Object result;
    public Mutex state;
    public int label;
    public final AppApiDomainManager repository;

    public ProbeContinuation2(AppApiDomainManager repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells ensureStarted that it is resuming from a suspension.
        this.label |= 0x80000000;
        return this.repository.ensureStarted(this);
    }
}
