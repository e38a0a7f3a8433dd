/*
 * Image record read with Gson and stored in InternalData under its url as id, or under an empty id
 * when url is null.
 */
package com.ixbetra.engineer.data.api.dto

import android.util.Size
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixbetra.core.domain.model.InternalData

@Keep
internal class ImageResp(
    var w: Int = 0,
    var h: Int = 0,
    val checked: CheckedResp?,
    var url: String?,
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String?,
    var damage_fixed: Boolean,
    var isFirst: Boolean = false,
    name: String) : InternalData.Entity(url ?: "", name, InternalData.Status.UNKNOWN) {

    /**
     * A Size is made only when both dimensions are positive; w=640 with h=0 gives null.
     */
    val size: Size?
        get() = if (w > 0 && h > 0) Size(w, h) else null

}
