/*
 * Declares Retrofit calls that all POST form-encoded fields to the same history endpoint. They
 * differ only in which UUID filter fields they send alongside page and limit, and each returns a
 * page of photo-control records.
 */
package api

import com.ixbetra.core.data.api.dto.PhotoControlResponce
import com.ixbetra.core.data.api.dto.TaxiListResponce
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PhotoControlApi {
    @FormUrlEncoded
    @POST("history")
    suspend fun getDriverHistory(@Field("driver_uuid") id: String, @Field("page") page: Int, @Field("limit") limit: Int) : TaxiListResponce<PhotoControlResponce._PhotoControl>

    @FormUrlEncoded
    @POST("history")
    suspend fun getCarHistory(@Field("car_uuid") id: String, @Field("page") page: Int, @Field("limit") limit: Int) : TaxiListResponce<PhotoControlResponce._PhotoControl>

    @FormUrlEncoded
    @POST("history")
    suspend fun getTypeHistory(@Field("type_uuid")id: String, @Field("page") page: Int, @Field("limit") limit: Int) : TaxiListResponce<PhotoControlResponce._PhotoControl>

    /**
     * Sends the driver, car and type UUIDs together in one request; the card_id parameter goes out
     * as the car_uuid field.
     */
    @FormUrlEncoded
    @POST("history")
    suspend fun getFilteredHistory(@Field("driver_uuid")driver_id: String,
                                   @Field("car_uuid") card_id: String,
                                   @Field("type_uuid")id: String,
                                   @Field("page") page: Int, @Field("limit") limit: Int) : TaxiListResponce<PhotoControlResponce._PhotoControl>
}
