package app.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import I4.Util;
import M4.RealInterceptorChain;

import java.util.concurrent.TimeUnit;

/**
 * Requests without an AppHttpTimeouts tag keep the client defaults, and the write timeout is never
 * changed here.
 */
public final class TimeoutInterceptor implements Interceptor {
    @Override
    public final Response intercept(RealInterceptorChain chain) {
        Request request = chain.request;
        AppHttpTimeouts timeouts = AppHttpTimeouts.class.cast(request.tags.get(AppHttpTimeouts.class));
        if (timeouts == null) {
            return chain.proceed(request);
        }
        long connectTimeoutMs = timeouts.connectTimeoutMs;
        // Clamped to at least 1 ms, so a zero or negative tag can neither disable the timeout nor
        // fail the duration check.
        int connectTimeout = (int) (connectTimeoutMs < 1L ? 1L : connectTimeoutMs);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // The exchange is only set below the application interceptors, so this catches
        // registration as a network interceptor.
        if (chain.exchange != null) {
            throw new IllegalStateException("Timeouts can't be adjusted in a network interceptor");
        }
        // Mask 55 keeps every value of the chain except the connect timeout.
        RealInterceptorChain withConnectTimeout = RealInterceptorChain.copy$default(chain, 0, null, null,
                Util.checkDuration("connectTimeout", connectTimeout, unit), 0, 55);
        // Clamped the same way as the connect timeout, with a minimum of 1 ms.
        long readTimeoutMs = timeouts.readTimeoutMs;
        int readTimeout = (int) (readTimeoutMs >= 1L ? readTimeoutMs : 1L);
        if (withConnectTimeout.exchange != null) {
            throw new IllegalStateException("Timeouts can't be adjusted in a network interceptor");
        }
        // Mask 47 keeps every value of the chain except the read timeout.
        return RealInterceptorChain.copy$default(withConnectTimeout, 0, null, null, 0,
                Util.checkDuration("readTimeout", readTimeout, unit), 47).proceed(request);
    }
}
