// The fleet server stand-in's data: loaded from fleet/fleet-data.json on the class path, changed in memory.
package fleet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Field names are the JSON keys, both in fleet-data.json and in the responses (the app's
 * InternalData.User / Car and SCar shapes). Statuses are numbers: 0 waiting, 1 accepted, 2 declined.
 */
final class FleetData {

    /** Someone who logs in: role "manager", "engineer", "mechanic" (anything else is refused by the app). */
    static final class User {
        String uuid, phone, role, name;
    }

    static final class Driver {
        String uuid, name, phone, first_name, last_name, email;
        float balance;
        int role, status;
    }

    static final class Car {
        String uuid, name, number, color, model, brand, maintenance_mileage;
        int year, status;
    }

    /** A kind of photo control; event is the type string of its events: "photocontrol" or "photoOverwatch". */
    static final class ControlType {
        String uuid, name, event;
    }

    /** A photo of a control: served at /photos/<file>, seeded as a solid colour PNG. */
    static final class Photo {
        String file, type_uuid, color;
    }

    static final class Checked {
        String dateTime, userName;

        Checked(String dateTime, String userName) {
            this.dateTime = dateTime;
            this.userName = userName;
        }
    }

    static final class Control {
        String uuid, name, dateTime, driver_uuid, car_uuid, type_uuid, description, fixDate;
        int status, mileage, mileageWialon;
        List<Photo> images;
        Checked checked;
        Boolean carUnlocked;
    }

    /** A part of a car in one of the app's sections (lookup.CommonUtils.getUuid): DetailResp. */
    static final class Detail {
        String uuid, name, section_uuid;
    }

    /** Who looked at a damage photo and when: CheckedResp. */
    static final class PhotoCheck {
        String dateTime, description, userName;

        PhotoCheck(String dateTime, String description, String userName) {
            this.dateTime = dateTime;
            this.description = description;
            this.userName = userName;
        }
    }

    /**
     * A photo of a damage (ImageResp), served at /photos/<file> with its thumbnail at
     * /photos/<thumbName(file)>; seeded as a solid colour PNG (w, h default 320x240).
     */
    static final class DamagePhoto {
        String file, color, name;
        int w, h, damage_fixed;
        PhotoCheck checked;
    }

    /** The registered damage of one detail (uuid) of a car (DamageResp); damage_type 0 is clean. Photos newest first. */
    static final class Damage {
        String car_uuid, uuid, name, section_uuid;
        int damage_type;
        List<DamagePhoto> images = new ArrayList<>();
    }

    List<User> users;
    List<Driver> drivers;
    List<Car> cars;
    List<ControlType> controlTypes;
    List<Control> controls;
    List<Detail> details;
    List<Damage> damages;

    static FleetData load() {
        try (InputStream in = FleetData.class.getResourceAsStream("/fleet/fleet-data.json")) {
            if (in == null) throw new IllegalStateException("fleet/fleet-data.json is not on the class path");
            return FleetServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), FleetData.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Paints every control and damage photo in its colour and puts it in the server's photo store. */
    void seedPhotos(FleetServer server) {
        for (Control control : controls) {
            for (Photo photo : control.images) server.putPhoto(photo.file, png(photo.color, 320, 240));
        }
        for (Damage damage : damages) {
            for (DamagePhoto photo : damage.images) {
                if (photo.w <= 0 || photo.h <= 0) {
                    photo.w = 320;
                    photo.h = 240;
                }
                server.putPhoto(photo.file, png(photo.color, photo.w, photo.h));
                server.putPhoto(thumbName(photo.file), png(photo.color, Math.max(photo.w / 4, 1), Math.max(photo.h / 4, 1)));
            }
        }
    }

    /** A solid colour PNG. */
    static byte[] png(String color, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        var g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return encode(image, "png");
    }

    static byte[] encode(BufferedImage image, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** "a.jpg" -> "a-thumb.jpg": where a damage photo's thumbnail is stored. */
    static String thumbName(String file) {
        int dot = file.lastIndexOf('.');
        return dot < 0 ? file + "-thumb" : file.substring(0, dot) + "-thumb" + file.substring(dot);
    }

    User userByPhone(String digits) {
        return users.stream().filter(u -> FleetServer.digits(u.phone).equals(digits)).findFirst().orElse(null);
    }

    Control control(String uuid) {
        return controls.stream().filter(c -> c.uuid.equals(uuid)).findFirst().orElse(null);
    }

    Driver driver(String uuid) {
        return drivers.stream().filter(d -> d.uuid.equals(uuid)).findFirst().orElseThrow();
    }

    Car car(String uuid) {
        return cars.stream().filter(c -> c.uuid.equals(uuid)).findFirst().orElseThrow();
    }

    /** The detail with this uuid, or null. */
    Detail detail(String uuid) {
        return details.stream().filter(d -> d.uuid.equals(uuid)).findFirst().orElse(null);
    }

    /** The car with this uuid, or null (car() throws). */
    Car findCar(String uuid) {
        return cars.stream().filter(c -> c.uuid.equals(uuid)).findFirst().orElse(null);
    }

    /** The registered damages of a car, in the order they were registered. */
    List<Damage> damagesOf(String carUuid) {
        return damages.stream().filter(d -> d.car_uuid.equals(carUuid)).collect(Collectors.toList());
    }

    /** The damage of this detail of the car, or null. */
    Damage damage(String carUuid, String detailUuid) {
        return damages.stream().filter(d -> d.car_uuid.equals(carUuid) && d.uuid.equals(detailUuid)).findFirst().orElse(null);
    }

    ControlType type(String uuid) {
        return controlTypes.stream().filter(t -> t.uuid.equals(uuid)).findFirst().orElseThrow();
    }

    /** The controls, newest first. */
    List<Control> controlsNewestFirst() {
        return controls.stream().sorted(Comparator.comparing((Control c) -> c.dateTime).reversed()).collect(Collectors.toList());
    }

    String usersSummary() {
        return users.stream().map(u -> u.phone + " " + u.role).collect(Collectors.joining(", "));
    }

    /** PhotoControlResponce._PhotoControl: image urls relative ("photos/<file>"). */
    JsonObject controlJson(Control c) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", c.uuid);
        json.addProperty("name", c.name);
        json.addProperty("dateTime", c.dateTime);
        json.add("car", tree(car(c.car_uuid)));
        json.add("driver", tree(driver(c.driver_uuid)));
        json.addProperty("status", c.status);
        json.addProperty("description", c.description);
        json.addProperty("mileageWialon", c.mileageWialon);
        json.addProperty("mileage", c.mileage);
        json.addProperty("fixDate", c.fixDate);
        JsonArray images = new JsonArray();
        for (Photo photo : c.images) {
            JsonObject image = new JsonObject();
            image.addProperty("url", "photos/" + photo.file);
            image.addProperty("type_uuid", photo.type_uuid);
            images.add(image);
        }
        json.add("images", images);
        json.add("checked", tree(c.checked));
        return json;
    }

    /** InternalData.Event for a control still waiting: the icon is an absolute link to its first photo. */
    JsonObject eventJson(Control c, String baseUrl) {
        ControlType type = type(c.type_uuid);
        String photoUrl = c.images.isEmpty() ? null : baseUrl + "photos/" + c.images.get(0).file;
        JsonObject bound = new JsonObject();
        bound.addProperty("uuid", c.uuid);
        bound.addProperty("name", type.name);
        bound.addProperty("type", type.event);
        bound.addProperty("typeUuid", type.uuid);
        bound.addProperty("url", photoUrl);
        bound.addProperty("status", c.status);
        JsonObject json = new JsonObject();
        json.addProperty("uuid", "event-" + c.uuid);
        json.addProperty("name", c.name);
        json.addProperty("icon", photoUrl);
        json.addProperty("dateTime", c.dateTime);
        json.addProperty("status", c.status);
        json.add("car", tree(car(c.car_uuid)));
        json.add("driver", tree(driver(c.driver_uuid)));
        json.add("bindedObjInfo", bound);
        return json;
    }

    /** DamageResp: the detail's uuid and name, its section, damage_type and photos (newest first). */
    JsonObject damageJson(Damage d) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", d.uuid);
        json.addProperty("name", d.name);
        json.addProperty("damage_type", d.damage_type);
        json.addProperty("section_uuid", d.section_uuid);
        JsonArray images = new JsonArray();
        for (DamagePhoto photo : d.images) images.add(damagePhotoJson(photo));
        json.add("images", images);
        return json;
    }

    /** ImageResp: urls relative ("photos/<file>"), damage_fixed 0/1; uuid is the url (the app's id for it). */
    static JsonObject damagePhotoJson(DamagePhoto p) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", "photos/" + p.file);
        json.addProperty("url", "photos/" + p.file);
        json.addProperty("thumbnail_url", "photos/" + thumbName(p.file));
        json.addProperty("w", p.w);
        json.addProperty("h", p.h);
        json.addProperty("damage_fixed", p.damage_fixed);
        json.addProperty("name", p.name);
        json.add("checked", tree(p.checked));
        return json;
    }

    static JsonElement tree(Object value) {
        return FleetServer.GSON.toJsonTree(value);
    }
}
