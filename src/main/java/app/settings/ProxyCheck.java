package app.settings;

import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import okhttp3.Request;
import app.api.AppProxyConfig;
import app.api.ProxyRuntime;
import app.media.network.MultiCallback;
import app.update.UpdateSources;

import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLException;

/**
 * Coroutine body that tests the proxy settings with a single HTTPS request through a throwaway
 * client. It returns a status message for the user. Network and setup errors become messages
 * instead of being thrown.
 */
public final class ProxyCheck extends Y3.i_2 implements Function2 {
    public Object scope;
    public final AppProxyConfig settings;
    public final AtomicReference result;

    public ProxyCheck(AppProxyConfig appProxyConfig, AtomicReference atomicReference, Continuation continuation) {
        super(2, continuation);
        this.settings = appProxyConfig;
        this.result = atomicReference;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ProxyCheck) i((Continuation) obj2, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        ProxyCheck proxyCheck = new ProxyCheck(this.settings, this.result, continuation);
        proxyCheck.scope = obj;
        return proxyCheck;
    }

    @Override
    public final Object k(Object obj) {
        AtomicReference atomicReference = this.result;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        T1.H_2.S(obj);
        ProxyRuntime proxyRuntime = ProxyRuntime.INSTANCE;
        AppProxyConfig settings = this.settings;
        H4.t_2 httpClientBuilder = new H4.t_2();
        Proxy proxy = ProxyRuntime.toProxy(settings.validate());
        // C is cleared whenever the proxy differs from the builder's current one. The same rule is
        // applied to the authenticator below.
        if (!proxy.equals(httpClientBuilder.l_2)) {
            httpClientBuilder.C = null;
        }
        httpClientBuilder.l_2 = proxy;

        AppProxyConfig proxyConfig = settings.validate();
        MultiCallback authenticator = new MultiCallback(5, proxyConfig);
        if (!authenticator.equals(httpClientBuilder.n)) {
            httpClientBuilder.C = null;
        }
        httpClientBuilder.n = authenticator;
        TimeUnit unit = TimeUnit.SECONDS;
        httpClientBuilder.b(8L, unit);
        httpClientBuilder.c(8L, unit);
        httpClientBuilder.a(15L, unit);
        httpClientBuilder.h = false;
        H4.u_2 httpClient = new H4.u_2(httpClientBuilder);
        A.k dispatcher = httpClient.i;
        A.b_2 connectionPool = httpClient.j;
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
                } while (!q4.s_2.x0((String) next, "https://", false));
                String endpoint = (String) next;
                if (endpoint == null) {
                    throw new IllegalStateException("No HTTPS endpoint");
                }
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(endpoint);
                L4.j_2 call = httpClient.b(requestBuilder.build());
                // The call is published before it runs, so other holders of the reference can
                // reach it while f() blocks. The finally block always clears it.
                atomicReference.set(call);
                s4.B_2.i(coroutineScope.e());
                H4.A_2 response = call.f();
                try {
                    int responseCode = response.l;
                    // A 407 is reported as rejected credentials. Any other status counts as a
                    // working tunnel, because this only checks the connection.
                    if (responseCode == 407) {
                        msg = "Ошибка: прокси отклонил логин или пароль.";
                    } else {
                        msg = "HTTPS-соединение через прокси установлено. Ответ сервера: HTTP " + responseCode + ". Это проверка подключения; доступность видео зависит от прокси.";
                    }
                } catch (Throwable t) {
                    android.support.v4.media.session.b_2.k(response, t);
                    throw t;
                }
                response.close();
            } catch (Exception e) {
                // SSLException and SocketTimeoutException are matched by type first. Other errors
                // fall back to the message text: "407" anywhere in it selects the authorization
                // message, and a null message gets the generic one.
                if (e instanceof SSLException) {
                    msg = "Ошибка проверки TLS-сертификата. Защита не отключена.";
                } else if (e instanceof SocketTimeoutException) {
                    msg = "Прокси или сервер не ответил вовремя.";
                } else {
                    String message = e.getMessage();
                    msg = message != null && q4.k.z0(message, "407", false) ? "Прокси требует авторизацию или отклонил логин/пароль." : "Не удалось подключиться через прокси. Проверьте адрес, порт и авторизацию.";
                }
            }
            return msg;
        } finally {
            // Always release the call reference and shut the temporary client down.
            atomicReference.set(null);
            connectionPool.B();
            ((ThreadPoolExecutor) dispatcher.n()).shutdown();
        }
    }
}
