package app.repository

import com.ixbetra.engineer.data.api.dto.DetailResp
import dispatch.Dispatcher
import report.ReportApi
import java.util.regex.Pattern

class DetailsRepository(private val api:ReportApi,dispther: Dispatcher)  :PagedSource<DetailResp,Int>(dispather=dispther,initialKey=0) {

     /**
      * The key is not used, so every call fetches the whole list.
      */
     override suspend fun loadFromSource(key:Int):List<DetailResp> {
         val response=api.fetchDetails().data
         // Names are changed in place on the returned objects.
         response.forEach {
             // strip digits, plus signs and dots from the name
             it.name=Pattern.compile("[\\d+.]").matcher(it.name).replaceAll("")
         }
         return  response
     }

}
