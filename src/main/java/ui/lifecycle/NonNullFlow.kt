/*
 * Wraps a flow so that null emissions are dropped and only non-null values reach the downstream
 * collector.
 */
package ui.lifecycle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonNullFlow<T>(
    private val source: Flow<T>
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(
            NonNullCollector(
                collector = collector
            )
        )
    }

    private class NonNullCollector<T>(
        private val collector: FlowCollector<T>
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // Nulls are skipped rather than forwarded, so downstream may see fewer values than
            // upstream.
            value?.let { collector.emit(it) }
        }
    }
}
