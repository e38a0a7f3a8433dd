/*
 * Passes on only the true values of a boolean flow by wrapping each collector.
 */
package remote.resource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that only emit when the value is true
 */
internal class TrueFilterFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(TrueFilterCollector(collector))
    }

    internal class TrueFilterCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // Repeats are not removed, so two true values in a row both pass.
            if (value) {
                collector.emit(value)
            }
        }
    }
}
