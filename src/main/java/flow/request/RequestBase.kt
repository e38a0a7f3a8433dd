/*
 * Turns one-off requests into a hot stream of results. RequestFlow decides when fetch runs. fetch
 * calls loadFromSource and hands the outcome to onSuccess or onFailure. Emitted results go into a
 * shared flow that collectors read.
 */
package flow.request

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A single request: [request] (key, force) runs [loadFromSource] for the key. Collected, it gives
 * each result as it arrives (a collector added later does not get earlier ones); failures go to
 * [errors].
 */
abstract class RequestBase<K, R>(scope: CoroutineScope, key: K?) :
    RequestFlow<K, R>(scope, key, MutableSharedFlow()), Flow<R?> {

    /**
     * No replay and no buffer: emit waits for the current collectors, and a value emitted while
     * none is collecting is lost.
     */
    private val results = MutableSharedFlow<R?>()

    val errors: MutableSharedFlow<Throwable> get() = errorHandler

    abstract suspend fun loadFromSource(key: K?): R

    override suspend fun fetch(key: K, force: Boolean, retry: Boolean) {
        val result = try {
            loadFromSource(key)
        } catch (e: Exception) {
            // Cancellation is passed on so the coroutine stops, instead of being reported as a
            // failure.
            if (e is CancellationException) throw e
            onFailure(e, key)
            return
        }
        onSuccess(result, force, key)
    }

    override suspend fun emit(value: R) {
        results.emit(value)
    }

    override suspend fun collect(collector: FlowCollector<R?>) {
        results.collect(collector)
    }
}
