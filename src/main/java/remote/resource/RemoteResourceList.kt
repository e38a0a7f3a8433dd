/*
 * Adds a loaded flag and a derived showError flag to a remote resource. A coroutine started at
 * construction merges two chains of small flow wrappers: one turns every true value of loaded into
 * false, the other turns each error that arrives while nothing is loaded and items is empty into
 * true. The latest result is written to showError.
 */
package remote.resource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * A remote list resource
 */
internal abstract class RemoteResourceList<D, K : Any>(
    initialData: ArrayList<D>,
    scope: CoroutineScope,
    pagingDelay: Int?
) : RemoteResource<D, K>(initialData, scope, pagingDelay) {
    /**
     * Starts false; the showError chain reacts only when it becomes true.
     */
    val loaded: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Set false when loaded becomes true and true on a qualifying error; loaded going back to
     * false never resets it.
     */
    val showError: MutableStateFlow<Boolean> = MutableStateFlow(false)

    init {
        // Runs in the resource's scope for as long as that scope is active; close cancels only the
        // pending fetch jobs, not this collector.
        scope.launch {
            // false once loaded turns true, true on an error while nothing is loaded and the list is empty
            merge(
                MapToFalseFlow(FilteredBooleanFlow(loaded)),
                MapToTrueFlow(ErrorFlow(errors, this@RemoteResourceList))
            ).collectLatest {
                showError.value = it
            }
        }
    }

    private class FilteredBooleanFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(FilterCollector(collector))
        }

        internal class FilterCollector(private val collector: FlowCollector<Boolean>) :
            FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // Drops false, including the initial false of loaded, so only a switch to loaded
                // produces output.
                if (value) {
                    collector.emit(value)
                }
            }
        }
    }

    private class MapToFalseFlow(private val source: FilteredBooleanFlow) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(MapToFalseCollector(collector))
        }

        internal class MapToFalseCollector(private val collector: FlowCollector<Boolean>) :
            FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // Upstream only sends true, so the emission itself is the signal.
                collector.emit(false)
            }
        }
    }

    private class MapToTrueFlow(private val source: ErrorFlow) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(MapToTrueCollector(collector))
        }

        internal class MapToTrueCollector(private val collector: FlowCollector<Boolean>) :
            FlowCollector<Throwable> {
            override suspend fun emit(value: Throwable) {
                collector.emit(true)
            }
        }
    }

    private class ErrorFlow(
        private val source: Flow<Throwable>,
        private val remote: RemoteResourceList<*, *>
    ) : Flow<Throwable> {
        override suspend fun collect(collector: FlowCollector<Throwable>) {
            source.collect(ErrorFilterCollector(collector, remote))
        }

        internal class ErrorFilterCollector(
            private val collector: FlowCollector<Throwable>,
            private val remote: RemoteResourceList<*, *>,
        ) :
            FlowCollector<Throwable> {
            override suspend fun emit(value: Throwable) {
                // Items counts as empty when this is not true; for example, loaded false with
                // items [] passes the error so showError becomes true, while items holding one
                // entry drops it.
                if (!remote.loaded.value && remote.items.value?.isNotEmpty() != true) {
                    collector.emit(value)
                }
            }
        }
    }
}
