/*
 * Loads the whole detail list from ReportApi in one call, ignoring the paging key, and strips
 * characters from each name before returning the list.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package app.repository

import com.ixbetra.engineer.data.api.dto.DetailResp
import kotlinx.coroutines.CoroutineScope
import report.ReportApi
import java.util.regex.Pattern

class DetailsRepository(private val api:ReportApi,scope: CoroutineScope)  :PagedSource<DetailResp,Int>(scope=scope,initialKey=0) {

     override suspend fun loadFromSource(key:Int):List<DetailResp> {
         val response=api.fetchDetails().data
         // Names are edited in place on the response objects, so the returned list carries the
         // stripped names. The pattern is compiled again for each item.
         response.forEach {
             // strip digits, plus signs and dots from the name
             it.name=Pattern.compile("[\\d+.]").matcher(it.name).replaceAll("")
         }
         return  response
     }

}
