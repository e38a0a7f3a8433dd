/*
 * Declares Retrofit calls that post to control endpoints keyed by a photo control id. Accept and
 * reject send a JSON body, while the partner call sends the partner id as a query parameter. Each
 * call returns a ControlResult, and the two extension functions below forward to accept and
 * reject.
 */
package photo.control

import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PhotoControlApi {
    @POST("control/reject/{photo_control}")
    suspend fun rejectControl(
        @Path("photo_control") id: String,
        @Body body: JsonObject
    ): ControlResult

    @POST("control/accept/{photo_control}")
    suspend fun acceptControl(
        @Path("photo_control") id: String,
        @Body body: JsonObject
    ): ControlResult

    @POST("control/partner/{photo_control}")
    suspend fun fixPartnerId(
        @Path("photo_control") controlId: String,
        @Query("partner_id") id: String
    ): ControlResult

    /**
     * ControlResult has no members, so callers get back an instance but no response fields.
     */
    class ControlResult
}

/**
 * Accept and reject under the names the history view model calls them by.
 */
suspend fun PhotoControlApi.acceptPhotoControl(id: String, body: JsonObject) = acceptControl(id, body)

suspend fun PhotoControlApi.declinePhotoControl(id: String, body: JsonObject) = rejectControl(id, body)
