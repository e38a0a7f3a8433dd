package db

import com.ixbetra.core.domain.model.InternalData

/**
 * A car section the damage list can be filtered by: its uuid and its label. The status starts
 * UNKNOWN and is set when sections are selected.
 */
open class DamageItem(id: String, name: String) : InternalData.Entity(id, name, InternalData.Status.UNKNOWN)
