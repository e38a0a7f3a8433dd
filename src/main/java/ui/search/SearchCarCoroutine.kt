package ui.search

import androidx.lifecycle.viewModelScope
import com.ixbetra.core.domain.model.InternalData
import search.SearchViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mapper.toCar
import kotlinx.coroutines.yield

fun SearchViewModel.searchCar(query: String) {
  viewModelScope.launch {
    delay(50)
    val found = try {
      val result = driverApi.findCars(query, 1, 3).data
      ArrayList(result.map { it.toCar("", "") })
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
