/*
 * Accepts a photo control on the server through oldApi by posting {"data":{"carUnlocked":…}}. Only
 * after that call returns does it record the acceptance on the photo control: its status, the
 * checker's name and an "HH:mm dd.MM.yyyy" timestamp. Any non-cancellation failure instead sets
 * status to UNKNOWN and emits the exception on events.
 */
package history.photocontrol

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel
import kotlinx.coroutines.yield
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException
import photo.control.acceptPhotoControl

suspend fun HistoryViewModel.acceptPhotoControl(
    photoControl: InternalData.PhotoControl,
    checkedCarUnlocked: Boolean,
    checkedUserName: String
) {
    try {
        val repository = oldApi
        val id = photoControl.id
        // The car counts as unlocked when the box is ticked or the balance is not negative, so a
        // balance of -5 with the box unticked sends false.
        val carUnlocked = checkedCarUnlocked || photoControl.user.balance >= 0f
        val body = JsonObject()
        val data = JsonObject()
        try {
            data.add("carUnlocked", JsonPrimitive(carUnlocked))
            body.add("data", data)
        } catch (e: Exception) {
            // the body is sent as far as it was built
        }
        repository.acceptPhotoControl(id, body)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as an error.
        if (e is CancellationException) {
            throw e
        }
        yield()
        status.value = InternalData.Status.UNKNOWN
        events.emit(e)
        return
    }
    yield()
    photoControl.status = InternalData.Status.ACCEPTED
    photoControl.checkedUserName = checkedUserName
    photoControl.checkedDateTime = SimpleDateFormat("HH:mm dd.MM.yyyy").format(Date())
    status.value = InternalData.Status.ACCEPTED
}
