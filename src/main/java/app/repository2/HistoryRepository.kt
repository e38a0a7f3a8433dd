/*
 * Loads pages of photo-control history for a BaseRepository, choosing the endpoint by searchType:
 * 1 by driver, 2 by car, 3 by type, and 4 by a HistoryFilter of user, car and type ids. loadData
 * reads query, searchType and filter when it runs, so they must be set before a load starts.
 * Results pass through PhotoUtils.normalizePhotoControl and go to onSuccess on the main thread;
 * any failure other than cancellation goes to onError there instead.
 */
package app.repository2

import api.PhotoControlApi

import base.BaseRepository
import com.ixbetra.core.domain.model.InternalData

import exception.RepositoryException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

import model.HistoryFilter

import app.photo.util.PhotoUtils

import java.util.concurrent.CancellationException

import kotlin.math.max

class HistoryRepository(private val api: PhotoControlApi, scope: CoroutineScope): BaseRepository<InternalData.PhotoControl>(scope) {

    val photoControls get() = items


    var query: String = ""
    /**
     * Left at -1, every load fails with RepositoryException and is reported through onError.
     */
    var searchType: Int = -1
    var filter: HistoryFilter? = null

    // Types 3 and 4 ask for pages of 7.
    override val pageSize: Int get() = if (searchType == 3 || searchType == 4) 7 else PAGE_SIZE

    override suspend fun loadData(id: Any, reload: Boolean) {
        val count = (id as Number).toInt()
        val list = try {
            val data = when (searchType) {
                1 -> {
                    val page = max(count / PAGE_SIZE + 1, 1)
                    api.getDriverHistory(query, page, PAGE_SIZE)
                }

                2 -> {
                    val page = max(count / PAGE_SIZE + 1, 1)
                    api.getCarHistory(query, page, PAGE_SIZE)
                }

                3 -> {
                    // A count of 14 with pages of 7 gives page 3.
                    val page = max(count / 7 + 1, 1)
                    api.getTypeHistory(query, page, 7)
                }

                4 -> {
                    filter?.let {
                        val page = max(count / 7 + 1, 1)
                        // A null userId, carId or typeId throws here and is also reported through
                        // onError.
                        api.getFilteredHistory(it.userId!!, it.carId!!, it.typeId!!, page, 7)
                    } ?: throw RepositoryException("params null")
                }

                else -> {
                    throw RepositoryException("HistoryModel: unknown search type")
                }
            }

            // The value returned by normalizePhotoControl is discarded, and each original item is
            // kept in the list.
            data.data.map {
                PhotoUtils.normalizePhotoControl(it)
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            withContext(Dispatchers.Main) {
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
