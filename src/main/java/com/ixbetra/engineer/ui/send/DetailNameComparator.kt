/*
 * Orders DetailResp values by their name field alone, using compareValues, so sorting with it
 * lists details alphabetically by name and equal names compare as 0.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui.send

import com.ixbetra.engineer.data.api.dto.DetailResp

class DetailNameComparator : Comparator<DetailResp> {
    override fun compare(o1: DetailResp, o2: DetailResp): Int {
        return compareValues(o1.name, o2.name)
    }
}
