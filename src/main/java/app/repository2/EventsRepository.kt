/*
 * Loads pages of events for a BaseRepository and hands each result or failure back on the main
 * thread. The id passed in is the count of items already held, which is turned into a one-based
 * page number. Each event's date is reformatted, and an event with a bound object has its name
 * moved onto that object and replaced by the object's type key.
 */
package app.repository2

import api.EventsApi

import base.BaseRepository
import com.ixbetra.core.domain.model.InternalData
import remote.resource.EmptyStateFlow
import remote.resource.TrueFilterFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

import app.photo.util.PhotoUtils

import java.util.concurrent.CancellationException

import kotlin.math.max

class EventsRepository  (private val api: EventsApi, scope: CoroutineScope): BaseRepository<InternalData.Event>(scope){
    /**
     * Each time a load succeeds: whether there are no events.
     */
    val emptyState = EmptyStateFlow(TrueFilterFlow(loaded), this)

    override suspend fun loadData(id: Any, reload: Boolean) {
        val count = (id as Number).toInt()
        val list = try {
            // A count of 0 gives page 1, and a count equal to PAGE_SIZE gives page 2; max keeps
            // any negative count at page 1.
            val page = max(count / PAGE_SIZE + 1, 1)
            val events = api.fetchEvents(page, PAGE_SIZE).data.toMutableList()
            events.forEach { ev ->
                ev.date = PhotoUtils.formatIsoDate(ev.date)
                ev.bindedObject?.let {
                    it.name = ev.name
                    ev.name = it.type.key
                }
            }
            events
        } catch (e: Exception) {
            // Rethrowing cancellation lets the coroutine stop instead of reporting it as a failed
            // load.
            if (e is CancellationException) throw e
            withContext(Dispatchers.Main) {
                // yield checks for cancellation once on the main thread, so a cancelled load does
                // not deliver its error.
                yield()
                onError(count, e)
            }
            return
        }

        withContext(Dispatchers.Main) {
            yield()
            onSuccess(list, count, reload)
        }
    }
}
