package ui.search

import androidx.lifecycle.viewModelScope
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.core.ui.viewmodels.SearchDriverCarViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mapper.toTaxiAddress
import kotlinx.coroutines.yield

fun SearchDriverCarViewModel.searchCar(query: String) {
  // Kept with the caller's job, so the next text's search cancels this one, in its delay too.
  searchJobs += viewModelScope.launch {
    delay(50)
    val found = try {
      val result = driverApi.findCars(query, 1, 3).data
      ArrayList(result.map { it.toTaxiAddress("", "") })
    } catch (e: Exception) {
      // Rethrown so that cancelling viewModelScope ends the coroutine instead of being reported
      // through handler.
      if (e is CancellationException) throw e
      yield()
      handler.emit(e)
      // On failure _search keeps its previous value.
      return@launch
    }
    yield()
    _search.value = found as MutableList<InternalData.Entity>
  }
}
