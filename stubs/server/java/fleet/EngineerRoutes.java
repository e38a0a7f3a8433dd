// The fleet server stand-in's engineer endpoints: details, damages and their photos, inspections, mileage.
package fleet;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** The app's EngineerApi (base /api/v2/). Photos go to the photo store, served at /photos/<name>. */
final class EngineerRoutes implements FleetServer.Routes {
    private static final List<String> LEVELS = List.of("NONE", "LIGHT", "MEDIUM", "SEVERE");  // db.DamageLevel by ordinal
    private int uploads;   // numbers the uploaded photo files

    @Override
    public void register(FleetServer server) {
        FleetData data = server.data();

        // All of them at once: the app asks without page or limit.
        server.route("GET", "/api/v2/details", call -> Map.of("data", data.details));

        server.route("GET", "/api/v2/cars/{car_uuid}/damages", call ->
                ManagerRoutes.page(call, data.damagesOf(car(data, call).uuid), data::damageJson));

        // The photos of the car's damage of this detail, newest first; none when it has no damage.
        server.route("GET", "/api/v2/cars/{car_uuid}/details/{detail_uuid}/photos", call -> {
            FleetData.Damage damage = data.damage(car(data, call).uuid, detail(data, call.path.get("detail_uuid")).uuid);
            return ManagerRoutes.page(call, damage == null ? List.<FleetData.DamagePhoto>of() : damage.images,
                    FleetData::damagePhotoJson);
        });

        // time is the app's local "dd.MM.yyyy HH:mm " (with its trailing space).
        server.route("POST", "/api/v2/cars/{car_uuid}/no-damage", call -> {
            String car = car(data, call).uuid;
            String time = call.param("time");
            String inspection = call.param("inspection");
            if (time == null || !time.matches("\\d{2}\\.\\d{2}\\.\\d{4} \\d{2}:\\d{2} ?")) throw new FleetServer.HttpError(400);
            if (!"partial".equals(inspection) && !"without_photos".equals(inspection)) throw new FleetServer.HttpError(400);
            server.noDamage.add(new FleetServer.NoDamageReport(car, time, inspection, call.user().name));
            return null;
        });

        server.route("POST", "/api/v2/cars/{car_uuid}/maintenance-mileage", call -> {
            FleetData.Car car = car(data, call);
            int mileage = call.intParam("mileage", -1);
            if (mileage < 0) throw new FleetServer.HttpError(400);
            car.maintenance_mileage = String.valueOf(mileage);
            return null;
        });

        // A new photo of a detail: the damage at level (a DamageLevel name), or with fixed its repair.
        server.route("POST", "/api/v2/cars/{car_uuid}/damages", call -> {
            String car = car(data, call).uuid;
            FleetData.Detail detail = detail(data, call.param("detail_uuid"));
            boolean fixed = flag(call.param("fixed"));
            int level = fixed ? 0 : level(call.param("level"));
            String section = call.param("section_uuid");
            FleetData.DamagePhoto photo = store(server, jpeg(call), "dmg-" + car + "-" + detail.uuid);
            photo.name = detail.name;
            photo.damage_fixed = fixed ? 1 : 0;
            String description = call.param("description");
            photo.checked = new FleetData.PhotoCheck(ManagerRoutes.ISO.format(Instant.now()),
                    description == null ? "" : description, call.user().name);
            FleetData.Damage damage = data.damage(car, detail.uuid);
            if (damage == null) {
                damage = new FleetData.Damage();
                damage.car_uuid = car;
                damage.uuid = detail.uuid;
                damage.name = detail.name;
                data.damages.add(damage);
            }
            damage.section_uuid = section == null || section.isEmpty() ? detail.section_uuid : section;
            damage.damage_type = level;
            damage.images.add(0, photo);
            return null;
        });

        // One photo of a side of a visual inspection; the same photo_uuid again replaces it.
        server.route("PUT", "/api/v2/cars/{car_uuid}/visual-inspection/{qualifying_uuid}/photos/{photo_uuid}", call -> {
            String car = car(data, call).uuid;
            String side = call.path.get("qualifying_uuid");
            String photoUuid = call.path.get("photo_uuid");
            FleetData.DamagePhoto photo = store(server, jpeg(call), "vi-" + car + "-" + side);
            String description = call.param("description");
            server.visualUploads.removeIf(u -> u.carUuid().equals(car) && u.photoUuid().equals(photoUuid));
            server.visualUploads.add(new FleetServer.VisualUpload(car, side, photoUuid,
                    description == null ? "" : description, photo.file, call.user().name));
            return null;
        });
    }

    private static FleetData.Car car(FleetData data, FleetServer.Call call) {
        FleetData.Car car = data.findCar(call.path.get("car_uuid"));
        if (car == null) throw new FleetServer.HttpError(404);
        return car;
    }

    private static FleetData.Detail detail(FleetData data, String uuid) {
        FleetData.Detail detail = uuid == null ? null : data.detail(uuid);
        if (detail == null) throw new FleetServer.HttpError(uuid == null || uuid.isEmpty() ? 400 : 404);
        return detail;
    }

    /** Booleans arrive as true/false (Retrofit) or 1/0. */
    private static boolean flag(String value) {
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    /** A DamageLevel name (LIGHT, MEDIUM, SEVERE; NONE is 0) or its number. */
    private static int level(String value) {
        if (value == null) throw new FleetServer.HttpError(400);
        int level = LEVELS.indexOf(value.trim().toUpperCase(Locale.ROOT));
        if (level < 0 && value.trim().matches("\\d+")) level = Integer.parseInt(value.trim());
        if (level < 0) throw new FleetServer.HttpError(400);
        return level;
    }

    private static byte[] jpeg(FleetServer.Call call) {
        if (call.body().length == 0) throw new FleetServer.HttpError(400);
        return call.body();
    }

    /** Puts an uploaded photo and its thumbnail (a quarter size, or the photo itself if unreadable) in the photo store. */
    private FleetData.DamagePhoto store(FleetServer server, byte[] bytes, String prefix) throws IOException {
        FleetData.DamagePhoto photo = new FleetData.DamagePhoto();
        photo.file = (prefix + "-" + (++uploads) + ".jpg").replaceAll("[^\\w.-]", "_");
        server.putPhoto(photo.file, bytes);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        byte[] thumb = bytes;
        if (image != null) {
            photo.w = image.getWidth();
            photo.h = image.getHeight();
            int w = Math.max(photo.w / 4, 1), h = Math.max(photo.h / 4, 1);
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            var g = small.createGraphics();
            g.drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            g.dispose();
            thumb = FleetData.encode(small, "jpg");
        }
        server.putPhoto(FleetData.thumbName(photo.file), thumb);
        return photo;
    }
}
