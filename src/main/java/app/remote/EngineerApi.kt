@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package app.remote

import com.ixbetra.core.data.api.dto.TaxiListResponce
import com.ixbetra.engineer.data.api.dto.DamageResp
import com.ixbetra.engineer.data.api.dto.DetailResp
import com.ixbetra.engineer.data.api.dto.ImageResp
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The engineer's part of the fleet API (base URL .../api/v2/): the details a car is made of, its
 * registered damages and their photos, the inspections and their photo uploads. Lists come as
 * {"data": [...]}; pages count from 1.
 */
interface EngineerApi {

    /**
     * The registered damages of a car, a page at a time.
     */
    @GET("cars/{car_uuid}/damages")
    suspend fun getDamages(
        @Path("car_uuid") carId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): TaxiListResponce<DamageResp>

    /**
     * The photos of one detail of a car, a page at a time.
     */
    @GET("cars/{car_uuid}/details/{detail_uuid}/photos")
    suspend fun fetchPhotos(
        @Path("detail_uuid") detailId: String,
        @Path("car_uuid") carId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): TaxiListResponce<ImageResp>

    /**
     * Every detail a damage can be registered on, with its section.
     */
    @GET("details")
    suspend fun fetchDetails(): TaxiListResponce<DetailResp>

    /**
     * Confirms that a car has no new damages, at the given local time;
     * inspection is "partial" (photos taken so far) or "without_photos".
     */
    @FormUrlEncoded
    @POST("cars/{car_uuid}/no-damage")
    suspend fun fetchNoDamage(
        @Path("car_uuid") carId: String,
        @Field("time") timestamp: String,
        @Field("inspection") inspection: String,
    )

    /**
     * Sets the mileage at which the car is due for maintenance.
     */
    @FormUrlEncoded
    @POST("cars/{car_uuid}/maintenance-mileage")
    suspend fun setMaintenanceMileage(
        @Path("car_uuid") carId: String,
        @Field("mileage") mileage: Int,
    )

    /**
     * Registers a damage on a detail of a car, or with fixed confirms it repaired; the body is the
     * photo (image/jpeg), level a DamageLevel name.
     */
    @POST("cars/{car_uuid}/damages")
    suspend fun registerDamage(
        @Path("car_uuid") carId: String,
        @Query("detail_uuid") detailId: String,
        @Query("section_uuid") sectionId: String,
        @Query("level") level: String,
        @Query("description") description: String,
        @Query("fixed") fixed: Boolean,
        @Body photo: RequestBody,
    )

    /**
     * Uploads one photo of a visual inspection: the side (qualifyingId) of a car, under the photo's
     * own id, so a repeated upload replaces it. The body is the photo (image/jpeg).
     */
    @PUT("cars/{car_uuid}/visual-inspection/{qualifying_uuid}/photos/{photo_uuid}")
    suspend fun uploadVisualCheckPhoto(
        @Path("car_uuid") carId: String,
        @Path("qualifying_uuid") qualifyingId: String,
        @Path("photo_uuid") photoUuid: String,
        @Query("description") description: String,
        @Body data: RequestBody,
    )
}
