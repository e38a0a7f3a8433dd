package com.ixbetra.engineer.ui.send

import com.ixbetra.engineer.data.api.dto.DetailResp

/**
 * Orders details by name, and compareValues sorts a null name first.
 */
class DetailNameComparator : Comparator<DetailResp> {
    override fun compare(o1: DetailResp, o2: DetailResp): Int {
        return compareValues(o1.name, o2.name)
    }
}
