package app.repository

import app.photo.util.PhotoUtils
import kotlinx.coroutines.CoroutineScope
import flow.request.RequestBase
import report.ReportApi

class NoDamageRequest(private val api:ReportApi,scope: CoroutineScope)  : RequestBase<String,String>(scope = scope,"327yugukjs7i3t2gu"){
    var carId="YOUR_API_KEY"
    /**
     * A null inspection is sent as an empty string. The response is discarded and an empty string is
     * always returned.
     */
    override suspend fun loadFromSource(inspection:String?):String{
       api.fetchNoDamage(carId,PhotoUtils.formatTimestamp(System.currentTimeMillis()),inspection?:"")
       return ""
    }
}
