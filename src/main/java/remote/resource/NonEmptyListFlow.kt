/*
 * Passes lists from a source flow downstream only while a repository's loaded state is true, by
 * wrapping each collector so the check runs for every emitted list.
 */
package remote.resource

import app.repository2.EventsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that only emits the source list while the repository is loaded
 */
internal class NonEmptyListFlow(
    private val source: Flow<List<Any>>,
    private val repository: EventsRepository
) : Flow<List<Any>> {
    override suspend fun collect(collector: FlowCollector<List<Any>>) {
        source.collect(NonEmptyListCollector(collector, repository))
    }

    internal class NonEmptyListCollector(
        private val collector: FlowCollector<List<Any>>,
        private val repository: RemoteResourceList<*, *>
    ) : FlowCollector<List<Any>> {
        override suspend fun emit(value: List<Any>) {
            // Loaded is read when each list arrives, so a list dropped while unloaded is not
            // re-sent once loaded later turns true.
            if (repository.loaded.value) {
                collector.emit(value)
            }
        }
    }
}
