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
    val suggestions: StateFlow<List<InternalData.Entity>> get() = _search
    val recentRequests: MutableList<InternalData.Entity> = mutableListOf()

    fun searchByNumber(query: String) = searchCar(query)

    fun searchByName(query: String) = searchDriver(query)
}
