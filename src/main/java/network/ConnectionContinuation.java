/*
 * Holds the suspended state of RequestFetcher's connection step; its fields keep the source,
 * responses and connection across a suspension.
 */
package network;

import connection.Connection;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import source.FetchSource;

public final class ConnectionContinuation extends ContinuationImpl {
    public final RequestFetcher owner;
    public int labelBits;

    public ConnectionContinuation(RequestFetcher owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    public FetchSource fetcherSource;
    public NetworkResponse request;
    public NetworkResponse response;
    public Connection connection;
    public Object result;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of labelBits is set before resumeConnection is re-entered with this object
        // as its continuation, marking it as a resumed call.
        this.labelBits |= Integer.MIN_VALUE;
        return RequestFetcher.resumeConnection(this.owner, null, null, null, null, this);
    }
}
