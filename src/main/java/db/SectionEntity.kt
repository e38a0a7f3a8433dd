/*
 * The mutable state of one side while it is photographed. photoUri starts null and timestamp
 * starts at 0, the state of a side with no photo. uploading is atomic, so a check-and-set on it is
 * a single step even when threads race.
 */
package db

import android.net.Uri
import com.ixbetra.core.domain.model.InternalData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A side (section) of the car in a visual inspection, with the photo taken of it: [photoUri] is the
 * photo's file, [timestamp] the time it was taken, which names the file and its upload.
 */
class SectionEntity(id: String, name: String) : InternalData.Entity(id, name, InternalData.Status.UNKNOWN) {
    /**
     * True while the photo is being written.
     */
    val uploading = AtomicBoolean(false)

    var photoUri: Uri? = null

    var timestamp: Long = 0

    /**
     * Whether the row stands for photos still to be added (the wheels), rather than one side.
     */
    var isAddable = false
}
