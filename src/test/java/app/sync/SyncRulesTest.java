package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.api.AppProxyConfig;
import app.api.GuardedProxySelector;
import app.api.ProxyRuntime;
import app.coroutines.DomainRepository;
import app.favorites.LocalSyncRepository;
import app.favorites.SyncAction;
import app.favorites.SyncKind;
import app.session.AuthApiClient;
import app.session.AuthSessionState;
import io.lift.app.FreshProcess;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the API part's jobs rest on: the proxy form and routing, the domain lists, the sync pull's merges, sign-in answers. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    @Before
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void proxyFormIsCheckedAndItsHostMadeCanonical() {
        AppProxyConfig off = new AppProxyConfig(false, "http://bad/", 0, "a:b", "", false);
        assertSame(off, off.validate());
        assertEquals("Порт должен быть от 1 до 65535", invalid(new AppProxyConfig(true, "p.example", 65536, "", "", false)));
        assertEquals("Введите пароль прокси повторно", invalid(new AppProxyConfig(true, "p.example", 3128, "u", "", true)));
        assertEquals("Укажите домен или IP без http:// и пути", invalid(new AppProxyConfig(true, "http://p.example", 3128, "", "", false)));
        assertEquals("Некорректный логин или пароль", invalid(new AppProxyConfig(true, "p.example", 3128, "u:1", "pw", false)));
        assertEquals("Укажите логин для пароля", invalid(new AppProxyConfig(true, "p.example", 3128, "", "pw", false)));
        assertEquals(new AppProxyConfig(true, "::1", 65535, "u", "", false),
                new AppProxyConfig(true, " [::1] ", 65535, "u", "", false).validate());
        assertEquals("proxy.example", new AppProxyConfig(true, "Proxy.EXAMPLE", 1, "", "", false).validate().host);
    }

    @Test
    public void enabledProxyCarriesWebTrafficButNotLoopbackOrOtherSchemes() throws Exception {
        List<Proxy> system = Arrays.asList(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("system.example", 1)));
        ProxySelector selector = new GuardedProxySelector(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) { return system; }
            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) { }
        });
        AppProxyConfig saved = ProxyRuntime.config;
        try {
            assertEquals(system, selector.select(URI.create("https://api.example/list")));
            ProxyRuntime.config = new AppProxyConfig(true, "Proxy.example", 3128, "", "", false);
            Proxy proxy = (Proxy) selector.select(URI.create("WSS://api.example/socket")).get(0);
            assertEquals(Proxy.Type.HTTP, proxy.type());
            assertEquals(InetSocketAddress.createUnresolved("proxy.example", 3128), proxy.address());
            assertEquals(Arrays.asList(Proxy.NO_PROXY), selector.select(URI.create("http://[::1]:8080/")));
            assertEquals(system, selector.select(URI.create("ftp://files.example/a")));
            ProxyRuntime.config = new AppProxyConfig(true, "proxy.example", 0, "", "", false);
            assertThrows(IOException.class, () -> selector.select(URI.create("https://api.example/list")));
        } finally {
            ProxyRuntime.config = saved;
        }
    }

    @Test
    public void domainListsDropMarksCommentsAndRepeatsAndTheApiHostIsTheRootDomain() {
        DomainRepository domains = new DomainRepository(RuntimeEnvironment.getApplication(), Arrays.asList(" https://a.example", "\u200F", "https://a.example/"));
        assertEquals(Arrays.asList("https://a.example/"), domains.getPrimaryStartUrls());
        assertEquals(Arrays.asList("https://a.example/", "https://b.example/"),
                domains.parseDomains("\uFEFFhttps://a.example\n# old\n\u200Ehttps://b.example/ \n\n https://a.example/\u2069\n"));
        assertEquals("https://api.site.example:8443/", domains.buildApiBaseUrl("https://www.Site.Example.:8443"));
        assertEquals("no host/", domains.buildApiBaseUrl("no host"));
    }

    /** The pull of a list: a queued local removal hides the server's copy, a queued local add beats it (borrowing its type). */
    @Test
    public void pulledFavouritesGiveWayToQueuedLocalEdits() throws Exception {
        LocalSyncRepository store = syncStore();
        off(() -> {
            store.replaceFavorites(new JSONArray("[{\"id\":\"1\",\"updatedAt\":300,\"title\":\"local\"},{\"id\":\"2\",\"updatedAt\":200}]"), "test");
            store.enqueueChanges(SyncKind.FAVORITES, SyncAction.ADD, Arrays.asList("1"), 300L, "test");
            store.enqueueChanges(SyncKind.FAVORITES, SyncAction.REMOVE, Arrays.asList("4"), 300L, "test");
            return null;
        });
        JSONArray remote = new JSONArray("[{\"id\":\"1\",\"updatedAt\":100,\"type\":2,\"title\":\"remote\"},"
                + "{\"id\":\"3\",\"updatedAt\":150,\"type\":1},{\"id\":\"4\",\"updatedAt\":400,\"type\":1}]");
        assertEquals(true, off(() -> call(FavoriteSyncManager.INSTANCE, "mergeRemoteList", SyncKind.FAVORITES, remote)));
        JSONArray kept = new JSONArray(off(store::exportFavoritesJson));
        assertEquals("[\"1\",\"2\",\"3\"]", ids(kept));
        assertEquals("local", kept.getJSONObject(0).getString("title"));
        assertEquals(2, kept.getJSONObject(0).getInt("type"));
        // Signed in, a local favourite the server lacks (and nothing queues) goes.
        AuthSessionState.sessionActive = true;
        try {
            off(() -> call(FavoriteSyncManager.INSTANCE, "mergeRemoteList", SyncKind.FAVORITES, remote));
        } finally {
            AuthSessionState.resetSessionState();
        }
        assertEquals("[\"1\",\"3\"]", ids(new JSONArray(off(store::exportFavoritesJson))));
    }

    /** Pulled progress: times in seconds are compared as milliseconds; a newer local entry stays and is marked for upload. */
    @Test
    public void pulledProgressKeepsNewerLocalEntriesAndReadsSeconds() throws Exception {
        LocalSyncRepository store = syncStore();
        assertTrue(off(() -> store.putValueFromJson("playback_progress_v1", "{\"5\":{\"updatedAt\":2000000000000,\"position\":10},"
                + "\"6\":{\"updatedAt\":2000000000000,\"position\":10}}", "test")));
        JSONObject remote = new JSONObject("{\"5\":{\"updatedAt\":1900000000,\"position\":99},\"6\":{\"updatedAt\":2100000000,\"position\":77}}");
        assertEquals(true, off(() -> call(FavoriteSyncManager.INSTANCE, "mergeRemoteProgress", remote)));
        JSONObject local = new JSONObject(off(() -> store.getSnapshotValue("playback_progress_v1", "{}")));
        assertEquals(10, local.getJSONObject("5").getInt("position"));
        assertEquals(77, local.getJSONObject("6").getInt("position"));
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE).getBoolean("pending_progress_upload", false));
    }

    /** The server's sign-in answer: the first non-blank token key, verified unless a JSON false says not, the error's text. */
    @Test
    public void signInAnswersAreReadFromTheirFirstUsableField() throws Exception {
        Object auth = AuthApiClient.Companion;
        assertEquals("t2", call(auth, "extractToken", new JSONObject("{\"token\":\" \",\"accessToken\":\" t2 \",\"jwt\":\"t3\"}")));
        assertEquals(true, call(auth, "isEmailVerified", new JSONObject("{\"emailVerified\":\"false\",\"user\":{}}")));
        assertEquals(false, call(auth, "isEmailVerified", new JSONObject("{\"user\":{\"verified\":false}}")));
        assertEquals("bad mail", AuthApiClient.Companion.buildError$lift_app(new JSONObject("{\"message\":\"\",\"error\":\"bad mail\"}"), "http_400").code);
        assertEquals("http_401", AuthApiClient.Companion.buildError$lift_app(new JSONObject("{\"detail\":\"  \"}"), "http_401").getMessage());
    }

    private static String invalid(AppProxyConfig config) {
        return assertThrows(IllegalArgumentException.class, config::validate).getMessage();
    }

    private static LocalSyncRepository syncStore() {
        FavoriteSyncManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        return FavoriteSyncManager.INSTANCE.getStorage$lift_app();
    }

    /** Calls a private rule of the first commit's object (FavoriteSyncManager, AuthApiClient's companion). */
    private static Object call(Object owner, String name, Object... args) throws Exception {
        for (Method m : owner.getClass().getDeclaredMethods()) {
            if (!m.getName().equals(name)) continue;
            m.setAccessible(true);
            return m.invoke(owner, args);
        }
        throw new AssertionError(name);
    }

    private static String ids(JSONArray items) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < items.length(); i++) ids.put(items.getJSONObject(i).getString("id"));
        return ids.toString();
    }

    /** The Room store is used off the main thread, as the app does. */
    private static <T> T off(Callable<T> work) throws Exception {
        return CompletableFuture.supplyAsync(() -> {
            try { return work.call(); } catch (Exception e) { throw new RuntimeException(e); }
        }).get();
    }
}
