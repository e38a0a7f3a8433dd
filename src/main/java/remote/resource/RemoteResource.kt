/*
 * Drives remote fetches through the inherited request callback: sendRequestBase sets loading and
 * launches the abstract fetchRemote in the shared scope, keeping each job so close can cancel
 * them. Loading is cleared only when markProcessed reports false, and failures are re-emitted on
 * the errors flow.
 */
package remote.resource

import coroutines.cancelAll
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import v4.ResultCallback

/**
 * A resource that fetch data from remote source
 */
internal abstract class RemoteResource<D, K : Any>(
    initialData: ArrayList<D>,
    val scope: CoroutineScope,
    pagingDelay: Int?
) : ResultCallback<D, K>(pagingDelay), Closeable {
    val items: MutableStateFlow<List<D>> = MutableStateFlow(initialData)
    var loading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Has no replay or buffer, so an error emitted while nothing collects is lost.
     */
    var errors: MutableSharedFlow<Throwable> = MutableSharedFlow()
    var pendingJobs: ArrayList<Job> = ArrayList()

    override fun sendRequestBase(key: K, forceRequest: Boolean) {
        loading.value = true
        pendingJobs.add(scope.launch {
            fetchRemote(key, forceRequest)
        })
    }

    override fun onErrorCallBack(e: Exception) {
        // Emit is a suspend call, hence the launch from this non-suspending callback.
        scope.launch { errors.emit(e) }
    }

    abstract suspend fun fetchRemote(key: K, forceRequest: Boolean)

    override fun markProcessed(processedKey: K): Boolean {
        val processed = super.markProcessed(processedKey)
        if (!processed) {
            loading.value = false
        }
        return processed
    }

    override fun close() {
        pendingJobs.cancelAll()
        recentRequest = null
        inCooldown = false
    }
}
