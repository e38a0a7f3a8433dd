/*
 * Detail entry tied to a section, stored as an InternalData entity whose status starts as UNKNOWN.
 */
package com.ixbetra.engineer.data.api.dto

import androidx.annotation.Keep
import com.ixbetra.core.domain.model.InternalData

@Keep
internal class DetailResp(
    val section_uuid: String,
    id: String,
    name: String,
) : InternalData.Entity(id, name, InternalData.Status.UNKNOWN)
