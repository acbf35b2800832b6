package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app names (config, app-exchange API, exchange files, albums, style previews),
 * which cannot be reached here. With UrlConstants.SERVER_PROPERTY set to this server's base URL,
 * "http://host/path" becomes "BASE/host/path", and this server answers it from DATA/host/path
 * (DATA = stubs/server-data unless given):
 * - a request without a query gets the file as it is (404 when there is none);
 * - a request with a query is an API call: the data file is DATA/host/path/PLACEMENT.json when a "placement"
 *   parameter is given, else DATA/host/path.json, a JSON array; the answer is {"hasError":false,"items":[...]}
 *   with its first "count" elements (all when no count), or {"hasError":true,...} when no such file exists.
 * Run: java -cp target/classes localserver.LocalServer [port] [data folder]; tests call start().
 */
public class LocalServer {

    private static String started;

    private final File root;

    private LocalServer(File root) {
        this.root = root;
    }

    /** Starts one server on a free port of 127.0.0.1 (once per class loader), points the app at it, returns its base URL. */
    public static synchronized String start() throws IOException {
        if (started == null) {
            started = start(0, new File(System.getProperty("lockscreen.server.data", "stubs/server-data")));
        }
        System.setProperty("lockscreen.server", started);
        return started;
    }

    static String start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        LocalServer handler = new LocalServer(root);
        server.createContext("/", handler::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "local-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File root = new File(args.length > 1 ? args[1] : "stubs/server-data");
        System.out.println("Serving " + root.getAbsolutePath() + " at " + start(port, root)
                + " (run the app with -Dlockscreen.server=<that URL>)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null) {
                File file = file(path);
                if (file.isFile()) {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
                }
            } else {
                send(exchange, 200, "application/json", answer(path, params(query)).getBytes("UTF-8"));
            }
        } finally {
            exchange.close();
        }
    }

    private String answer(String path, Map<String, String> params) throws IOException {
        String placement = params.get("placement");
        File file = file(placement == null ? path + ".json" : path + "/" + placement + ".json");
        if (!file.isFile()) {
            return "{\"hasError\":true,\"messages\":\"No data for " + (placement == null ? path : placement)
                    + "\",\"errors\":[\"404\"]}";
        }
        List<String> items = elements(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        int count = params.containsKey("count") ? Math.min(Integer.parseInt(params.get("count")), items.size()) : items.size();
        return "{\"hasError\":false,\"items\":[" + String.join(",", items.subList(0, count)) + "]}";
    }

    private File file(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        return file.getPath().startsWith(root.getCanonicalPath()) ? file : root;
    }

    /** The top-level elements of a JSON array, as text. */
    static List<String> elements(String json) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (depth == 1 && start < 0 && c != ',' && c != ']' && !Character.isWhitespace(c)) {
                start = i;
            }
            if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            }
            if (start >= 0 && (depth == 0 || (depth == 1 && c == ','))) {
                items.add(json.substring(start, i).trim());
                start = -1;
            }
        }
        return items;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        return name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
