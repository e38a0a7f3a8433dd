/*
 * Damage entry from the API, stored as an InternalData entity with UNKNOWN status, plus its type,
 * images and section.
 */
package com.ixbetra.engineer.data.api.dto

import androidx.annotation.Keep
import com.ixbetra.core.domain.model.InternalData

@Keep
internal class DamageResp(
    id: String,
    name: String,
    var damage_type: Int,
    val images: List<ImageResp>,
    val section_uuid: String
) : InternalData.Entity(id, name, InternalData.Status.UNKNOWN)
