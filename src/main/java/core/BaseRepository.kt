/*
 * Keeps a server-loaded list in a state flow that collectors follow, starting at null. load,
 * loadMore and search ask for a key through request. fetchRemote loads that key with
 * loadFromSource and then works on the main thread. On failure it records the error and leaves the
 * list alone. On success it splices the page into the list at the key's offset and publishes the
 * result to both items and state. The current key carries the query from call to call, so keyAt
 * only swaps its offset.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import paging.PageKey
import remote.resource.RemoteResourceList
import retrofit2.HttpException

/**
 * A list loaded from the server by key and followed as a flow, null until the first answer. The
 * key is an Int (the number of items before the page) or a [PageKey]; [loadFromSource] loads the
 * page of a key.
 */
abstract class BaseRepository<T, K : Any>(scope: CoroutineScope, initialKey: K) :
    RemoteResourceList<T, K>(ArrayList(), scope, null), Flow<List<T>?> {

    private val state = MutableStateFlow<List<T>?>(null)
    /**
     * The last key asked for or loaded. keyAt copies its kind and query into new keys, so the kind
     * of initialKey (Int or PageKey) fixes the kind of every later key.
     */
    private var key: K = initialKey

    val value: List<T>? get() = state.value
    val isLoading: MutableStateFlow<Boolean> get() = loading

    /**
     * Whether the last load failed, [error] why, and [errorCode] its HTTP code (-1 without an answer).
     */
    val isError = MutableStateFlow(false)
    var error: Throwable? = null
    var errorCode = 0

    /**
     * True after a load failed (no connection, or refused: [errorCode] tells which), until a load
     * succeeds or it is cleared.
     */
    val networkStatus = MutableStateFlow(false)
    val networkState: StateFlow<Boolean> get() = networkStatus

    fun setNetworkStatus(status: Boolean) {
        networkStatus.value = status
    }

    abstract suspend fun loadFromSource(paginationOffset: K): List<T>

    open fun mapLoaded(items: List<T>): List<T> = items

    override suspend fun collect(collector: FlowCollector<List<T>?>) = state.collect(collector)

    /**
     * Loads the list from its first page; without force, not while the same load is running.
     */
    fun load(force: Boolean) = request(keyAt(0), force)

    /**
     * Empties the list, then loads it again.
     */
    fun reload(force: Boolean) {
        // Clearing first makes collectors see null, as before the first answer, until the new list
        // arrives.
        state.value = null
        load(force)
    }

    /**
     * How many items a full page holds; null for a list that comes in one answer. A shorter answer
     * is the last page.
     */
    open val pageSize: Int? get() = null

    /**
     * Set once the last page has been loaded; each answer from the start, and [reset], set it anew.
     */
    var endReached = false
        private set

    /**
     * The page after the items loaded so far; nothing once the last page is in.
     */
    fun loadMore() {
        // The next offset is the number of items held. With 40 loaded, the key asks for items from
        // 40 on; with nothing loaded, it starts at 0.
        if (!endReached) request(keyAt(value?.size ?: 0), false)
    }

    /**
     * Forgets the list; the next load starts at the given offset.
     */
    fun reset(offset: Int) {
        state.value = null
        items.value = emptyList()
        recentRequest = null
        key = keyAt(offset)
        endReached = false
    }

    fun search(key: K, force: Boolean) {
        this.key = key
        request(key, force)
    }

    /**
     * Builds a key of the same kind as the current one. A PageKey keeps its query with the new
     * offset; otherwise the offset itself is the key. The cast holds only when K is Int or a
     * PageKey.
     */
    @Suppress("UNCHECKED_CAST")
    private fun keyAt(offset: Int): K = when (val current = key) {
        is PageKey<*> -> PageKey(offset, current.query)
        else -> offset
    } as K

    /**
     * Reads the offset back out of a key. Any other key type counts as 0, so its answer replaces
     * the whole list.
     */
    private fun offsetOf(key: K) = when (key) {
        is PageKey<*> -> key.offset
        is Int -> key
        else -> 0
    }

    override suspend fun fetchRemote(key: K, forceRequest: Boolean) {
        var answered = 0
        val result = try {
            // answered keeps the size of the raw page before mapLoaded. A page that mapLoaded
            // filters down therefore still counts as full for endReached.
            mapLoaded(loadFromSource(key).also { answered = it.size })
        } catch (e: Exception) {
            // A cancelled load is passed on, not reported as a failed one.
            if (e is CancellationException) throw e
            withContext(Dispatchers.Main) {
                error = e
                // A server refusal keeps its HTTP code, for example 404. A failure with no answer,
                // such as a lost connection, gives -1.
                errorCode = (e as? HttpException)?.code() ?: -1
                networkStatus.value = true
                isError.value = true
                markProcessed(key)
                onErrorCallBack(e)
            }
            return
        }
        // Both the failure path and this path write the fields on the main thread.
        withContext(Dispatchers.Main) {
            val offset = offsetOf(key)
            // For a page at offset 20, the first 20 items held are kept and the answer is
            // appended, so a page loaded again replaces whatever followed it. Offset 0 replaces
            // the whole list.
            val list = if (offset == 0) result else state.value.orEmpty().take(offset) + result
            this@BaseRepository.key = key
            // With pageSize 20, an answer of 20 items leaves more to load and an answer of 7 marks
            // the end. A list without a pageSize ends after its first answer.
            endReached = pageSize.let { it == null || answered < it }
            error = null
            isError.value = false
            networkStatus.value = false
            // items and state get the same list, so the base list and this flow agree.
            items.value = list
            state.value = list
            loaded.value = true
            markProcessed(key)
        }
    }
}
