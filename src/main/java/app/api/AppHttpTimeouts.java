/*
 * Immutable connect and read timeouts in milliseconds for one request, attached as a request tag
 * and read by TimeoutInterceptor. Equality and hashing use both values.
 */
package app.api;

public final class AppHttpTimeouts {
    public final long connectTimeoutMs;
    public final long readTimeoutMs;

    public AppHttpTimeouts(long connectTimeoutMs, long readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof AppHttpTimeouts)) {
            return false;
        }
        if(this.connectTimeoutMs != ((AppHttpTimeouts)other).connectTimeoutMs) {
            return false;
        }
        return this.readTimeoutMs == ((AppHttpTimeouts)other).readTimeoutMs;
    }

    @Override
    public int hashCode() {
        // Equals 31 * hash(connect) + hash(read), so two instances that are equal field by field
        // hash alike.
        return Long.hashCode(this.readTimeoutMs) + Long.hashCode(this.connectTimeoutMs) * 0x1F;
    }

    @Override
    public String toString() {
        return "AppHttpTimeouts(connectTimeoutMs=" + this.connectTimeoutMs + ", readTimeoutMs=" + this.readTimeoutMs + ")";
    }
}
