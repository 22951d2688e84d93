package proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an HTTP proxy the user enters in the app's proxy settings (loopback only).
 *
 * It forwards plain-http requests in absolute-URI form ("GET http://host:port/path HTTP/1.1") to
 * their target, one request per connection (Connection: close both ways), and relays the answer.
 * Made with a login and password, it answers 407 with a Basic challenge until a request carries the
 * matching Proxy-Authorization. CONNECT host:port (an https tunnel) is joined to that host as this machine resolves it.
 *
 * Run: java stubs/servers/proxy/HttpProxy.java [port [login password]] (default port 3128).
 */
public final class HttpProxy {
    private final ServerSocket server;
    private final String authorization;
    /** Every request line forwarded to its target ("GET http://127.0.0.2:8080/list?..."), for tests and the log. */
    public final List<String> forwarded = new CopyOnWriteArrayList<>();
    /** Request lines refused for want of valid credentials. */
    public final List<String> refused = new CopyOnWriteArrayList<>();

    private HttpProxy(int port, String login, String password) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        authorization = login == null ? null
                : "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the proxy on 127.0.0.1:port (0 picks a free port); login null: no credentials asked. */
    public static HttpProxy start(int port, String login, String password) throws IOException {
        HttpProxy proxy = new HttpProxy(port, login, password);
        Thread accept = new Thread(proxy::acceptLoop, "http-proxy");
        accept.setDaemon(true);
        accept.start();
        return proxy;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        HttpProxy proxy = start(args.length > 0 ? Integer.parseInt(args[0]) : 3128, args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("HTTP proxy on 127.0.0.1:" + proxy.port());
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread worker = new Thread(() -> serve(client), "http-proxy-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            StringBuilder headers = new StringBuilder();
            String proxyAuthorization = null;
            int contentLength = 0;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                String name = colon < 0 ? line : line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = colon < 0 ? "" : line.substring(colon + 1).trim();
                if (name.equals("proxy-authorization")) {
                    proxyAuthorization = value;
                } else if (name.equals("content-length")) {
                    contentLength = Integer.parseInt(value);
                }
                if (!name.startsWith("proxy-") && !name.equals("connection")) headers.append(line).append("\r\n");
            }
            byte[] body = in.readNBytes(contentLength);
            if (parts.length < 3 || !parts[0].equals("CONNECT") && !parts[1].startsWith("http://")) {
                answer(out, "501 Not Implemented", "");
                return;
            }
            if (authorization != null && !authorization.equals(proxyAuthorization)) {
                refused.add(requestLine);
                answer(out, "407 Proxy Authentication Required", "Proxy-Authenticate: Basic realm=\"proxy\"\r\n");
                return;
            }
            forwarded.add(parts[0] + " " + parts[1]);
            if (parts[0].equals("CONNECT")) {
                tunnel(parts[1], in, out);
                return;
            }
            URI target = URI.create(parts[1]);
            String path = target.getRawPath() + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery());
            try (Socket upstream = new Socket(target.getHost(), target.getPort() < 0 ? 80 : target.getPort())) {
                OutputStream up = upstream.getOutputStream();
                up.write((parts[0] + " " + (path.isEmpty() ? "/" : path) + " " + parts[2] + "\r\n" + headers + "Connection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                up.write(body);
                up.flush();
                relay(upstream.getInputStream(), out);
            }
        } catch (IOException e) {
            // The client or the target went away: this connection ends.
        }
    }

    /** CONNECT: joins the client to host:port, bytes both ways until either side ends. */
    private static void tunnel(String hostPort, InputStream in, OutputStream out) throws IOException {
        int colon = hostPort.lastIndexOf(':');
        try (Socket upstream = new Socket(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)))) {
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(upstream.getOutputStream());
                    upstream.shutdownOutput();
                } catch (IOException ended) {
                    // either side closed
                }
            }, "http-proxy-tunnel");
            up.setDaemon(true);
            up.start();
            upstream.getInputStream().transferTo(out);
        } catch (IOException unreachable) {
            answer(out, "502 Bad Gateway", "");
        }
    }

    /** Copies the target's answer, its keep-alive turned into Connection: close (the connection ends with it). */
    private static void relay(InputStream up, OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder(readLine(up)).append("\r\n");
        String line;
        while ((line = readLine(up)) != null && !line.isEmpty()) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("connection:")) head.append(line).append("\r\n");
        }
        out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        up.transferTo(out);
        out.flush();
    }

    private static void answer(OutputStream out, String status, String extraHeaders) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + extraHeaders + "Content-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }
}
