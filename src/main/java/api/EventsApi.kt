/*
 * Declares a Retrofit endpoint that fetches one page of events by GET, with page and limit sent as
 * query parameters.
 */
package api

import com.ixbetra.core.data.api.dto.TaxiListResponce
import com.ixbetra.core.domain.model.InternalData
import retrofit2.http.GET
import retrofit2.http.Query

interface EventsApi {
    @GET("events")
    suspend fun fetchEvents(@Query("page")page: Int, @Query("limit") limit: Int) : TaxiListResponce<InternalData.Event>
}
