// Stand-in for the servers the app talks to (quote/data server, trading server, market feed):
// one small JDK-only HTTP server on 127.0.0.1 that computes every reply from the files in
// stubs/server/data and its own state. Start it as README.md says (port argument, default 8765);
// tests start it in-process with StandInServer.start(port).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 8765;
    private static StandInServer running;

    public final int port;
    public final File dataDir;
    public final Market market;
    public final Accounts accounts;
    public final OrderBook orders;
    public final TradeApi trade;
    private final HttpServer http;

    private StandInServer(int port, File dataDir) throws IOException {
        this.port = port;
        this.dataDir = dataDir;
        market = new Market(this);
        accounts = new Accounts(this);
        orders = new OrderBook(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        new DataApi(this);
        trade = new TradeApi(this);
        new FeedApi(this);
        new PortfolioApi(this);
        http.start();
    }

    /** Starts the server once per process (tests share it) and returns it. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) {
            running = new StandInServer(port, findDataDir());
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.market.stop();
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port + "/");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Registers a handler for every path that starts with the given prefix. */
    public void handle(String prefix, Handler handler) {
        http.createContext(prefix, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String reply;
                int status = 200;
                try {
                    Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                    if ("POST".equals(ex.getRequestMethod())) {
                        params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                    }
                    reply = handler.handle(ex.getRequestURI().getPath(), params);
                } catch (RuntimeException e) {
                    status = 500;
                    reply = String.valueOf(e);
                }
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", (reply.startsWith("<!DOCTYPE html>") ? "text/html" : "text/plain") + "; charset=utf-8");
                ex.sendResponseHeaders(status, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        });
    }

    public interface Handler {
        String handle(String path, Map<String, String> params);
    }

    /** Lines of a data file, without blank lines and lines starting with '#'. */
    public List<String> lines(String name) {
        try {
            List<String> out = new ArrayList<String>();
            for (String l : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
                if (!l.trim().isEmpty() && !l.startsWith("#")) {
                    out.add(l);
                }
            }
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static File findDataDir() {
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/server/data not found");
    }
}
