/*
 * Check record for an image: its time, its description and an optional user name.
 */
package com.ixbetra.engineer.data.api.dto

import androidx.annotation.Keep

@Keep
internal class CheckedResp(
    var dateTime: String,
    val description: String,
    val userName: String?,
)
