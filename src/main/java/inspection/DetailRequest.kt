/*
 * The mutable state of one detail's submission, filled in step by step. detailId delegates to id,
 * so picking a detail on the screen sets id. damage then returns it unless it is blank.
 */
package inspection

import android.graphics.Bitmap
import db.DamageLevel

/**
 * What the camera and the register-damage screens send for one detail of the car: the detail
 * [id] (null or blank when the detail is not known yet, then picked on the screen as [detailId]),
 * its section, the photo, and the damage level and description, or with [fixed] the confirmation
 * that the damage is repaired.
 */
class DetailRequest(var id: String?, var sectionId: String) {
    var name: String? = null

    /**
     * The title the register-damage screen shows: the detail's name.
     */
    val title: String? get() = name

    var fixed = false

    var photo: Bitmap? = null

    /**
     * The known damaged detail, or null when the detail has to be picked.
     */
    val damage: String? get() = id?.takeIf { it.isNotBlank() }

    var detailId: String? by this::id

    /**
     * A new request starts at LIGHT, the lowest level the bar offers.
     */
    var level = DamageLevel.LIGHT

    var description = ""
}
