/*
 * Car reference from the old API, identified only by its uuid.
 */
package com.ixbetra.core.data.api.old.dto

data class OldCar (
    val uuid: String
)
