package app.api;

import app.flow.Mutex;
import Y3.ContinuationImpl;

/**
 * Suspension state for HttpProbeRepository.ensureStarted; it keeps the held Mutex and the resume
 * label between suspensions.
 */
public final class ProbeContinuation2 extends ContinuationImpl {
    public Object result;
    public Mutex state;
    public int label;
    public final HttpProbeRepository repository;

    public ProbeContinuation2(HttpProbeRepository repository, ContinuationImpl completion) {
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
