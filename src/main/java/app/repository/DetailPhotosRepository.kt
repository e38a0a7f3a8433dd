/*
 * Pages through the photos for one detail and car from ReportApi, seven per page, and rewrites
 * each photo's check date and URL before returning it. detailId and carId must be set before a
 * load, because every request reads them. Keys count items rather than pages, so setPage passes
 * the page number times seven to reset.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package app.repository

import app.photo.util.PhotoUtils
import com.ixbetra.engineer.data.api.dto.ImageResp
import kotlinx.coroutines.CoroutineScope
import report.ReportApi
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.max

class DetailPhotosRepository(private val api:ReportApi,scope: CoroutineScope) :PagedSource<ImageResp,Int>(scope=scope,initialKey=0) {

    var detailId=""
    var carId = ""

    /**
     * The page to start from.
     */
    fun setPage(page: Int) = reset(page * PAGE_SIZE)

    override val pageSize: Int get() = PAGE_SIZE

    /**
     * Collecting starts the load of the first page when nothing is loaded.
     */
    override suspend fun collect(collector: FlowCollector<List<ImageResp>?>): Nothing {
        if (value == null) load(false)
        super.collect(collector)
    }

    override suspend fun loadFromSource(key:Int):List<ImageResp>{
        // The item offset becomes a one-based page number: key 14 gives 14/7+1 = 3. A negative key
        // such as -7 gives 0, which max raises to 1.
        val page = max((key / pageSize) + 1, 1)
        val response=api.fetchPhotos(detailId,carId,page,pageSize).data
        response.forEach {
            it.checked?.let { checked -> checked.dateTime = PhotoUtils.formatIsoDate(checked.dateTime) }
            it.url = it.url?.let { url -> PhotoUtils.toPhotoUrl(url) }
            // The id is the rewritten URL, or empty when the photo has no URL.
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

    private companion object {
        const val PAGE_SIZE = 7
    }
}
