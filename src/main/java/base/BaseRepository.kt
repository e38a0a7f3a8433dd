@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import remote.resource.RemoteResourceList
import java.io.IOException

/**
 * A list loaded page by page from the server. The key of a page is the number of items before it
 * (0 for the first page); a subclass loads one in [loadData] and answers with [onSuccess] or
 * [onError] on the main thread.
 */
abstract class BaseRepository<D>(scope: CoroutineScope) :
    RemoteResourceList<D, Int>(ArrayList(), scope, PAGING_DELAY) {

    val isLoading: MutableStateFlow<Boolean> get() = loading
    val isLoadingMore = MutableStateFlow(false)
    val isEndReached = MutableStateFlow(false)
    var page = 0

    /**
     * True after a load failed for want of a connection, until a load succeeds.
     */
    val offline = MutableStateFlow(false)

    val dataFlow: StateFlow<List<D>> get() = items
    val events: StateFlow<List<D>> get() = items
    val showReload: StateFlow<Boolean> get() = showError
    val lastRequest: Int? get() = recentRequest
    /**
     * The page to check: the last one asked for, or the first.
     */
    val token: Int? get() = recentRequest ?: 0

    /**
     * How many items a full page holds.
     */
    open val pageSize: Int get() = PAGE_SIZE

    abstract suspend fun loadData(id: Any, reload: Boolean)

    override suspend fun fetchRemote(key: Int, forceRequest: Boolean) = loadData(key, forceRequest)

    fun loadPage(count: Int, forceReplace: Boolean) {
        isLoadingMore.value = count > 0
        request(count, forceReplace)
    }

    fun load(key: Int, isExternalAction: Boolean) = loadPage(key, isExternalAction)

    fun checkEvents(token: Int, checkPreviousEvents: Boolean) = loadPage(token, checkPreviousEvents)

    /**
     * The next page, after the items loaded so far; nothing more once a page came back short.
     */
    operator fun invoke() {
        if (!isEndReached.value) loadPage(items.value.size, false)
    }

    fun onSuccess(list: List<D>, count: Int, reload: Boolean) {
        // Loading ends first: observers on the main thread run as each value is set, and the
        // events screen reads isLoading when the items or loaded change (its empty view).
        markProcessed(count)
        // A page replaces what stood from its key on; the first page, or a reload, starts anew.
        items.value = if (count == 0 || reload) list else items.value.take(count) + list
        page = count
        // A page shorter than a full one is the last: the next key would fetch it again.
        isEndReached.value = list.size < pageSize
        offline.value = false
        loaded.value = true
        isLoadingMore.value = false
    }

    fun onError(count: Int, e: Exception) {
        offline.value = e is IOException
        isLoadingMore.value = false
        markProcessed(count)
        onErrorCallBack(e)
    }

    companion object {
        const val PAGING_DELAY = 1000
        const val PAGE_SIZE = 30
    }
}
