/*
 * Decides whether a damage row's content changed by comparing the name, the status and the photo
 * urls in order. Row identity is left to EntityDiffCallBack. A reordered, added or removed photo
 * counts as a change; fields other than these do not.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package damage

import com.ixbetra.core.domain.model.EntityDiffCallBack
import com.ixbetra.engineer.data.api.dto.DamageResp

/**
 * A damage row is redrawn when its name, status or photos change.
 */
class DamageDiffCallBack : EntityDiffCallBack<DamageResp>() {
    override fun areContentsTheSame(oldItem: DamageResp, newItem: DamageResp): Boolean =
        oldItem.name == newItem.name && oldItem.status == newItem.status &&
            oldItem.images.map { it.url } == newItem.images.map { it.url }
}
