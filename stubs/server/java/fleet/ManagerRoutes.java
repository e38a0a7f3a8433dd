// The fleet server stand-in's manager endpoints: events, photo control history, search, accept/reject.
package fleet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The app's EventsApi, PhotoControlApi (history and accept/reject), FilterApi, and the photo host. */
final class ManagerRoutes implements FleetServer.Routes {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    @Override
    public void register(FleetServer server) {
        FleetData data = server.data();

        // The events are the photo controls still waiting for a decision, newest first.
        server.route("GET", "/api/v2/events", call -> page(call,
                data.controlsNewestFirst().stream().filter(c -> c.status == 0).collect(Collectors.toList()),
                c -> data.eventJson(c, call.baseUrl())));

        // Filtered by whichever of driver_uuid, car_uuid, type_uuid are given (and not empty).
        server.route("POST", "/api/v2/photo-controls/history", call -> {
            Predicate<FleetData.Control> filter = c -> matches(call.param("driver_uuid"), c.driver_uuid)
                    && matches(call.param("car_uuid"), c.car_uuid) && matches(call.param("type_uuid"), c.type_uuid);
            return page(call, data.controlsNewestFirst().stream().filter(filter).collect(Collectors.toList()), data::controlJson);
        });

        server.route("POST", "/api/v2/drivers/filter", call -> {
            String query = lower(call.param("query"));
            return page(call, data.drivers.stream()
                    .filter(d -> lower(d.first_name).contains(query) || lower(d.last_name).contains(query))
                    .collect(Collectors.toList()), FleetData::tree);
        });

        server.route("POST", "/api/v2/cars/filter", call -> {
            String number = lower(call.param("number"));
            return page(call, data.cars.stream().filter(c -> lower(c.number).contains(number))
                    .collect(Collectors.toList()), FleetData::tree);
        });

        server.route("POST", "/api/v1/control/accept/{id}", call -> {
            FleetData.Control control = known(data, call.path.get("id"));
            JsonElement unlocked = dataOf(call).get("carUnlocked");
            if (unlocked == null || !unlocked.isJsonPrimitive()) throw new FleetServer.HttpError(400);
            control.carUnlocked = unlocked.getAsBoolean();
            decide(control, 1, call);
            return new JsonObject();
        });

        server.route("POST", "/api/v1/control/reject/{id}", call -> {
            FleetData.Control control = known(data, call.path.get("id"));
            JsonElement message = dataOf(call).get("message");
            control.description = message == null || message.isJsonNull() ? null : message.getAsString();
            decide(control, 2, call);
            return new JsonObject();
        });

        server.route("GET", "/photos/{name}", call -> {
            byte[] photo = server.photo(call.path.get("name"));
            if (photo == null) throw new FleetServer.HttpError(404);
            return photo;
        });
    }

    /** Page (1-based, from "page") of "limit" items (default 30), wrapped as {"data": [...]}. */
    static <T> Map<String, JsonArray> page(FleetServer.Call call, List<T> all, Function<T, JsonElement> toJson) {
        int page = Math.max(call.intParam("page", 1), 1);
        int limit = Math.max(call.intParam("limit", 30), 1);
        JsonArray items = new JsonArray();
        all.stream().skip((long) (page - 1) * limit).limit(limit).map(toJson).forEach(items::add);
        return Map.of("data", items);
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static FleetData.Control known(FleetData data, String id) {
        FleetData.Control control = data.control(id);
        if (control == null) throw new FleetServer.HttpError(404);
        return control;
    }

    /** The "data" object of a {"data": {...}} body. */
    private static JsonObject dataOf(FleetServer.Call call) {
        JsonElement inner = call.json().get("data");
        if (inner == null || !inner.isJsonObject()) throw new FleetServer.HttpError(400);
        return inner.getAsJsonObject();
    }

    private static void decide(FleetData.Control control, int status, FleetServer.Call call) {
        control.status = status;
        control.checked = new FleetData.Checked(ISO.format(Instant.now()), call.user().name);
    }
}
