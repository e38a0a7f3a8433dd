// The stand-in for the fleet server api.fleet.example and its photo host, for tests and the start command.
package fleet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working HTTP server on loopback. Its data comes from fleet/fleet-data.json on the class
 * path; every change lives in memory until stop(). Each area of the API registers its own routes
 * (AuthRoutes, ManagerRoutes, EngineerRoutes; see the constructor).
 * Every /api/ route needs "Authorization: Bearer <issued token>" unless registered with publicRoute.
 */
public final class FleetServer {

    /** One area of the API: registers its endpoints on the server. */
    public interface Routes {
        void register(FleetServer server);
    }

    /**
     * Handles one request. Returns the JSON body (any Gson-serializable value), file bytes (typed by
     * the path's extension), or null for an empty 200. Throw HttpError for any other status.
     */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Ends a request with this status code and an empty body. */
    public static final class HttpError extends RuntimeException {
        final int code;

        public HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    /** A POST of cars/{car_uuid}/no-damage: the app's local time text, "partial" or "without_photos", who sent it. */
    public record NoDamageReport(String carUuid, String time, String inspection, String userName) {}

    /** A PUT of a visual inspection photo; photo is its name in the photo store (see photo(name)). */
    public record VisualUpload(String carUuid, String qualifyingUuid, String photoUuid, String description, String photo, String userName) {}

    private record Failure(String pathPrefix, int status, int[] left) {}

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private record Route(String method, Pattern pattern, List<String> names, boolean needsToken, Handler handler) {}

    private final List<Route> routes = new ArrayList<>();
    private final FleetData data = FleetData.load();
    private final Map<String, byte[]> photos = new HashMap<>();
    final Map<String, String> outbox = new HashMap<>();      // phone digits -> last texted code
    final Map<String, String> pushKeys = new HashMap<>();    // user uuid -> push key
    final Map<String, FleetData.User> tokens = new HashMap<>();
    final List<NoDamageReport> noDamage = new ArrayList<>();
    final List<VisualUpload> visualUploads = new ArrayList<>();
    private final List<Failure> failures = new ArrayList<>();
    private final List<String> requestPaths = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private FleetServer() {
        data.seedPhotos(this);
        // One Routes class per area of the API, each new per server (they may keep state).
        for (Routes area : List.of(new AuthRoutes(), new ManagerRoutes(), new EngineerRoutes())) area.register(this);
    }

    /** Starts a server on 127.0.0.1 with an ephemeral port. */
    public static FleetServer start() {
        return start(0);
    }

    public static FleetServer start(int port) {
        FleetServer server = new FleetServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "fleet-server");
            thread.setDaemon(true);
            return thread;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:<port>/": the value for the system property "fleet.server". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        FleetServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Fleet server stand-in at " + server.url() + " (users: " + server.data.usersSummary() + ")");
        Thread.currentThread().join();
    }

    // ---- what a real server's side effects would be, for tests ----

    /** The last login code "texted" to this phone (any formatting; digits are compared), or null. */
    public synchronized String lastCode(String phone) {
        return outbox.get(digits(phone));
    }

    /** The push key last stored for the user with this phone, or null. */
    public synchronized String pushKey(String phone) {
        FleetData.User user = data.userByPhone(digits(phone));
        return user == null ? null : pushKeys.get(user.uuid);
    }

    /** The status of a photo control: 0 waiting, 1 accepted, 2 declined; null for an unknown id. */
    public synchronized Integer controlStatus(String controlId) {
        FleetData.Control control = data.control(controlId);
        return control == null ? null : control.status;
    }

    /** The photo control as the history endpoint shows it (description, checked, ...), or null. */
    public synchronized JsonObject controlJson(String controlId) {
        FleetData.Control control = data.control(controlId);
        return control == null ? null : data.controlJson(control);
    }

    /** The carUnlocked flag sent with the accept of this control; null until accepted. */
    public synchronized Boolean carUnlocked(String controlId) {
        FleetData.Control control = data.control(controlId);
        return control == null ? null : control.carUnlocked;
    }

    /** The car's registered damages as cars/{car_uuid}/damages serves them (DamageResp, photos newest first). */
    public synchronized List<JsonObject> damagesOf(String carUuid) {
        return data.damagesOf(carUuid).stream().map(data::damageJson).toList();
    }

    /** The no-damage confirmations received for the car, oldest first. */
    public synchronized List<NoDamageReport> noDamageReports(String carUuid) {
        return noDamage.stream().filter(r -> r.carUuid().equals(carUuid)).toList();
    }

    /** The visual inspection photos received for the car (one per photo uuid, the latest), in upload order. */
    public synchronized List<VisualUpload> visualInspectionUploads(String carUuid) {
        return visualUploads.stream().filter(u -> u.carUuid().equals(carUuid)).toList();
    }

    /** The car's maintenance_mileage as cars/filter serves it, or null for an unknown car. */
    public synchronized String maintenanceMileage(String carUuid) {
        FleetData.Car car = data.findCar(carUuid);
        return car == null ? null : car.maintenance_mileage;
    }

    /** Adds a car (a grey 2021 Lada Vesta) after the others, as an administrator would. */
    public synchronized void addCar(String uuid, String number, String maintenanceMileage) {
        FleetData.Car car = new FleetData.Car();
        car.uuid = uuid;
        car.number = number;
        car.brand = "Lada";
        car.model = "Vesta";
        car.name = "Lada Vesta";
        car.color = "grey";
        car.year = 2021;
        car.status = 1;
        car.maintenance_mileage = maintenanceMileage;
        data.cars.add(car);
    }

    /** Sets a control's status (0 waiting, 1 accepted, 2 declined), as a decision made elsewhere. */
    public synchronized void setControlStatus(String controlId, int status) {
        data.control(controlId).status = status;
    }

    /** Adds n waiting copies of a control ("<id>-<i>"), each a minute older than the one before. */
    public synchronized void copyControl(String controlId, int n) {
        FleetData.Control original = data.control(controlId);
        java.time.Instant time = java.time.Instant.parse(original.dateTime);
        for (int i = 1; i <= n; i++) {
            FleetData.Control copy = GSON.fromJson(GSON.toJson(original), FleetData.Control.class);
            copy.uuid = controlId + "-" + i;
            copy.dateTime = ManagerRoutes.ISO.format(time.minusSeconds(60L * i));
            copy.status = 0;
            data.controls.add(copy);
        }
    }

    /**
     * The next `times` requests whose path starts with pathPrefix (e.g. "/api/v2/cars/car-1/damages")
     * end with `status` and an empty body, before any route or token check; nothing is recorded.
     * Status 0 breaks the answer off after its status line, as when the network goes away.
     */
    public synchronized void failNext(String pathPrefix, int status, int times) {
        failures.add(new Failure(pathPrefix.startsWith("/") ? pathPrefix : "/" + pathPrefix, status, new int[] {times}));
    }

    /** How many requests (failed ones included) have come for paths starting with pathPrefix. */
    public synchronized int requestCount(String pathPrefix) {
        String prefix = pathPrefix.startsWith("/") ? pathPrefix : "/" + pathPrefix;
        return (int) requestPaths.stream().filter(p -> p.startsWith(prefix)).count();
    }

    /** Stores a photo served at /photos/<name>. */
    public synchronized void putPhoto(String name, byte[] bytes) {
        photos.put(name, bytes);
    }

    public synchronized byte[] photo(String name) {
        return photos.get(name);
    }

    // ---- for the Routes classes ----

    FleetData data() {
        return data;
    }

    /** A route; {name} in the pattern matches one path segment. /api/ routes need a token. */
    public void route(String method, String pattern, Handler handler) {
        addRoute(method, pattern, pattern.startsWith("/api/"), handler);
    }

    /** A route that needs no token (login). */
    public void publicRoute(String method, String pattern, Handler handler) {
        addRoute(method, pattern, false, handler);
    }

    private void addRoute(String method, String pattern, boolean needsToken, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        while (m.find()) names.add(m.group(1));
        Pattern regex = Pattern.compile(pattern.replaceAll("\\{\\w+}", "([^/]+)"));
        routes.add(new Route(method, regex, names, needsToken, handler));
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    /** One request: path, query and form parameters, the JSON body and the token's user. */
    public static final class Call {
        public final HttpExchange exchange;
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, String> query;
        private final byte[] body;
        private Map<String, String> form;
        FleetData.User user;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            this.body = exchange.getRequestBody().readAllBytes();
        }

        /** A form field, else a query parameter; null when neither is there. A non-form body (a photo) has no fields. */
        public String param(String name) {
            if (form == null) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                form = type == null || type.startsWith("application/x-www-form-urlencoded")
                        ? decodeForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            }
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            if (value == null || value.isEmpty()) return fallback;
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400);
            }
        }

        public JsonObject json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400);
            }
        }

        public byte[] body() {
            return body;
        }

        /** The user the bearer token was issued to (set on every route that needs a token). */
        public FleetData.User user() {
            return user;
        }

        /** "http://<host the client used>/", for absolute links. */
        public String baseUrl() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
        }

        private static Map<String, String> decodeForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            int code = 200;
            Object result = null;
            try {
                result = dispatch(exchange);
            } catch (HttpError e) {
                code = e.code;
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
            }
            if (code == 0) {
                // Announces a body, then closing the exchange drops the connection without it.
                exchange.sendResponseHeaders(200, 1);
                return;
            }
            byte[] bytes = result == null ? new byte[0]
                    : result instanceof byte[] b ? b
                    : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            if (result != null) {
                String type = result instanceof byte[] ? URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath()) : null;
                exchange.getResponseHeaders().set("Content-Type", result instanceof byte[]
                        ? (type != null ? type : "application/octet-stream") : "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requestPaths.add(path);
            for (Failure failure : failures) {
                if (failure.left[0] > 0 && path.startsWith(failure.pathPrefix)) {
                    failure.left[0]--;
                    exchange.getRequestBody().readAllBytes();
                    throw new HttpError(failure.status);
                }
            }
        }
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches() || !route.method.equals(exchange.getRequestMethod())) continue;
            Call call = new Call(exchange);
            for (int i = 0; i < route.names.size(); i++) call.path.put(route.names.get(i), m.group(i + 1));
            synchronized (this) {
                if (route.needsToken) {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    call.user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
                    if (call.user == null) throw new HttpError(401);
                }
                return route.handler.handle(call);
            }
        }
        throw new HttpError(404);
    }
}
