package app.settings;

import kotlinx.coroutines.JobKt;

import okhttp3.Dispatcher;

import okhttp3.ConnectionPool;

import okhttp3.Call;

import kotlin.coroutines.jvm.internal.SuspendLambda;










import kotlin.io.CloseableKt;
import kotlin.ResultKt;
import kotlin.text.StringsKt;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import okhttp3.Request;
import app.api.AppProxyConfig;
import app.api.ProxyRuntime;
import app.api.ProxyCredentialAuthenticator;
import app.update.UpdateSources;

import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLException;

public final class ProxyCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AppProxyConfig settings;
    public final AtomicReference result;

    public ProxyCheck(AppProxyConfig appProxyConfig, AtomicReference atomicReference, Continuation continuation) {
        super(2, continuation);
        this.settings = appProxyConfig;
        this.result = atomicReference;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ProxyCheck) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ProxyCheck proxyCheck = new ProxyCheck(this.settings, this.result, continuation);
        proxyCheck.scope = obj;
        return proxyCheck;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AtomicReference atomicReference = this.result;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        ResultKt.throwOnFailure(obj);
        AppProxyConfig settings = this.settings;
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // validate() runs here for the proxy and again below for the authenticator. Both use its
        // result rather than the raw settings.
        Proxy proxy = ProxyRuntime.toProxy(settings.validate());
        // The route database is cleared whenever the proxy differs from the builder's current one.
        // The same rule is applied to the authenticator below.
        httpClientBuilder.proxy(proxy);

        AppProxyConfig proxyConfig = settings.validate();
        ProxyCredentialAuthenticator authenticator = new ProxyCredentialAuthenticator(proxyConfig);
        httpClientBuilder.proxyAuthenticator(authenticator);
        TimeUnit unit = TimeUnit.SECONDS;
        // Connect and read each get 8 seconds, and callTimeout caps the whole call at 15 seconds.
        // A stalled proxy therefore fails within about 15 seconds.
        httpClientBuilder.connectTimeout(8L, unit);
        httpClientBuilder.readTimeout(8L, unit);
        httpClientBuilder.callTimeout(15L, unit);
        // Redirects are not followed, so a 3xx reply is reported by its own status code.
        httpClientBuilder.followRedirects(false);
        OkHttpClient httpClient = new OkHttpClient(httpClientBuilder);
        // The dispatcher and pool are captured before the request so the finally block can release
        // them even when the call fails.
        Dispatcher dispatcher = httpClient.dispatcher();
        ConnectionPool connectionPool = httpClient.connectionPool();
        try {
            String msg;
            try {
                Iterator it = UpdateSources.sources.iterator();
                Object next;
                do {
                    if (!it.hasNext()) {
                        next = null;
                        break;
                    }
                    next = it.next();
                } while (!StringsKt.startsWith((String) next, "https://", false));
                String endpoint = (String) next;
                if (endpoint == null) {
                    throw new IllegalStateException("No HTTPS endpoint");
                }
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(endpoint);
                Call call = httpClient.newCall(requestBuilder.build());
                // The call is published before it runs, so other holders of the reference can
                // reach it while execute() blocks. The finally block always clears it.
                atomicReference.set(call);
                // Checked after the call is published, so a cancelled coroutine stops before the
                // blocking execute().
                JobKt.ensureActive(coroutineScope.getCoroutineContext());
                Response response = call.execute();
                try {
                    int responseCode = response.code();
                    // HTTP 407 gets the rejected-credentials text. Any other code, 4xx and 5xx
                    // included, gets the second message with the number appended; for example, 503
                    // yields text containing HTTP 503.
                    if (responseCode == 407) {
                        msg = "Ошибка: прокси отклонил логин или пароль.";
                    } else {
                        msg = "HTTPS-соединение через прокси установлено. Ответ сервера: HTTP " + responseCode + ". Это проверка подключения; доступность видео зависит от прокси.";
                    }
                } catch (Throwable t) {
                    // If reading the code fails, the response is still closed, with any close
                    // error attached as suppressed, before the original error is rethrown.
                    CloseableKt.closeFinally(response, t);
                    throw t;
                }
                response.close();
            } catch (Exception e) {
                // Cancellation is rethrown so it is not turned into a message.
                if (e instanceof CancellationException) {
                    throw (CancellationException) e;
                }
                // If the job was cancelled while the request was failing, this throws instead of
                // returning a message.
                JobKt.ensureActive(coroutineScope.getCoroutineContext());
                // TLS failures and timeouts are matched first. Only the remaining exceptions fall
                // through to the check for 407 in the exception text.
                if (e instanceof SSLException) {
                    msg = "Ошибка проверки TLS-сертификата. Защита не отключена.";
                } else if (e instanceof SocketTimeoutException) {
                    msg = "Прокси или сервер не ответил вовремя.";
                } else {
                    String message = e.getMessage();
                    // A message containing 407 anywhere picks the authorization text. A null
                    // message falls through to the generic connection text.
                    msg = message != null && StringsKt.contains(message, "407", false) ? "Прокси требует авторизацию или отклонил логин/пароль." : "Не удалось подключиться через прокси. Проверьте адрес, порт и авторизацию.";
                }
            }
            return msg;
        } finally {
            // Always release the call reference and shut the temporary client down.
            atomicReference.set(null);
            // Idle connections are evicted and the dispatcher's executor is shut down, so the
            // one-off client leaves no pooled sockets or worker threads behind.
            connectionPool.evictAll();
            ((ThreadPoolExecutor) dispatcher.executorService()).shutdown();
        }
    }
}
