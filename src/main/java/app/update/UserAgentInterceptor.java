/*
 * OkHttp interceptor that copies each outgoing request, sets its User-Agent header to the string
 * from UserAgents (replacing any existing value), and passes the copy down the chain.
 */
package app.update;

import okhttp3.Request;
import android.content.Context;

import okhttp3.Interceptor.Chain;
import okhttp3.Response;
import okhttp3.Interceptor;

public final class UserAgentInterceptor implements Interceptor {
    public final Context context;

    public UserAgentInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final Response intercept(Chain chain) throws java.io.IOException {
        Request.Builder newBuilder = chain.request().newBuilder();
        newBuilder.header("User-Agent", UserAgents.getUserAgent(this.context));
        return chain.proceed(newBuilder.build());
    }
}
