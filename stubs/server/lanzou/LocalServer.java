/*
 * Local replacement for the servers the app talks to, none of which can be reached here:
 * - the configuration page (https://share.weiyun.com/SHARE_ID, https://share.example/content),
 * - the first Lanzou share-link parser (https://www.yuanxiapi.cn/api/lanzou/?url=LINK&pwd=),
 *   answering JSON download/name/size,
 * - the second parser (https://api.parser.example/lanzou/?url=NAME&type=), answering JSON
 *   downUrl/name/filesize,
 * - the file host, serving the files at the download addresses the parsers hand out.
 * Everything is computed from the request, a page file and a folder of files: the parsers look a
 * file up by the last path part of the link or name and answer without a download address when it
 * is not there. routeHttpsHere() makes https://HOST/PATH reach http://127.0.0.1:PORT/HOST/PATH;
 * only tests and the start call it, never the app.
 */
package lanzou;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalServer {
    private static final String PORT = "lanzou.local.port";
    private final HttpServer server;
    private final File page;
    private final File folder;

    public LocalServer(File page, File folder) throws IOException {
        this.page = page;
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends every https request of this JVM to the server started last. */
    public static void routeHttpsHere() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http://127.0.0.1:" + System.getProperty(PORT) + "/" + url.getHost()
                            + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadyRouted) {
            // The factory can be set once per JVM; it reads the port on every request.
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String link = parameter(exchange.getRequestURI().getRawQuery(), "url");
        String here = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/share.weiyun.com/") || path.startsWith("/share.example/")) {
            send(exchange, 200, Files.readAllBytes(page.toPath()), "text/plain; charset=UTF-8");
        } else if (path.startsWith("/www.yuanxiapi.cn/api/lanzou/")) {
            send(exchange, 200, parse(link, here, "download", "name", "size"), "application/json");
        } else if (path.startsWith("/api.parser.example/lanzou/")) {
            send(exchange, 200, parse(link, here, "downUrl", "name", "filesize"), "application/json");
        } else if (path.contains("/files/") && lookUp(path).isFile()) {
            send(exchange, 200, Files.readAllBytes(lookUp(path).toPath()), "application/octet-stream");
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** A parser's answer for the file named by the link's last path part. */
    private byte[] parse(String link, String here, String urlKey, String nameKey, String sizeKey) {
        JSONObject answer = new JSONObject();
        File file = lookUp(link);
        try {
            if (file.isFile()) {
                answer.put("code", 200);
                answer.put(urlKey, here + "/files/" + URLEncoder.encode(file.getName(), "UTF-8"));
                answer.put(nameKey, file.getName());
                answer.put(sizeKey, size(file.length()));
            } else {
                answer.put("code", 400);
                answer.put("msg", "no file for " + link);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private File lookUp(String link) {
        String name = link == null ? "" : link.substring(link.lastIndexOf('/') + 1);
        return new File(folder, name.isEmpty() || name.startsWith(".") ? "." : name);
    }

    private static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        return bytes < 1024 * 1024 ? String.format("%.1f KB", bytes / 1024.0)
                : String.format("%.1f MB", bytes / 1024.0 / 1024.0);
    }

    private static String parameter(String query, String key) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
