/*
 * Wraps a SourceStream as a closeable response body: close passes straight to the stream, and two
 * bodies are equal exactly when their streams are equal.
 */
package network;

import kotlin.jvm.internal.Intrinsics;
import stream.SourceStream;

import java.io.IOException;

/**
 * The body of an HTTP response.
 */
public final class SourceResponseBody implements AutoCloseable {
    /**
     * The [SourceStream] representing the byte stream.
     */
    public final SourceStream source;

    public SourceResponseBody(SourceStream source) {
        this.source = source;
    }

    /**
     * Closes the underlying [SourceStream].
     */
    @Override
    public final void close() throws IOException {
        // Each call reaches the stream, and any IOException it throws propagates to the caller.
        this.source.close();
    }

    @Override
    public final boolean equals(Object o) {
        // A null argument fails instanceof and returns false; hashCode uses the same source, so
        // equal bodies hash alike.
        if (o instanceof SourceResponseBody) {
            SourceResponseBody that = (SourceResponseBody) o;
            return Intrinsics.areEqual(this.source, that.source);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public final String toString() {
        return "SourceResponseBody(source=" + this.source + ")";
    }
}
