package app.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Requests without an AppHttpTimeouts tag keep the client defaults, and the write timeout is never
 * changed here.
 */
public final class TimeoutInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        AppHttpTimeouts timeouts = request.tag(AppHttpTimeouts.class);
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
        // Mask 55 keeps every value of the chain except the connect timeout.
        Interceptor.Chain withConnectTimeout = chain.withConnectTimeout(connectTimeout, unit);
        // Clamped the same way as the connect timeout, with a minimum of 1 ms.
        long readTimeoutMs = timeouts.readTimeoutMs;
        int readTimeout = (int) (readTimeoutMs >= 1L ? readTimeoutMs : 1L);
        // Mask 47 keeps every value of the chain except the read timeout.
        return withConnectTimeout.withReadTimeout(readTimeout, unit).proceed(request);
    }
}
