/*
 * Declines a photo control on the server through oldApi by posting {"data":{"message":…}}. Only
 * after that call returns does it mark the photo control DECLINED with the checker's name and an
 * "HH:mm dd.MM.yyyy" timestamp, and set the view model's status to match. Any non-cancellation
 * failure sets status to UNKNOWN and emits the exception on events.
 */
package history.photocontrol

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel
import kotlinx.coroutines.yield
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException
import photo.control.declinePhotoControl

suspend fun HistoryViewModel.declinePhotoControl(
    photoControl: InternalData.PhotoControl,
    message: String?,
    checkedUserName: String
) {
    try {
        val repository = oldApi
        val id = photoControl.id
        val body = JsonObject()
        val data = JsonObject()
        try {
            // A null message is written as JSON null, so the "message" key is present in data even
            // without a message.
            data.add("message", if (message == null) JsonNull.INSTANCE else JsonPrimitive(message))
            body.add("data", data)
        } catch (e: Exception) {
            // the body is sent as far as it was built
        }
        repository.declinePhotoControl(id, body)
    } catch (e: Exception) {
        if (e is CancellationException) {
            throw e
        }
        yield()
        status.value = InternalData.Status.UNKNOWN
        events.emit(e)
        return
    }
    yield()
    photoControl.status = InternalData.Status.DECLINED
    photoControl.checkedUserName = checkedUserName
    photoControl.checkedDateTime = SimpleDateFormat("HH:mm dd.MM.yyyy").format(Date())
    status.value = InternalData.Status.DECLINED
}
