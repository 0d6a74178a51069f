// Stand-in for the app's API server: serves a small made-up data set on the loopback address.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's API server, answering under /api/ from the JSON files in apiserver/data/. Start it
 * with {@link #start()}, point the app at {@link #baseUrl()} and end it with {@link #stop()}.
 */
public final class ApiServer {

    /** The credentials the app logs in with. */
    static final String USERNAME = "YOUR_USERNAME";
    private volatile String password = "YOUR_PASSWORD";

    private static final String REALM_FILE = "containers/realmDatabase/download/RMNCHA.realm.zip";

    private final HttpServer server;
    private final Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
    private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final List<Map<String, Object>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private ApiServer() throws IOException {
        for (String name : new String[]{"states", "districts", "indicators", "factsheets", "countries", "countryIndicators"}) {
            data.put(name, load(name));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static ApiServer start() throws IOException {
        ApiServer apiServer = new ApiServer();
        apiServer.server.start();
        return apiServer;
    }

    /**
     * The base URL to give the app, e.g. http://127.0.0.1:40123/api/.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /**
     * Stops the server at once.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * Changes the password of the app's account, as an administrator of the server would.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The feedbacks posted so far, each with its id.
     */
    public List<Map<String, Object>> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> load(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data/" + name + ".json")) {
            if (in == null) {
                throw new IOException("Missing resource /apiserver/data/" + name + ".json");
            }
            return (List<Map<String, Object>>) Json.parse(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring("/api/".length());
            String route = exchange.getRequestMethod() + " " + path;
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            boolean open = route.equals("POST Users/login") || route.equals("GET " + REALM_FILE);
            boolean known = open || route.equals("POST feedbacks") || route.startsWith("GET ") && routeData(path) != null;
            if (!known) {
                send(exchange, 404, error(404, "Unknown path " + path));
            } else if (!open && (token == null || !tokens.contains(token))) {
                send(exchange, 401, error(401, "Authorization Required"));
            } else if (route.equals("POST Users/login")) {
                login(exchange);
            } else if (route.equals("GET " + REALM_FILE)) {
                sendBytes(exchange, 200, "application/zip", realmZip());
            } else if (route.equals("POST feedbacks")) {
                feedback(exchange);
            } else {
                send(exchange, 200, Json.write(get(path, query)));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, error(400, e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    /** The data set a GET path reads, or null if the path is not one the server knows. */
    private String routeData(String path) {
        switch (path) {
            case "rmnchaIndicatorsData":
            case "rmnchaIndicatorsData/count":
            case "rmnchaIndicatorsData/getReportType":
                return "indicators";
            case "rmnchafactsheetdata":
                return "factsheets";
            case "Countries":
                return "countries";
            case "CountryIndicatorData":
                return "countryIndicators";
            case "states":
            case "districts":
                return path;
            default:
                return null;
        }
    }

    private Object get(String path, Map<String, String> query) {
        List<Map<String, Object>> rows = where(data.get(routeData(path)), query);
        if (path.endsWith("/count")) {
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("count", rows.size());
            return count;
        } else if (path.endsWith("/getReportType")) {
            return reportTypes(rows, true);
        }
        int skip = intParam(query, "filter[skip]", 0);
        int limit = intParam(query, "filter[limit]", rows.size());
        return rows.subList(Math.min(skip, rows.size()), Math.min(rows.size(), skip + Math.min(limit, rows.size())));
    }

    /**
     * Keeps the rows that match every filter[where][field] (equal), filter[where][field][neq]
     * and filter[where][field][gt] (string order) of the query, in data-file order.
     */
    private static List<Map<String, Object>> where(List<Map<String, Object>> rows, Map<String, String> query) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean match = true;
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (!e.getKey().startsWith("filter[where][")) {
                    continue;
                }
                String[] parts = e.getKey().substring("filter[where][".length()).split("\\]\\[|\\]", -1);
                String op = parts.length > 2 ? parts[1] : "";
                Object value = row.get(parts[0]);
                String text = value == null ? null : String.valueOf(value);
                if (op.isEmpty()) {
                    match &= Objects.equals(text, e.getValue());
                } else if (op.equals("neq")) {
                    match &= !Objects.equals(text, e.getValue());
                } else if (op.equals("gt")) {
                    match &= text != null && text.compareTo(e.getValue()) > 0;
                } else {
                    throw new IllegalArgumentException("Unsupported operator " + op);
                }
            }
            if (match) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * One group per distinct sR, srt, sId, dId and dOrder, in first-seen order; wrapped as
     * {"_id": group} when wrap is true.
     */
    private static List<Object> reportTypes(List<Map<String, Object>> rows, boolean wrap) {
        Set<Map<String, Object>> groups = new LinkedHashSet<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> group = new LinkedHashMap<>();
            for (String field : new String[]{"sR", "srt", "sId", "dId", "dOrder"}) {
                group.put(field, row.get(field));
            }
            groups.add(group);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> group : groups) {
            out.add(wrap ? Collections.singletonMap("_id", group) : group);
        }
        return out;
    }

    /**
     * The whole data set as one zip entry RMNCHA.realm: a JSON object of the Realm models'
     * rows keyed by model class name.
     */
    private byte[] realmZip() throws IOException {
        Map<String, Object> realm = new LinkedHashMap<>();
        realm.put("RealmState", data.get("states"));
        realm.put("RealmDistrict", data.get("districts"));
        realm.put("RealmIndicators", data.get("indicators"));
        realm.put("RealmSubReports", reportTypes(where(data.get("indicators"),
                Collections.singletonMap("filter[where][srt]", "NFHS")), false));
        realm.put("RealmFactsheet", data.get("factsheets"));
        realm.put("RealmCountry", data.get("countries"));
        realm.put("RealmCountryIndicators", data.get("countryIndicators"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("RMNCHA.realm"));
            zip.write(Json.write(realm).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String username = form.get("username");
        if (!USERNAME.equals(username) || !password.equals(form.get("password"))) {
            send(exchange, 401, error(401, "login failed"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id", token);
        body.put("ttl", 1209600);
        body.put("userId", UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)).toString());
        send(exchange, 200, Json.write(body));
    }

    @SuppressWarnings("unchecked")
    private void feedback(HttpExchange exchange) throws IOException {
        Object body = Json.parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        if (!(body instanceof Map)) {
            throw new IllegalArgumentException("Expected a JSON object");
        }
        Map<String, Object> stored = new LinkedHashMap<>((Map<String, Object>) body);
        synchronized (feedbacks) {
            stored.put("id", "fb-" + (feedbacks.size() + 1));
            feedbacks.add(stored);
        }
        send(exchange, 200, Json.write(stored));
    }

    /** Decodes a query string or form body (a=1&b=2, percent-encoded) into a map. */
    private static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        try {
            return value == null ? fallback : Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad number for " + name);
        }
    }

    private static String error(int status, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("statusCode", status);
        error.put("message", message);
        return Json.write(Collections.singletonMap("error", error));
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        sendBytes(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
