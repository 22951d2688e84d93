package app.nordavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import androidx.media3.datasource.DataSpec;
import io.lift.app.cast.DlnaRelayService;
import keystore.AndroidKeyStoreStandIn;
import nordavio.NordaVioStub;
import java.io.IOException;
import java.util.List;
import java.util.function.Function;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the torrent (NordaVio server, client, magnets, stream, stored servers) and DLNA relay jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TorrentCastRulesTest {
    private static final String HASH = "ABCDEF0123456789ABCDEF0123456789ABCDEF01";
    private NordaVioStub nordavio;

    @After
    public void stop() {
        if (nordavio != null) nordavio.stop();
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void serverEntryIsCleanedOrRefusedWithTheUsersMessage() {
        ServerEntry clean = new ServerEntry("a", "  Дом ", " http://10.0.0.2:8090/api/ ", false, "old", "pw").normalize();
        assertEquals(List.of("Дом", "http://10.0.0.2:8090/api", "", ""), List.of(clean.name, clean.url, clean.username, clean.password));

        assertEquals("Укажите HTTP или HTTPS URL", refusal("ftp://h", "Дом", false, ""));
        assertEquals("В URL нельзя передавать логин, пароль или параметры", refusal("http://u:p@h", "Дом", false, ""));
        assertEquals("В URL нельзя передавать логин, пароль или параметры", refusal("http://h/?x=1", "Дом", false, ""));
        assertEquals("Укажите название (до 80 символов)", refusal("http://h", "   ", false, ""));
        assertEquals("Укажите логин", refusal("http://h", "Дом", true, " "));
        assertEquals("Некорректные данные авторизации", refusal("http://h", "Дом", true, "a:b"));
    }

    @Test
    public void clientSendsTheLoginOnlyWhenEnabledAndNamesEachFailingReply() throws Exception {
        Request add = new NordaVioClient(new ServerEntry("a", "n", "http://h:8090/api/", true, "lift", "secret"))
                .buildRequest("torrents", new JSONObject().put("action", "list"));
        assertEquals(List.of("POST", "http://h:8090/api/torrents", Credentials.basic("lift", "secret")),
                List.of(add.method(), add.url().toString(), add.header("Authorization")));
        Request echo = new NordaVioClient(new ServerEntry("a", "n", "http://h:8090", false, "lift", "secret")).buildRequest("echo", null);
        assertEquals("GET", echo.method());
        assertNull(echo.header("Authorization"));

        Function<Integer, String> reply = code -> {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                    .request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("-")
                    .body(ResponseBody.create("{}", null)).build()).build();
            try {
                return NordaVioClient.execute(echo, client);
            } catch (IOException e) {
                return e.getMessage();
            }
        };
        assertEquals("{}", reply.apply(200));
        assertEquals("Ошибка авторизации (403)", reply.apply(403));
        assertEquals("Сервер перенаправляет запрос (302)", reply.apply(302));
        assertEquals("Не найден NordaVio API (404)", reply.apply(404));
        assertEquals("NordaVio HTTP 500", reply.apply(500));
    }

    @Test
    public void onlyMagnetLinksAndFullHashesReachTheServer() throws Exception {
        nordavio = NordaVioStub.start(0, null, null);
        NordaVioClient client = new NordaVioClient(new ServerEntry("a", "n", nordavio.baseUrl(), false, "", ""));
        assertEquals("Expected magnet URI",
                assertThrows(IllegalArgumentException.class, () -> client.addTorrent("https://tracker.example/1.torrent")).getMessage());
        assertEquals("Invalid torrent hash", assertThrows(IllegalArgumentException.class, () -> client.getTorrent(HASH + "0")).getMessage());
        assertTrue(nordavio.requests.toString(), nordavio.requests.isEmpty());

        client.addTorrent("MAGNET:?xt=urn:btih:" + HASH + "&dn=Film");
        assertEquals("Film", client.getTorrent(HASH).getString("title"));
        assertEquals(List.of("POST /torrents add", "POST /torrents get"), nordavio.requests);
    }

    @Test
    public void streamAsksItsRangeWithTheLoginAndOnlyFromItsServer() throws Exception {
        nordavio = NordaVioStub.start(0, "lift", "secret");
        ServerEntry server = new ServerEntry("a", "n", nordavio.baseUrl(), true, "lift", "secret");
        new NordaVioClient(server).addTorrent("magnet:?xt=urn:btih:" + HASH);
        Uri stream = Uri.parse(nordavio.baseUrl() + "/stream?link=" + HASH + "&index=1&play");

        long size = java.nio.file.Files.size(java.nio.file.Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/segment.ts"));
        NordaVioDataSource source = new NordaVioDataSource(server);
        assertEquals(50, source.open(new DataSpec(stream, 100, 50)));
        assertEquals(List.of("bytes 100-149/" + size), source.getResponseHeaders().get("content-range"));
        assertEquals("NordaVio stream already open",
                assertThrows(IllegalStateException.class, () -> source.open(new DataSpec(stream))).getMessage());
        source.close();
        assertEquals(size, source.open(new DataSpec(stream)));
        source.close();

        NordaVioDataSource wrongLogin = new NordaVioDataSource(new ServerEntry("a", "n", nordavio.baseUrl(), true, "lift", "x"));
        assertEquals("NordaVio: неверный логин или пароль",
                assertThrows(IOException.class, () -> wrongLogin.open(new DataSpec(stream))).getMessage());
        Uri elsewhere = Uri.parse("http://127.0.0.2:" + stream.getPort() + "/stream?link=" + HASH + "&index=1&play");
        assertEquals("Unexpected NordaVio stream URL",
                assertThrows(IllegalArgumentException.class, () -> source.open(new DataSpec(elsewhere))).getMessage());
    }

    @Test
    public void storeKeepsAnActiveServerWhileAnyIsLeftAndTheEngineNeedsOne() {
        AndroidKeyStoreStandIn.install();
        ServerStore store = new ServerStore(RuntimeEnvironment.getApplication());
        assertEquals("Select a NordaVio first", assertThrows(IllegalArgumentException.class, () -> store.setEngine("nordavio")).getMessage());
        store.saveServer(new ServerEntry("a", "A", "http://10.0.0.2:8090", false, "", ""));
        store.saveServer(new ServerEntry("b", "B", "http://10.0.0.3:8090", false, "", ""));
        store.saveServer(new ServerEntry("a", "A2", "http://10.0.0.4:8090", false, "", ""));
        NordaVioConfiguration saved = store.loadServers();
        assertEquals("a", saved.activeId);
        assertEquals(List.of("A2", "B"), List.of(saved.servers.get(0).name, saved.servers.get(1).name));
        assertEquals("Server not found", assertThrows(IllegalArgumentException.class, () -> store.setActiveServer("z")).getMessage());

        store.setEngine("nordavio");
        store.removeServer("a");
        NordaVioConfiguration left = store.loadServers();
        assertEquals("b", left.activeId);
        assertEquals("nordavio", left.engine);
        store.removeServer("b");
        NordaVioConfiguration empty = store.loadServers();
        assertEquals("plugin", empty.engine);
        assertNull(empty.activeId);
    }

    @Test
    public void relayReadsTheTvsClockAndSkipsWhatIsNoTime() {
        assertEquals(Long.valueOf(3725), DlnaRelayService.parseHmsToSeconds("01:02:05.500"));
        assertEquals(Long.valueOf(7), DlnaRelayService.parseHmsToSeconds("0:00:07"));
        assertNull(DlnaRelayService.parseHmsToSeconds("NOT_IMPLEMENTED"));
        assertNull(DlnaRelayService.parseHmsToSeconds("02:05"));
        assertNull(DlnaRelayService.parseHmsToSeconds("1:75:00"));
        assertNull(DlnaRelayService.parseHmsToSeconds(null));
    }

    private static String refusal(String url, String name, boolean auth, String username) {
        return assertThrows(IllegalArgumentException.class,
                () -> new ServerEntry("a", name, url, auth, username, "pw").normalize()).getMessage();
    }
}
