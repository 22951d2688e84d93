package app.update;

import okhttp3.Request;
import android.content.Context;

import http.Chain;
import net.HttpResponse;
import net.Interceptor;

/**
 * Sets the User-Agent header on each request through a rebuilt copy before passing it down the
 * chain.
 */
public final class UserAgentInterceptor implements Interceptor {
    public final Context context;

    public UserAgentInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final HttpResponse intercept(Chain chain) {
        Request.Builder newBuilder = chain.request.newBuilder();
        newBuilder.header("User-Agent", UserAgents.getUserAgent(this.context));
        return chain.proceed(newBuilder.build());
    }
}
