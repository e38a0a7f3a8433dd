package app.repository

import app.photo.util.PhotoUtils
import com.ixbetra.engineer.data.api.dto.ImageResp
import dispatch.Dispatcher
import report.ReportApi
import kotlin.math.max

class DetailPhotosRepository(private val api:ReportApi,dispther: Dispatcher) :PagedSource<ImageResp,Int>(dispather=dispther,initialKey=0) {

    var reportType=""
    var reportId = ""
    override suspend fun loadFromSource(key:Int):List<ImageResp>{
        val pageSize = 7
        // Key maps to a 1-based page: key 0 gives page 1, key 14 gives page 3.
        val page = max((key / pageSize) + 1, 1)
        val response=api.fetchPhotos(reportType,reportId,page,7).data
        response.forEach {
            it.checked?.let { checked -> checked.dateTime = PhotoUtils.formatIsoDate(checked.dateTime) }
            // A missing URL stays null, and any other URL is rewritten by PhotoUtils.
            it.url = it.url?.let { url -> PhotoUtils.toPhotoUrl(url) }
            // The rewritten URL doubles as the id. A photo without a URL gets an empty id.
            it.id = it.url?:""
        }
        return  response
    }

   override fun filterValidPhotos(data:List<ImageResp>):List<ImageResp>{
         // keep only photos that have a URL and mark the first one
         return data.filter { !it.url.isNullOrEmpty() }.toMutableList().also { list->
             if (list.isNotEmpty()) list[0].isFirst = true
         }
     }
}
