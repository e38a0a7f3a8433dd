/*
 * Declares Retrofit search endpoints for drivers and for cars, each returning one page of results;
 * the page number travels in the URL query while the search text and limit are form-encoded body
 * fields.
 */
package app.api

import com.ixbetra.core.data.api.dto.SCar
import com.ixbetra.core.data.api.dto.TaxiListResponce
import com.ixbetra.core.domain.model.InternalData

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface FilterApi {
    @FormUrlEncoded
    @POST("drivers/filter")
    suspend fun findDrivers(
        @Field("query") query: String,
        @Query("page") page: Int,
        @Field("limit") limit: Int,
    ): TaxiListResponce<InternalData.User>

    @FormUrlEncoded
    @POST("cars/filter")
    suspend fun findCars(
        @Field("number") number: String,
        @Query("page") page: Int,
        @Field("limit") limit: Int,
    ): TaxiListResponce<SCar>

}
