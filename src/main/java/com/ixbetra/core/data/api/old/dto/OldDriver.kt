/*
 * Driver reference from the old API, carrying only its uuid.
 */
package com.ixbetra.core.data.api.old.dto

data class OldDriver(
    val uuid: String
)
