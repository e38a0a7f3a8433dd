/*
 * Emits, for each value from a TrueFilterFlow, whether the EventsRepository's current data is
 * empty. The upstream value only paces the checks. Each emission reads dataFlow.value again at
 * that moment rather than holding the list.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package remote.resource

import app.repository2.EventsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmptyStateFlow(
    private val source: TrueFilterFlow,
    private val stateFlow: EventsRepository
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            EmptyStateCollector(
                collector = collector,
                stateFlow = stateFlow
            )
        )
    }

    private class EmptyStateCollector(
        private val collector: FlowCollector<Boolean>,
        private val stateFlow: EventsRepository
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            // The upstream value only triggers the check; the result depends on the current state alone
            value as Boolean
            // A null value gives true through the elvis, so missing data reports empty. A list of
            // two items gives false.
            val isEmpty = stateFlow.dataFlow.value?.isEmpty() ?: true
            collector.emit(isEmpty)
        }
    }
}
