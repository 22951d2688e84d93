package app.media.network;

public interface WorkQueue {

    /**
     * Callers must handle InterruptedException; an implementation may be interrupted while
     * enqueuing.
     */
    void enqueue(ApprovalClient approvalClient) throws InterruptedException;

    void cancel();

    void remove();
}
