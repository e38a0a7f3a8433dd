/*
 * Turns each upstream list of photo controls into the one item whose id equals photoControlId,
 * emitting once per list and emitting null when the list is null or has no match.
 */
package history.photocontrol

import com.ixbetra.core.domain.model.InternalData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PhotoControlByIdFlow(
    private val upstream: Flow<List<InternalData.PhotoControl>?>,
    private val photoControlId: String,
) : Flow<InternalData.PhotoControl?> {
    override suspend fun collect(collector: FlowCollector<InternalData.PhotoControl?>) {
        upstream.collect { photoControls ->
            val photoControl = photoControls?.find {
                photoControlId == it.id
            }
            collector.emit(photoControl)
        }
    }
}
