/*
 * Declares the shared data model: an Entity base holding id, name and Status, with user, car,
 * news, event and photo-control subclasses. Gson SerializedName annotations map JSON keys, and
 * alternates let one field accept several key names. Subclasses take id, name and status as plain
 * constructor parameters and hand them to Entity, so those keys come only from Entity's
 * annotations. Event and PhotoControl extend BoardEvent, which adds date, car and driver.
 */
package com.ixbetra.core.domain.model

import android.util.Size

import com.google.gson.annotations.SerializedName

interface InternalData {

    /**
     * Declaration order differs from code, so an ordinal cannot stand in for the numeric code.
     */
    enum class Status(var code: Int) {
        ACCEPTED(1),
        DECLINED(2),
        PROCESSING(0),
        UPDATING(8),
        /**
         * UNKNOWN is the fallback status, used by Event when no bound object is present and always
         * by News.
         */
        UNKNOWN(7);
    }

    /**
     * The status field is read from either "working" or "status", so one Status type serves
     * entities with differently named keys.
     */
    open class Entity(
        @SerializedName(
            value = "uuid",
            alternate = ["car_detail_uuid"],
        )
        var id: String,
        @SerializedName(
            value = "name",
            alternate = ["title"],
        )
        var name: String,
        @SerializedName(
            value = "working",
            alternate = ["status"],
        )
        var status: Status
    )

    open class User(
        uuid: String,
        name: String,
        var phone: String,
        var balance: Float = 0F,
        var role: Int = 0,
        @SerializedName("first_name")
        var firstName: String,
        @SerializedName("last_name")
        var lastName: String,
        var email: String?,
        status: Status
    ) : Entity(uuid, name, status)


    open class Car(
        uuid: String,
        name: String,
        var number: String,       //гос номер
        var year: Int,
        var color: String?,
        status: Status,
        var model: String,
        var brand: String,
        @SerializedName("maintenance_mileage")
        var maintenanceMileage : String
    ) : Entity(uuid, name, status)

    /**
     * Status is derived, not passed in: a null bindedObject gives UNKNOWN (code 7), otherwise the
     * bound object's status.
     */
    open class Event(
        uuid: String,
        name: String,
        @SerializedName(
            value = "image",
            alternate = ["icon"]
        ) var image: String?,
        date: String,
        car: Car,
        user: User,
        @SerializedName("bindedObjInfo")
        var bindedObject: EventBindedObj?
    ) : BoardEvent(uuid, name, date, car, user, bindedObject?.status ?: Status.UNKNOWN)

    /**
     * News has no status of its own and always passes UNKNOWN.
     */
    open class News(
        uuid: String,
        @SerializedName("icon")
        var ico: String?,
        name: String,
        var description: String?,
        @SerializedName("long_description")
        var descriptionLong: String?
    ) : Entity(uuid, name, Status.UNKNOWN)


    /**
     * Each type carries a string key and a numeric code, so either form can be matched.
     */
    enum class EventType(var key: String, var code: Int) {
        PHOTOCONTROL("photoControl", 1),
        MECHANIC_PHOTO_CHECK("photoCheck", 2),
        UNKNOWN("", 7);
    }

    /**
     * Its status is what Event copies into its own status.
     */
    open class EventBindedObj(
        uuid: String,
        name: String,
        var type: EventType,          //1-фотоконтроль  2-фотопроверка
        @SerializedName("typeUuid")
        var typeID: String,
        @SerializedName(
            value = "url"
        )
        var image: String?,
        status: Status
    ) : Entity(uuid, name, status)


    open class BoardEvent(
        uuid: String,
        name: String,
        @SerializedName("dateTime")
        var date: String,
        var car: Car,
        @SerializedName("driver")
        var user: User,
        status: Status
    ) : Entity(uuid, name, status)

    /**
     * Telemetry mileage is kept apart from the reported mileage, so the two values can be
     * compared.
     */
    open class PhotoControl(
        uuid: String,
        name: String,
        date: String,
        car: Car,
        user: User,
        status: Status,
        var pictureSize: Size? = null,
        @SerializedName("description")
        var statusDescription: String?,
        @SerializedName("mileageWialon")
        var telemetryMileage: Int,
        var mileage: Int,
        var fixDate: String?,
        var image: String?

    ) : BoardEvent(uuid, name, date, car, user, status) {
        /**
         * These two fields are declared in the body, not the constructor, so they start empty and
         * must be set after construction.
         */
        var checkedUserName: String = ""
        var checkedDateTime: String = ""
    }

}
