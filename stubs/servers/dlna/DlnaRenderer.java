package dlna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a DLNA/UPnP media renderer (a TV) for the app's cast code (M1/M2/M4/M5).
 * <ul>
 * <li>HTTP on 127.0.0.1, or the address it is started on (free port): {@code GET /description.xml} is the device description (friendlyName,
 * manufacturer, the AVTransport service and its controlURL); {@code POST /upnp/control/AVTransport1} takes the
 * SOAP AVTransport actions the app sends (SetAVTransportURI, Play, Pause, Stop, Seek, GetTransportInfo,
 * GetPositionInfo, GetCurrentTransportActions) and keeps the transport state; unknown actions get UPnP
 * fault 401. On Play it fetches the current URI as a TV would (the app's relay) and keeps the HTTP status
 * and the first bytes.</li>
 * <li>SSDP: joins 239.255.255.250:1900 on every multicast interface and answers an M-SEARCH for a
 * MediaRenderer (or ssdp:all) with its LOCATION, unicast to the sender, as a renderer does.</li>
 * </ul>
 * Every SOAP action and M-SEARCH is recorded in {@link #requests}.
 * By hand: {@code java stubs/servers/dlna/DlnaRenderer.java [port]}.
 */
public final class DlnaRenderer {
    public static final String SERVICE = "urn:schemas-upnp-org:service:AVTransport:1";
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private MulticastSocket ssdp;
    private final String name;
    private final String manufacturer;
    private final String host;

    public volatile String state = "NO_MEDIA_PRESENT";
    public volatile String currentUri = "";
    public volatile String currentMetadata = "";
    public volatile String seekTarget = "";
    /** What fetching the current URI gave on Play: "HTTP 200 video/mp4 1234 bytes", or the error. */
    public volatile String fetched = "";
    public volatile byte[] fetchedHead = new byte[0];
    private volatile long playStarted;

    private DlnaRenderer(String name, String manufacturer, String host, int port) throws IOException {
        this.name = name;
        this.manufacturer = manufacturer;
        this.host = host;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 16);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the renderer's HTTP side on 127.0.0.1 (port 0: any free one) and, when the network allows, SSDP. */
    public static DlnaRenderer start(String name, String manufacturer, int port) throws IOException {
        return start(name, manufacturer, "127.0.0.1", port);
    }

    /**
     * On a LAN address of this machine (e.g. a private one, which the app's discovery asks for its description),
     * which the SSDP answers then name.
     */
    public static DlnaRenderer start(String name, String manufacturer, String host, int port) throws IOException {
        DlnaRenderer renderer = new DlnaRenderer(name, manufacturer, host, port);
        renderer.startSsdp();
        return renderer;
    }

    public String location() {
        return "http://" + host + ":" + http.getAddress().getPort() + "/description.xml";
    }

    public String controlUrl() {
        return "http://" + host + ":" + http.getAddress().getPort() + "/upnp/control/AVTransport1";
    }

    public void stop() {
        http.stop(0);
        if (ssdp != null) ssdp.close();
    }

    private void startSsdp() {
        try {
            MulticastSocket socket = new MulticastSocket(1900);
            InetAddress group = InetAddress.getByName("239.255.255.250");
            boolean joined = false;
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                try {
                    if (nif.isUp() && (nif.supportsMulticast() || nif.isLoopback())) {
                        socket.joinGroup(new InetSocketAddress(group, 1900), nif);
                        joined = true;
                    }
                } catch (IOException ignored) {
                    // an interface without IPv4 multicast
                }
            }
            if (!joined) {
                socket.close();
                return;
            }
            ssdp = socket;
            Thread thread = new Thread(this::ssdpLoop, "dlna-renderer-ssdp");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            requests.add("SSDP unavailable: " + e);
        }
    }

    private void ssdpLoop() {
        byte[] buffer = new byte[8192];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (!text.startsWith("M-SEARCH")) continue;
            String st = header(text, "ST");
            if (!"ssdp:all".equals(st) && !"urn:schemas-upnp-org:device:MediaRenderer:1".equals(st)) continue;
            requests.add("M-SEARCH " + st);
            byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
                    + "\r\nSERVER: Linux UPnP/1.0 DlnaRenderer/1.0\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                    + "USN: uuid:5a1e7c0e-0000-4000-8000-000000000001::urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8);
            try (java.net.DatagramSocket out = new java.net.DatagramSocket()) {
                out.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException ignored) {
                // the searcher is gone
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) return line.substring(colon + 1).trim();
        }
        return "";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("GET".equals(exchange.getRequestMethod()) && path.equals("/description.xml")) {
            requests.add("GET " + path);
            send(exchange, 200, "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>" + name + "</friendlyName><manufacturer>" + manufacturer + "</manufacturer>"
                    + "<modelName>DlnaRenderer</modelName><UDN>uuid:5a1e7c0e-0000-4000-8000-000000000001</UDN><serviceList>"
                    + "<service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType>"
                    + "<serviceId>urn:upnp-org:serviceId:RenderingControl</serviceId><controlURL>/upnp/control/RenderingControl1</controlURL>"
                    + "<eventSubURL>/upnp/event/RenderingControl1</eventSubURL><SCPDURL>/rcs.xml</SCPDURL></service>"
                    + "<service><serviceType>" + SERVICE + "</serviceType>"
                    + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><controlURL>/upnp/control/AVTransport1</controlURL>"
                    + "<eventSubURL>/upnp/event/AVTransport1</eventSubURL><SCPDURL>/avt.xml</SCPDURL></service>"
                    + "</serviceList></device></root>");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !path.equals("/upnp/control/AVTransport1")) {
            send(exchange, 404, "");
            return;
        }
        String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        Map<String, String> args = arguments(new String(body, StandardCharsets.UTF_8), action);
        requests.add(action + " " + args);
        if (!soapAction.startsWith(SERVICE + "#") || !"0".equals(args.get("InstanceID"))) {
            fault(exchange, 402, "Invalid Args");
            return;
        }
        Map<String, String> out = new LinkedHashMap<>();
        switch (action) {
            case "SetAVTransportURI":
                currentUri = args.getOrDefault("CurrentURI", "");
                currentMetadata = args.getOrDefault("CurrentURIMetaData", "");
                state = "STOPPED";
                break;
            case "Play":
                if (currentUri.isEmpty()) {
                    fault(exchange, 701, "Transition not available");
                    return;
                }
                state = "PLAYING";
                playStarted = System.currentTimeMillis();
                fetch(currentUri);
                break;
            case "Pause":
                state = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                state = "STOPPED";
                break;
            case "Seek":
                seekTarget = args.getOrDefault("Target", "");
                break;
            case "GetTransportInfo":
                out.put("CurrentTransportState", state);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                break;
            case "GetPositionInfo": {
                long seconds = "PLAYING".equals(state) ? (System.currentTimeMillis() - playStarted) / 1000 : 0;
                out.put("Track", "1");
                out.put("TrackDuration", "00:00:00");
                out.put("TrackURI", currentUri);
                out.put("RelTime", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
                break;
            }
            case "GetCurrentTransportActions":
                out.put("Actions", "Play,Pause,Stop,Seek");
                break;
            default:
                fault(exchange, 401, "Invalid Action");
                return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + "Response xmlns:u=\"" + SERVICE + "\">");
        out.forEach((key, value) -> xml.append('<').append(key).append('>').append(escape(value)).append("</").append(key).append('>'));
        send(exchange, 200, xml.append("</u:").append(action).append("Response></s:Body></s:Envelope>").toString());
    }

    /** Fetches what the renderer was told to play, as the TV's player would, in the background. */
    private void fetch(String uri) {
        fetched = "";
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                byte[] head = new byte[0];
                if (code < 400) {
                    try (InputStream in = connection.getInputStream()) {
                        head = in.readNBytes(64 * 1024);
                    }
                }
                fetchedHead = head;
                fetched = "HTTP " + code + " " + connection.getContentType() + " " + head.length + " bytes";
            } catch (IOException e) {
                fetched = "error " + e;
            }
        }, "dlna-renderer-fetch");
        thread.setDaemon(true);
        thread.start();
    }

    private static Map<String, String> arguments(String envelope, String action) {
        Map<String, String> args = new LinkedHashMap<>();
        Matcher body = Pattern.compile("<u:" + Pattern.quote(action) + "[^>]*>(.*)</u:" + Pattern.quote(action) + ">", Pattern.DOTALL).matcher(envelope);
        if (!body.find()) return args;
        Matcher arg = Pattern.compile("<([A-Za-z]+)>(.*?)</\\1>", Pattern.DOTALL).matcher(body.group(1));
        while (arg.find()) args.put(arg.group(1), unescape(arg.group(2)));
        return args;
    }

    private void fault(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, 500, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
                + "<errorCode>" + code + "</errorCode><errorDescription>" + text + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String value) {
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    public static void main(String[] args) throws Exception {
        DlnaRenderer renderer = start("Lift test TV", "Stand-in", args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("renderer at " + renderer.location());
        Thread.currentThread().join();
    }
}
