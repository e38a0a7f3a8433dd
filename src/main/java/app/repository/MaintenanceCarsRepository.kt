/*
 * Pages through cars matching a text query from FilterApi, thirty per page. Each result is mapped
 * to the domain car type, using the localized mileage label and distance unit strings.
 */
package app.repository

import android.content.Context
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import app.api.FilterApi
import kotlinx.coroutines.CoroutineScope
import mapper.toCar
import paging.PageKey
import kotlin.math.max

class MaintenanceCarsRepository(private val api: FilterApi, scope: CoroutineScope, val context: Context) : PagedSource<InternalData.Car, PageKey<String>>(scope = scope, PageKey(0, "")) {

    override val pageSize: Int get() = 30


    override suspend fun loadFromSource(key: PageKey<String>): List<InternalData.Car> {
        val unitString = context.getString(R.string.km)
        val mileageString = context.getString(R.string.maintenance_mileage)
        // An offset of 60 gives page 60/30+1 = 3, and an offset of 0 gives page 1.
        val page = max((key.offset / pageSize) + 1, 1)
        val response = api.findCars(key.query, page, pageSize).data
        return response.map { it.toCar(mileageString, unitString) }.toMutableList()
    }
}
