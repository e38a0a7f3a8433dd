/*
 * Holds the search bar's state. Queries go out through the searchCar and searchDriver extensions,
 * and answers land in the _search flow, which is exposed read-only as suggestions. Errors go to
 * handler, and chosen entries collect in a RecentEntities list that matches entries by type and
 * id.
 */
package ui.search

import androidx.lifecycle.ViewModel
import app.api.FilterApi
import com.ixbetra.core.domain.model.InternalData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ui.search.searchCar
import ui.search.searchDriver

/**
 * Searches drivers by name and cars by number for the search bar: [suggestions] holds the last
 * answer, [handler] its errors, and [recentRequests] the recently chosen entries.
 */
open class SearchViewModel(val driverApi: FilterApi) : ViewModel() {
    val searchJobs: MutableList<Job> = mutableListOf()
    val handler = MutableSharedFlow<Throwable>()
    val _search = MutableStateFlow<MutableList<InternalData.Entity>>(mutableListOf())
    /**
     * This is a getter over the same flow, so callers read the live list but cannot assign to it
     * through this property.
     */
    val suggestions: StateFlow<List<InternalData.Entity>> get() = _search
    val recentRequests: MutableList<InternalData.Entity> = RecentEntities()

    fun searchByNumber(query: String) = searchCar(query)

    fun searchByName(query: String) = searchDriver(query)
}

/**
 * The recent choices. A driver or car found again by a later search is a new object, so an entry
 * is known by its type and id.
 */
class RecentEntities : ArrayList<InternalData.Entity>() {
    /**
     * A driver and a car with equal ids stay distinct because their classes differ.
     */
    override fun indexOf(element: InternalData.Entity) =
        indexOfFirst { it.javaClass == element.javaClass && it.id == element.id }

    override fun contains(element: InternalData.Entity) = indexOf(element) >= 0

    override fun remove(element: InternalData.Entity): Boolean {
        val index = indexOf(element)
        if (index >= 0) removeAt(index)
        return index >= 0
    }
}
