package ui.search

import androidx.lifecycle.viewModelScope
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.core.ui.viewmodels.SearchDriverCarViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

fun SearchDriverCarViewModel.searchDriver(query: String) {
  // Kept with the caller's job, so the next text's search cancels this one, in its delay too.
  searchJobs += viewModelScope.launch {
    delay(50)
    val found = try {
      driverApi.findDrivers(query, 1, 3).data.toMutableList()
    } catch (e: Exception) {
      // Cancellation is rethrown, not emitted as an error to handler.
      if (e is CancellationException) throw e
      yield()
      handler.emit(e)
      // A failed lookup leaves _search unchanged and only emits the error.
      return@launch
    }
    yield()
    _search.value = found as MutableList<InternalData.Entity>
  }
}
