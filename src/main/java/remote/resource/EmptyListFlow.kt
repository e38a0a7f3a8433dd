/*
 * Turns each value from a NonEmptyListFlow into a Boolean that is true when the value is a null or
 * empty list. Collecting runs the source with a collector that maps and forwards every emission.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package remote.resource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmptyListFlow(
    private val source: NonEmptyListFlow
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            EmptyListCollector(
                collector = collector
            )
        )
    }

    private class EmptyListCollector(
        private val collector: FlowCollector<Boolean>
    ) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            // A value that is not a List makes the cast throw, which ends collection.
            collector.emit((value as List<*>?).isNullOrEmpty())
        }
    }
}
