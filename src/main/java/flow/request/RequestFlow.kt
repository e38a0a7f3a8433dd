/*
 * Runs keyed loads on a coroutine scope and emits their results or errors, re-running a load when
 * the wanted key changed while one was in flight. A call to request starts a load through fetch,
 * and the outcome comes back through onSuccess or onFailure. The key field holds the newest wanted
 * key, and initialKey holds the key of the last successful load. The loading flow is true while a
 * load is running, so later requests only update key.
 */
package flow.request

import callbacks.FailureCallback
import callbacks.SuccessCallback
import keys.GroupedKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import callbacks.Fetcher

abstract class RequestFlow<Key, Result>(
    scope: CoroutineScope,
    key: Key?,
    private val onError: FlowCollector<Throwable>
) : Fetcher<Key>, SuccessCallback<Key, Result>, FlowCollector<Result>, FailureCallback<Key, Result> {

    private var scope: CoroutineScope = scope
    private var key: Key? = key
    private var requests: MutableList<Any> = mutableListOf()
    private var loading = MutableStateFlow(false)
    private var initialKey: Key? = null

    // Captured while the class is being built, before any result has arrived
    val startKey: Key? = initialKey
    val loadingState: MutableStateFlow<Boolean> = loading
    // The failures are followed as a flow too, so the collector given is a MutableSharedFlow.
    val errorHandler: MutableSharedFlow<Throwable> = onError as MutableSharedFlow<Throwable>

    fun request(requested: Key, force: Boolean) {
        // A key that already loaded successfully is skipped unless force is set.
        if (force || keysDiffer(initialKey, requested)) {
            if (loading.value) {
                // Only the key is recorded here, and the running load's success or failure handler
                // starts the newer one afterwards.
                key = requested
            } else {
                requests.add(scope.launch {
                    loading.value = true
                    key = requested
                    // For grouped keys, moving to another group forces the fetch even when force
                    // was false.
                    val keyDiffer = requested is GroupedKey && initialKey != null &&
                                            (initialKey as GroupedKey).group != requested.group
                    fetch(requested, force || keyDiffer, false)
                })
            }
        }
    }

    fun requestCurrent(force: Boolean = false) {
        // Throws if neither the constructor nor an earlier request set a key.
        request(key ?: throw NullPointerException("set key first"), force)
    }

    private fun keysDiffer(initialKey: Key?, key: Key?): Boolean {
        return key != initialKey
    }

    override suspend fun onSuccess(result: Result, action: Boolean, initial: Key?) =
        handleSuccess(result, action, initial)

    override suspend fun onFailure(exception: Exception, initial: Key?): Boolean = handleFailure(exception, initial)

    private suspend fun handleFailure(exception: Exception, initial: Key?): Boolean {
        // Loading is cleared first so that the re-request below launches a new load instead of
        // only storing the key.
        loading.value = false
        var currentRequest = key
        if (currentRequest != null) {
            // If a newer key is waiting, the error is dropped, that key is loaded, and false is
            // returned; a null key returns true and emits nothing.
            if (keysDiffer(initial, currentRequest)) {
                request(currentRequest, false)
                return false
            }
            onError.emit(exception)
        }
        return true
    }

    private suspend fun handleSuccess(result: Result, force: Boolean, initial: Key?) {
        // Remembering the loaded key makes later non-forced requests for it no-ops.
        initialKey = initial
        loading.value = false
        // A null result throws here, before loading state and pending keys are checked further.
        // Example: A is loading and request(B) arrives; A is emitted, then B differs from A, so B
        // is requested.
        emitValue(result!!, force)
        val currentKey = key
        // A newer key was requested while this one was loading
        if (currentKey != null && keysDiffer(initial, currentKey)) {
            request(currentKey, false)
        }
    }

    private suspend fun emitValue(value: Any?, force: Boolean) {
        emit(transform(value as Result))
    }

    /**
     * Subclasses can reshape a result before it is emitted; by default it is passed through
     * unchanged.
     */
    open fun transform(value: Result): Result = value

}
