package photo.control

import com.google.gson.JsonObject
import com.google.gson.JsonObject as k_2
import retrofit2.http.Body as a_2
import retrofit2.http.POST
import retrofit2.http.POST as o_2
import retrofit2.http.Path
import retrofit2.http.Path as s_2
import retrofit2.http.Query

/**
 * Reject and accept take the same parameters and result type; only the path differs.
 */
interface PhotoControlApi {
    @o_2("control/reject/{photo_control}")
    suspend fun rejectControl(
        @s_2("photo_control") id: String,
        @a_2 body: k_2
    ): ControlResult

    @o_2("control/accept/{photo_control}")
    suspend fun acceptControl(
        @s_2("photo_control") id: String,
        @a_2 body: k_2
    ): ControlResult

    @POST("control/partner/{photo_control}")
    suspend fun fixPartnerId(
        @Path("photo_control") controlId: String,
        @Query("partner_id") id: String
    ): ControlResult

    class ControlResult
}

/**
 * Accept and reject under the names the history view model calls them by.
 */
suspend fun PhotoControlApi.acceptPhotoControl(id: String, body: JsonObject) = acceptControl(id, body)

suspend fun PhotoControlApi.declinePhotoControl(id: String, body: JsonObject) = rejectControl(id, body)
